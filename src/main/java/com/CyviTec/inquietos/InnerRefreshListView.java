/*
 * ListView subclass that splits empty-view handling in two. setEmptyView is redirected to the
 * owning PullToRefreshListView, while applyEmptyView reaches ListView's own setEmptyView, so the
 * owner can install the empty view on this list without looping back through the redirect.
 */
package com.CyviTec.inquietos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

final class InnerRefreshListView extends ListView implements EmptyViewSetter {

    final PullToRefreshListView owner;

    public InnerRefreshListView(PullToRefreshListView ptrl,
            Context context, AttributeSet attrs) {
        super(context, attrs);
        owner = ptrl;
    }

    @Override
    public final void setEmptyView(View emptyView) {
        // handle empty view at the pull-to-refresh level
        owner.setEmptyView(emptyView);
    }

    @Override
    public final void applyEmptyView(View emptyView) {
        // apply empty view at the listview level
        super.setEmptyView(emptyView);
    }

    @Override
    public final ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return super.getContextMenuInfo();
    }
}
