/*
 * ViewAdNetwork subclass with no content: createView yields null, getLayoutId yields 0, and show,
 * isAvailable and onViewCreated return false.
 */
package com.CyviTec.inquietos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Null implementation of {@link ViewAdNetwork}.
 */
public final class NullBannerProviderAlt extends ViewAdNetwork {
    @Override
    public final View createView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public final boolean show(Activity activity, ViewGroup container, PageArgs args) {
        return false;
    }

    @Override
    protected final boolean isAvailable() {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        // Android never assigns resource id 0, so this names no layout.
        return 0;
    }

    @Override
    protected final boolean onViewCreated(View view) {
        return false;
    }
}
