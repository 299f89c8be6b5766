package com.CyviTec.inquietos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the home screen: a feed's title and its icon, which arrives through the icon loader.
 */
final class FeedListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] titles;
    private final IconLoader iconLoader;

    FeedListAdapter(Context context, IconLoader iconLoader) {
        this.inflater = LayoutInflater.from(context);
        // The row count follows this array, so the feed arrays that MainActivity reads by the same
        // position must be at least as long.
        this.titles = context.getResources().getStringArray(R.array.activity_000_titles);
        this.iconLoader = iconLoader;
    }

    @Override
    public final int getCount() {
        return this.titles.length;
    }

    @Override
    public final Object getItem(int position) {
        return this.titles[position];
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, since the rows come from a fixed resource array.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered, so a long list inflates only the rows on screen.
        View view = convertView != null ? convertView
                : this.inflater.inflate(R.layout.activity_000_item, parent, false);
        ((TextView) view.findViewById(R.id.activity_000_title)).setText(this.titles[position]);
        ImageView icon = (ImageView) view.findViewById(R.id.activity_000_icon);
        // The tag names the row that the icon is for, so a recycled row ignores an earlier icon.
        icon.setTag(Integer.valueOf(position));
        this.iconLoader.loadIcon(position, new TagCheckedImageCallback(icon, position));
        return view;
    }
}
