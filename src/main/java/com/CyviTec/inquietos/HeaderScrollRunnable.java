package com.CyviTec.inquietos;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Animates the header scroll of a {@link PullToRefreshBase} from a start to an end position.
 */
final class HeaderScrollRunnable implements Runnable {

    /**
     * Length of the animation in milliseconds.
     */
    static final int DURATION = 190;
    /**
     * Delay between frames in milliseconds; integer division gives 16, about 60 frames per second.
     */
    static final int ANIMATION_FPS = 1000 / 60;

    private final Interpolator interpolator;
    private final int startScroll, endScroll;
    private final Handler handler;

    private boolean running;
    private long startTime;
    private int currentScroll;

    final PullToRefreshBase base;

    public HeaderScrollRunnable(PullToRefreshBase base, Handler handler, int startScroll, int endScroll) {
        this.base = base;
        this.running = true;
        // A value of -1 marks "not started", so the first run only records the clock and moves
        // nothing.
        this.startTime = -1L;
        // A value of -1 differs from any endScroll a caller is likely to pass, so the first run
        // always schedules another frame.
        this.currentScroll = -1;

        this.handler = handler;
        this.startScroll = startScroll;
        this.endScroll = endScroll;
        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Stop the scroll
     */
    public final void stop() {
        this.running = false;
        // Removes a frame that is already queued, so no further setHeaderScroll happens after
        // stop.
        this.handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        /**
         * Only set startTime if this is the first time we're starting,
         * else actually calculate the Y delta
         */
        if (this.startTime == -1L) {
            this.startTime = System.currentTimeMillis();
        } else {

            /**
             * Normalized time in the range 0..1000
             */
            long normalizedTime = (1000 * (System.currentTimeMillis() - this.startTime)) / DURATION;
            // Clamp to 0..1000, so a late frame lands exactly on endScroll instead of
            // overshooting.
            normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);

            // For example, with start 0, end -120 and time 500, the interpolation gives 0.5, so
            // deltaY is 60 and the scroll is -60.
            final int deltaY = Math.round((this.startScroll - this.endScroll)
                    * this.interpolator.getInterpolation(normalizedTime / 1000f));
            this.currentScroll = this.startScroll - deltaY;
            this.base.setHeaderScroll(this.currentScroll);
        }

        // If we're not at the target Y, keep going...
        if (this.running && (this.endScroll != this.currentScroll)) {
            // Re-posts itself until the target is reached or stop() clears running.
            handler.postDelayed(this, ANIMATION_FPS);
        }
    }
}
