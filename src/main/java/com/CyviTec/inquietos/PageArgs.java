package com.CyviTec.inquietos;

/**
 * The direction in which a shown ad view slides away.
 */
public enum PageArgs {
    /**
     * Only these two directions exist, and a caller picks one for each shown view.
     */
    UP,
    DOWN,
}
