/*
 * An AdNetwork that reports itself unavailable, returns false from onActivityCreated and does
 * nothing in releaseNetworks.
 */
package com.CyviTec.inquietos;

import android.app.Activity;

public final class DisabledAdNetwork extends AdNetwork {
    @Override
    protected final boolean isAvailable() {
        return false;
    }

    @Override
    protected final boolean onActivityCreated(Activity act) {
        return false;
    }

    @Override
    protected final void releaseNetworks() {
    }
}
