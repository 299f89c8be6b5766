/*
 * Base for ad networks shown as a view. createView inflates the layout from getLayoutId only when
 * isAvailable is true, then passes the result to onViewCreated. show adds that view to the given
 * container and, for UP or DOWN, may schedule a half-second slide twenty seconds later.
 * AdFallbackManager sets manager and started when it picks a network, and the lifecycle hooks
 * default to doing nothing.
 */
package com.CyviTec.inquietos;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class ViewAdNetwork {
    /**
     * Listener to report back to; it stays null until AdFallbackManager selects this network.
     */
    AdFallbackListener manager;
    boolean started = false;

    protected void onActivityCreated(Activity act) {
    }

    protected abstract boolean isAvailable();

    protected abstract boolean onViewCreated(View view);

    protected abstract int getLayoutId();

    public View createView(LayoutInflater inflater) {
        View inflated = null;
        int layoutId = getLayoutId();
        // The inflated view is returned even if onViewCreated returns false; an unavailable
        // network or a null inflater yields null.
        if (isAvailable() && inflater != null && (inflated = inflater.inflate(layoutId, null)) != null) {
            onViewCreated(inflated);
        }
        return inflated;
    }

    public boolean show(Activity host, ViewGroup bottomContainer, PageArgs args) {
        boolean visible = false;
        if (host != null && bottomContainer != null) {
            visible = false;
            View mView = createView(host.getLayoutInflater());
            // A null view means nothing is added and show returns false.
            if (mView != null) {
                bottomContainer.addView(mView);
                switch (args) {
                    case UP:
                        // When shouldAnimate is false, the view is added without any animation.
                        if (ActivityUtil.shouldAnimate(host)) {
                            Handler handler = new Handler();
                            // Moves by the view's own height: Y goes from 0 to -1.0 times the
                            // height, so a 100 px view slides 100 px up over 500 ms.
                            TranslateAnimation slideUp = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                            slideUp.setDuration(500L);
                            slideUp.setInterpolator(new AccelerateInterpolator(1.0f));
                            slideUp.setAnimationListener(new AnimationViewListener(mView));
                            // The slide starts 20000 ms after show, and DelayedAnimationStarter
                            // skips it if the view is gone or collected by then.
                            handler.postDelayed(new DelayedAnimationStarter(mView, slideUp), 20000L);
                            visible = true;
                        }
                        break;
                    case DOWN:
                        if (ActivityUtil.shouldAnimate(host)) {
                            Handler handler2 = new Handler();
                            // Mirror of the UP case: Y ends at 1.0 times the height, one view
                            // height lower.
                            TranslateAnimation slideDown = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                            slideDown.setDuration(500L);
                            slideDown.setInterpolator(new AccelerateInterpolator(1.0f));
                            slideDown.setAnimationListener(new AnimationViewListener(mView));
                            handler2.postDelayed(new DelayedAnimationStarter(mView, slideDown), 20000L);
                            visible = true;
                        }
                        break;
                    default:
                        break;
                }
                // Any added view makes show return true, with or without a scheduled animation.
                visible = true;
            }
        }
        return visible;
    }

    protected void onActivityStarted(Activity act) {
    }

    protected void onActivityDestroyed(Activity act) {
    }
}
