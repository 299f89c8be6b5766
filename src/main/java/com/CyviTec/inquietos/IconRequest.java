/*
 * One queued icon lookup: the icon index and the callback to answer; the byte constructor only
 * forwards to the private one.
 */
package com.CyviTec.inquietos;

final class IconRequest {
    public DrawableCallback callback;
    public int iconIndex;
    final IconLoader loader;

    private IconRequest(IconLoader iconLoader) {
        this.loader = iconLoader;
    }

    IconRequest(IconLoader iconLoader, byte b) {
        this(iconLoader);
    }
}
