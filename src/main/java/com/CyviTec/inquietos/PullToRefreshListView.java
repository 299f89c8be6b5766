package com.CyviTec.inquietos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Pull-to-refresh around an InnerRefreshListView, whose empty view it places under the pull area.
 */
final class PullToRefreshListView extends PullToRefreshBase {
    private InnerRefreshListView listView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final View createRefreshableView(Context context, AttributeSet attrs) {
        // The list gets no attrs, so the XML attributes apply only to this layout.
        this.listView = new InnerRefreshListView(this, context, null);
        this.listView.setId(android.R.id.list);
        return this.listView;
    }

    final ListView getRefreshableView() {
        return this.listView;
    }

    @Override
    protected final boolean isReadyForPull() {
        final View first = this.listView.getChildAt(0);
        // An empty list is always ready for a pull. Otherwise the first row must be visible and
        // not scrolled above the top.
        return this.listView.getCount() == 0
                || (this.listView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0);
    }

    /**
     * Moves the empty view under the pull area, so a pull drags it along, then hands it to the
     * list.
     */
    final void setEmptyView(View emptyView) {
        final ViewGroup parent = (ViewGroup) emptyView.getParent();
        // Adding a view that already has a parent throws, so the view is detached first and
        // skipped when it is already in the wrapper.
        if (parent != this.refreshableViewWrapper) {
            if (parent != null) {
                parent.removeView(emptyView);
            }
            this.refreshableViewWrapper.addView(emptyView);
        }
        this.listView.applyEmptyView(emptyView);
    }
}
