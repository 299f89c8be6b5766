/*
 * Token type with no state; only code in this package can construct it.
 */
package com.CyviTec.inquietos;

public final class PrivateToken {
    private PrivateToken() {
    }

    PrivateToken(byte b) {
        this();
    }
}
