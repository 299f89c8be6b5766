/*
 * Holds one shared PrivateToken, created when this class is first initialized.
 */
package com.CyviTec.inquietos;

final class TokenHolder {

    public static final PrivateToken instance = new PrivateToken((byte) 0);
}
