package com.CyviTec.inquietos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interstitial placeholder that never produces a view and never shows; every override returns
 * false, null or zero.
 */
public final class EmptyInterstitialAd extends ViewAdNetwork {
    @Override // com.CyviTec.inquietos.ViewAdNetwork
    public final View createView(LayoutInflater inflater) {
        return null;
    }

    @Override // com.CyviTec.inquietos.ViewAdNetwork
    protected final boolean isAvailable() {
        return false;
    }

    @Override // com.CyviTec.inquietos.ViewAdNetwork
    public final boolean show(Activity act, ViewGroup view, PageArgs args) {
        return false;
    }

    @Override // com.CyviTec.inquietos.ViewAdNetwork
    protected final boolean onViewCreated(View view) {
        return false;
    }

    @Override // com.CyviTec.inquietos.ViewAdNetwork
    protected final int getLayoutId() {
        return 0;
    }
}
