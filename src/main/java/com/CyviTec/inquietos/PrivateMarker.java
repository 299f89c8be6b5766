/*
 * Marker type with no state; only code in this package can construct it.
 */
package com.CyviTec.inquietos;

public final class PrivateMarker {
    private PrivateMarker() {
    }

    PrivateMarker(byte b) {
        this();
    }
}
