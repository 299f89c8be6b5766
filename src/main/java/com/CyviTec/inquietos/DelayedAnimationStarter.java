/*
 * Runnable that starts an animation on a view after a delay; ViewAdNetwork.show posts it twenty
 * seconds out. The view is held weakly, so a pending starter does not keep the view alive.
 */
package com.CyviTec.inquietos;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class DelayedAnimationStarter implements Runnable {

    private final Animation animation;
    private final WeakReference<View> viewRef;

    public DelayedAnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference<>(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        View view = this.viewRef.get();
        // Hidden views and views already collected are skipped.
        if (view != null && this.animation != null && view.getVisibility() != View.GONE) {
            view.startAnimation(this.animation);
        }
    }
}
