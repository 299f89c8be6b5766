/*
 * AdNetwork subclass with no behavior: load is empty, and both isAvailable and onActivityCreated
 * return false on every call.
 */
package com.CyviTec.inquietos;

import android.app.Activity;

/**
 * Blank implementation of {@link AdNetwork}.
 */
public final class BlankLinkActionAlt extends AdNetwork {
    @Override
    protected final void load() {
    }

    @Override
    protected final boolean isAvailable() {
        return false;
    }

    @Override
    protected final boolean onActivityCreated(Activity activity) {
        return false;
    }
}
