/*
 * Turns each cursor row into an RSSContentFragment page. It reads the title and link columns, asks
 * the activity's static helper for the feed source, and renders pubdate relative to the current
 * time. The activity's initialized flag is read when each page is created, so pages built later
 * see its value at that moment.
 */
package com.CyviTec.inquietos;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * Pager adapter that creates an {@link RSSContentFragment} for each entry of the cursor.
 */
public final class RssContentPagerAdapter extends CursorFragmentPagerAdapter {
    final RSSClassicContentActivity activity;

    public RssContentPagerAdapter(RSSClassicContentActivity activity, Context context, FragmentManager fm, Cursor cursor) {
        super(context, fm, cursor);
        this.activity = activity;
    }

    @Override
    public final Fragment createFragment(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
        // so the cursor must carry title, link and pubdate.
        final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        final String url = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        final String source = RSSClassicContentActivity.getFeedSource(cursor);

        String dateString = "";
        final Date date;
        final String dateStr = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        // A missing or empty pubdate, or one the parser cannot read, leaves dateString empty
        // instead of failing.
        if (dateStr != null && !dateStr.equals("")) {
            date = RelativeDateFormatter.parse(dateStr);
            final Date curDate = new Date();

            if (date != null) {
                dateString = RelativeDateFormatter.format(date, curDate);
            }
        }

        return RSSContentFragment.newInstance(title, url, source, dateString, activity.initialized);
    }

}
