/*
 * A ViewAdNetwork that produces nothing: it reports itself unavailable, createView returns null,
 * show and onViewCreated return false, and getLayoutId returns 0. Since createView and show are
 * overridden directly, the base class inflation path never runs.
 */
package com.CyviTec.inquietos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyBannerAd extends ViewAdNetwork {
    @Override
    public final View createView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected final boolean isAvailable() {
        return false;
    }

    @Override
    public final boolean show(Activity act, ViewGroup view, PageArgs args) {
        return false;
    }

    @Override
    protected final boolean onViewCreated(View view) {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }
}
