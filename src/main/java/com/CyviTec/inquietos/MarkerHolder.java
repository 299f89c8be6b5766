/*
 * Holds one shared PrivateMarker, created when this class is first initialized.
 */
package com.CyviTec.inquietos;

final class MarkerHolder {

    public static final PrivateMarker instance = new PrivateMarker((byte) 0);
}
