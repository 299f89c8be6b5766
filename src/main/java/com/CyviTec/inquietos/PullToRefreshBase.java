package com.CyviTec.inquietos;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A header above a refreshable view: a pull from the top drags the header in, and a release past
 * the header's height fires the refresh trigger and keeps the header showing until
 * onRefreshComplete.
 */
abstract class PullToRefreshBase extends LinearLayout {
    /**
     * The state moves from pull to release once the drag passes the header height, from release to
     * refreshing when the finger lifts, and back to pull on onRefreshComplete.
     */
    private static final int STATE_PULL_TO_REFRESH = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    private final TextView headerView;
    private final int headerHeight;
    private final int touchSlop;
    private final Handler handler = new Handler();
    /**
     * Holds the refreshable view, and its empty view once one is set.
     */
    final FrameLayout refreshableViewWrapper;

    private int state = STATE_PULL_TO_REFRESH;
    private boolean beingDragged = false;
    private float initialMotionY;
    private Trigger onRefreshListener;
    private HeaderScrollRunnable currentScrollRunnable;

    PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is 56 dp in pixels, for example 112 px at density 2.0. The header's scroll must
        // reach it, which takes 224 px of finger travel.
        this.headerHeight = Math.round(56 * context.getResources().getDisplayMetrics().density);

        this.headerView = new TextView(context);
        this.headerView.setGravity(Gravity.CENTER);
        this.headerView.setText(R.string.pull_to_refresh);
        addView(this.headerView, new LayoutParams(LayoutParams.MATCH_PARENT, this.headerHeight));

        this.refreshableViewWrapper = new FrameLayout(context);
        this.refreshableViewWrapper.addView(createRefreshableView(context, attrs),
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the wrapper all the height that the header does not take.
        addView(this.refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        // The header sits above the top edge until a pull scrolls it in.
        setPadding(0, -this.headerHeight, 0, 0);
    }

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its top, so a downward drag is a pull.
     */
    protected abstract boolean isReadyForPull();

    final void setOnRefreshListener(Trigger listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Negative values bring the header in from above.
     */
    final void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    /**
     * Any running slide stops first, so two slides never fight over the scroll.
     */
    private void smoothScrollTo(int y) {
        if (this.currentScrollRunnable != null) {
            this.currentScrollRunnable.stop();
        }
        // No runnable is posted when the scroll is already at y.
        if (getScrollY() != y) {
            this.currentScrollRunnable = new HeaderScrollRunnable(this, this.handler, getScrollY(), y);
            this.handler.post(this.currentScrollRunnable);
        }
    }

    final void onRefreshComplete() {
        // This turns touch handling back on, since touches are ignored while refreshing.
        this.state = STATE_PULL_TO_REFRESH;
        this.headerView.setText(R.string.pull_to_refresh);
        smoothScrollTo(0);
    }

    /**
     * A drag becomes a pull once the finger has gone down past the touch slop with the view at its
     * top.
     */
    private void startDragIfPulled(MotionEvent event) {
        if (event.getY() - this.initialMotionY > this.touchSlop && isReadyForPull()) {
            this.beingDragged = true;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh, touches pass through to the list, so it still scrolls while the header
        // stays shown.
        if (this.state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.initialMotionY = event.getY();
                // Each gesture starts undragged, so an earlier gesture's drag never carries over.
                this.beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            default:
                // Up or cancel ends any drag, so the child sees the next gesture.
                this.beingDragged = false;
                break;
        }
        // Once this is true, the rest of the gesture is taken from the list and goes to
        // onTouchEvent.
        return this.beingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.initialMotionY = event.getY();
                // The down is claimed only at the top, so later moves come here only when a pull
                // is possible.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                if (this.beingDragged) {
                    // Half of the finger's travel, so the header feels heavier than the list.
                    final int scroll = -Math.round(Math.max(0, event.getY() - this.initialMotionY) / 2);
                    setHeaderScroll(scroll);
                    // For example, with a 112 px header, a 230 px finger drag scrolls to -115,
                    // past the header, so a release will refresh.
                    this.state = -scroll >= this.headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
                    this.headerView.setText(this.state == STATE_RELEASE_TO_REFRESH
                            ? R.string.release_to_refresh : R.string.pull_to_refresh);
                }
                // Moves are always consumed once this view owns the gesture, whether or not it is
                // dragging yet.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!this.beingDragged) {
                    return false;
                }
                this.beingDragged = false;
                if (this.state == STATE_RELEASE_TO_REFRESH) {
                    this.state = STATE_REFRESHING;
                    this.headerView.setText(R.string.refreshing);
                    // The header stays fully shown during the refresh until onRefreshComplete
                    // slides it away.
                    smoothScrollTo(-this.headerHeight);
                    if (this.onRefreshListener != null) {
                        this.onRefreshListener.fire();
                    }
                } else {
                    smoothScrollTo(0);
                }
                return true;
            default:
                return false;
        }
    }
}
