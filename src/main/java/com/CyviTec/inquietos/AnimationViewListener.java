/*
 * Animation listener tied to one view at construction; only the end callback acts, so the view
 * leaves the layout when its animation finishes.
 */
package com.CyviTec.inquietos;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view once its slide animation has ended.
 */
final class AnimationViewListener implements Animation.AnimationListener {
    private final View view;

    AnimationViewListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view also gives up its layout space.
        this.view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
