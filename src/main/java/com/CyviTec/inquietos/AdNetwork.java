package com.CyviTec.inquietos;

import android.app.Activity;

/**
 * Base of the ad networks that need no view of their own.
 */
public abstract class AdNetwork {
    protected void load() {
    }

    protected abstract boolean isAvailable();

    protected abstract boolean onActivityCreated(Activity activity);

    /**
     * This is empty by default, so subclasses that hold nothing need not override it.
     */
    protected void releaseNetworks() {
    }
}
