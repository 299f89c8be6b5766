/*
 * Opens the same entry list query the feed screen uses, newest first. It hands the cursor to
 * RssContentPagerAdapter, so a pager position is that screen's list position. It jumps to the
 * passed position and closes the cursor in onDestroy.
 */
package com.CyviTec.inquietos;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

/**
 * Pages through a feed's entries, in the feed screen's order, starting at the tapped one.
 */
public final class RSSClassicContentActivity extends FragmentActivity {
    static final String EXTRA_FEED_URL = "feed_url";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_LOAD_LINKS = "load_links";

    /**
     * False while onCreate sets the pager up, true after.
     */
    boolean initialized = false;
    /**
     * True when the pages load the entries' links rather than their content.
     */
    boolean loadLinks;
    private Cursor cursor;

    /**
     * The entry's content, else its description, else its summary.
     */
    static String getFeedSource(Cursor cursor) {
        // Tried in order. For example, content "" and description "<p>x</p>" returns the
        // description.
        for (String column : new String[]{"content", "description", "summary"}) {
            // Throws IllegalArgumentException if the cursor lacks the column.
            final String source = cursor.getString(cursor.getColumnIndexOrThrow(column));
            if (source != null && !source.equals("")) {
                return source;
            }
        }
        // When all three are null or empty.
        return "";
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdFallbackManager.onActivityCreated(this);
        setContentView(R.layout.rss_content);
        getActionBar().setDisplayHomeAsUpEnabled(
                new HomeAsUpChecker().shouldUseHomeAsUp(this, getString(R.string.return_path)));
        final Intent intent = getIntent();
        this.loadLinks = intent.getBooleanExtra(EXTRA_LOAD_LINKS, false);
        // The feed address is the one selection argument, and the provider sorts by pubdate DESC
        // itself.
        this.cursor = getContentResolver().query(EntriesColumns.ENTRIES_LIST_URI, null, null,
                new String[]{intent.getStringExtra(EXTRA_FEED_URL)}, null);
        final ViewPager pager = (ViewPager) findViewById(R.id.content_pager);
        pager.setAdapter(new RssContentPagerAdapter(this, this, getSupportFragmentManager(), this.cursor));
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0), false);
        // Set only once the pager has its adapter and its starting page.
        this.initialized = true;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        AdFallbackManager.onActivityStarted(this);
    }

    @Override
    protected final void onDestroy() {
        AdFallbackManager.onActivityDestroyed(this);
        // The activity owns this cursor; the pager's adapter reads the same one, so it is closed
        // only here.
        this.cursor.close();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes, returning to whichever screen is below.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
