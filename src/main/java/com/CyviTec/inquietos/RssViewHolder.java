package com.CyviTec.inquietos;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A simple convenience class that holds the views and the entry id for a list item
 * view.  These are the views that might change as the list view scrolls.
 * The benefit of this is that we don't need to call findViewById()
 * on every change to the list.
 */
public final class RssViewHolder {
    /**
     * All fields are package-visible and set by RssEntryAdapter in newView and bindView.
     */
    TextView titleView = null;
    TextView summaryView = null;
    TextView dateView = null;
    ImageView thumbnailView = null;
    /**
     * Read by onContentChanged to find the row that was first visible.
     */
    int entryId = 0;

    protected RssViewHolder() {
    }

}
