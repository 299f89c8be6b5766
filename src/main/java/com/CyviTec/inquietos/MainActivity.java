/*
 * Fills a list with FeedListAdapter rows, whose icons come from an IconLoader over an
 * LruIconCache, and reports each lifecycle step to AdFallbackManager. A tap reads the tapped index
 * from four parallel string arrays and passes those values as extras to RSSFeedActivity.
 */
package com.CyviTec.inquietos;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Home screen: the app's feeds; a tap opens the feed screen for that feed.
 */
public final class MainActivity extends Activity implements AdapterView.OnItemClickListener {
    private IconLoader iconLoader;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdFallbackManager.onActivityCreated(this);
        setContentView(R.layout.activity_000);
        // The same loader feeds the adapter's icons and has its icons recycled in onDestroy.
        this.iconLoader = new IconLoader(new LruIconCache(this), this);
        ListView list = (ListView) findViewById(R.id.activity_000_list);
        list.setAdapter(new FeedListAdapter(this, this.iconLoader));
        list.setOnItemClickListener(this);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        AdFallbackManager.onActivityStarted(this);
    }

    @Override
    protected final void onDestroy() {
        AdFallbackManager.onActivityDestroyed(this);
        // Recycled before super.onDestroy, while the activity is still whole.
        this.iconLoader.recycleIcons();
        super.onDestroy();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Resources resources = getResources();
        Intent intent = new Intent(this, RSSFeedActivity.class);
        // The titles, feeds, actions and thumbnails arrays are parallel. The adapter's row count
        // comes from titles, so each other array needs at least as many items, or a tap throws
        // ArrayIndexOutOfBoundsException.
        intent.putExtra(RSSFeedActivity.EXTRA_TITLE, resources.getStringArray(R.array.activity_000_titles)[position]);
        intent.putExtra(RSSFeedActivity.EXTRA_FEED_URL, resources.getStringArray(R.array.activity_000_feeds)[position]);
        intent.putExtra(RSSFeedActivity.EXTRA_ACTION, resources.getStringArray(R.array.activity_000_actions)[position]);
        // parseBoolean is true only for "true" in any case, so "yes" or "1" gives false.
        intent.putExtra(RSSFeedActivity.EXTRA_THUMBNAILS,
                Boolean.parseBoolean(resources.getStringArray(R.array.activity_000_thumbnails)[position]));
        startActivity(intent);
    }
}
