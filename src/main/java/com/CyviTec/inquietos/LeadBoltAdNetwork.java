package com.CyviTec.inquietos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the LeadBolt ad SDK, which is not rebuilt here: it never produces a view and is
 * never available.
 */
public final class LeadBoltAdNetwork extends ViewAdNetwork {
    @Override
    public final View createView(LayoutInflater inflater) {
        // Callers must accept a null view.
        return null;
    }

    @Override
    protected final boolean isAvailable() {
        // Because this is never available, no ad from it is expected.
        return false;
    }

    @Override
    public final boolean show(Activity act, ViewGroup view, PageArgs args) {
        // False reports that no ad was shown.
        return false;
    }

    @Override
    protected final boolean onViewCreated(View view) {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        // 0 is never a valid resource id, so nothing may inflate it.
        return 0;
    }
}
