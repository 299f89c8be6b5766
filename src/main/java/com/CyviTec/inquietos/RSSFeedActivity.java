/*
 * Opens one feed's entry cursor and shows it through RssEntryAdapter inside a
 * PullToRefreshListView, acting as that view's refresh trigger. A pull starts RssFeedLoadTask,
 * which is expected to call onFeedLoaded to end the refresh. A tap opens the entry in the browser
 * or pages through entries in RSSClassicContentActivity, depending on the feed's ContentAction.
 */
package com.CyviTec.inquietos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

/**
 * The entries of one feed; a pull reloads the feed, and a tap opens an entry the feed's way.
 */
public final class RSSFeedActivity extends Activity implements Trigger, AdapterView.OnItemClickListener {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_FEED_URL = "feed_url";
    static final String EXTRA_ACTION = "content_action";
    static final String EXTRA_THUMBNAILS = "thumbnails";

    private String feedUrl;
    private ContentAction contentAction;
    private PullToRefreshListView pullToRefreshListView;
    private RssEntryAdapter adapter;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdFallbackManager.onActivityCreated(this);
        setContentView(R.layout.rss_feed);
        final Intent intent = getIntent();
        this.feedUrl = intent.getStringExtra(EXTRA_FEED_URL);
        // valueOf throws IllegalArgumentException for a name that is not a ContentAction and
        // NullPointerException when the extra is missing.
        this.contentAction = ContentAction.valueOf(intent.getStringExtra(EXTRA_ACTION));
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        getActionBar().setDisplayHomeAsUpEnabled(
                new HomeAsUpChecker().shouldUseHomeAsUp(this, getString(R.string.return_path)));

        this.pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.feed_list);
        // This activity's fire runs when a pull is released past the header's height.
        this.pullToRefreshListView.setOnRefreshListener(this);
        final ListView listView = this.pullToRefreshListView.getRefreshableView();
        // Newest first. The adapter keeps this cursor, and onDestroy releases it through
        // changeCursor(null).
        final Cursor cursor = getContentResolver().query(EntriesColumns.ENTRIES_LIST_URI, null, null,
                new String[]{this.feedUrl}, null);
        // The two constructors differ only by the trailing byte, and the thumbnails extra picks
        // the one with it.
        if (intent.getBooleanExtra(EXTRA_THUMBNAILS, false)) {
            this.adapter = new RssEntryAdapter(this, cursor, listView, R.layout.rss_entry_item, (byte) 0);
        } else {
            this.adapter = new RssEntryAdapter(this, cursor, listView, R.layout.rss_entry_item);
        }
        listView.setAdapter(this.adapter);
        listView.setEmptyView(findViewById(R.id.feed_empty));
        listView.setOnItemClickListener(this);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        AdFallbackManager.onActivityStarted(this);
    }

    @Override
    protected final void onDestroy() {
        AdFallbackManager.onActivityDestroyed(this);
        this.adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The pull's refresh: reloads the feed in the background.
     */
    @Override
    public final void fire() {
        // A fresh task each pull; its result returns through onFeedLoaded.
        new RssFeedLoadTask(this).execute(this.feedUrl);
    }

    final void onFeedLoaded(boolean success) {
        // Called whether or not the load succeeded. The list stays in its refreshing state,
        // ignoring touches, until this runs, so skipping it on failure would freeze further pulls.
        this.pullToRefreshListView.onRefreshComplete();
        if (!success) {
            Toast.makeText(this, R.string.feed_load_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.contentAction == ContentAction.OPEN_LINK_IN_BROWSER) {
            // The adapter's item is read as a Cursor on the tapped row.
            final Cursor cursor = (Cursor) this.adapter.getItem(position);
            ExternalLinkOpener.openLink(this, cursor.getString(cursor.getColumnIndexOrThrow("link")));
            return;
        }
        final Intent intent = new Intent(this, RSSClassicContentActivity.class);
        intent.putExtra(RSSClassicContentActivity.EXTRA_FEED_URL, this.feedUrl);
        // Both screens run the same query order, and the pull header is not a list header, so the
        // tap position is the entry's row.
        intent.putExtra(RSSClassicContentActivity.EXTRA_POSITION, position);
        // OPEN_LINK_IN_APP gives true; any other action reaching here gives false, so the pages
        // show stored content.
        intent.putExtra(RSSClassicContentActivity.EXTRA_LOAD_LINKS,
                this.contentAction == ContentAction.OPEN_LINK_IN_APP);
        startActivity(intent);
    }
}
