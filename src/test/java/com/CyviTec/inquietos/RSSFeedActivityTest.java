/*
 * Robolectric tests drive RSSFeedActivity through its pull-to-refresh list. Each test opens the
 * activity with an intent built by FeedServer and fakes touch gestures with pull. It then polls
 * with waitFor, so background loading and work posted to the main looper can finish before the
 * rows, thumbnail, toasts, started intents or scroll position are checked. Feed data comes from a
 * local FeedServer or a closed port, and some entries are written straight into the content
 * provider.
 */
package com.CyviTec.inquietos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class RSSFeedActivityTest {
    /**
     * Polls up to 500 times. Each round sleeps 10 ms of real time so background threads can
     * progress, then idles the paused main looper by 10 ms so posted callbacks run. That gives
     * about five seconds before the final check fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * A finger put down on the list, dragged down by that many pixels and lifted.
     */
    private static void pull(View view, int distance) {
        final long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves come in 10-pixel steps. With distance 300 that is 30 moves, from y 110 to y 400.
        // With distance 60 it is six moves. The up event lands at y 100 plus distance.
        for (int y = 10; y <= distance; y += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, 100 + y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + distance + 10, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so findViewById works
     * right away.
     */
    private static RSSFeedActivity open(Intent intent) {
        return Robolectric.buildActivity(RSSFeedActivity.class, intent).setup().get();
    }

    @Test
    public void pullLoadsTheFeedAndRowsShowItsEntries() throws Exception {
        try (FeedServer server = new FeedServer()) {
            final RSSFeedActivity activity = open(FeedServer.feedIntent(server.url("news.xml"),
                    ContentAction.SHOW_RSS_CONTENT, true));
            final PullToRefreshListView pullView = activity.findViewById(R.id.feed_list);
            final ListView list = pullView.getRefreshableView();
            // The empty view must be visible before the first pull.
            assertTrue(activity.findViewById(R.id.feed_empty).isShown());

            pull(pullView, 300);
            // Waiting for three rows and for scrollY to return to 0 means the refresh has ended
            // and the header has snapped back.
            waitFor(() -> list.getChildCount() == 3 && pullView.getScrollY() == 0);
            final View first = list.getChildAt(0);
            assertEquals("Market square reopens", ((TextView) first.findViewById(R.id.entry_title)).getText().toString());
            assertEquals("The market square is open again.",
                    ((TextView) first.findViewById(R.id.entry_description)).getText().toString());
            // The expected text uses the same formatter against the current time, so the result
            // does not depend on the day the test runs.
            assertEquals(RelativeDateFormatter.format(RelativeDateFormatter.parse("2026-12-07 09:30:00"), new Date()),
                    ((TextView) first.findViewById(R.id.entry_date)).getText().toString());
            final ImageView thumbnail = first.findViewById(R.id.thumbnail);
            // Waits until the thumbnail's tag becomes null before reading its drawable.
            waitFor(() -> thumbnail.getTag() == null);
            final Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // Samples a single pixel and compares it with a fixed colour.
            assertEquals(Color.rgb(198, 40, 40), bitmap.getPixel(32, 32));
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void shortPullFiresNothingAndFailedLoadEndsWithToast() throws Exception {
        final int closedPort;
        // Binding port 0 lets the system pick a free port. Closing the socket at once leaves that
        // port with no listener, so a load against it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final RSSFeedActivity activity = open(FeedServer.feedIntent("http://127.0.0.1:" + closedPort + "/feed.xml",
                ContentAction.SHOW_RSS_CONTENT, false));
        final PullToRefreshListView pullView = activity.findViewById(R.id.feed_list);

        // A 60-pixel pull must not start a load. The extra 200 ms of real and looper time gives
        // any load that did start time to show a toast before the null check.
        pull(pullView, 60);
        waitFor(() -> pullView.getScrollY() == 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(ShadowToast.getLatestToast());

        // A 300-pixel pull starts a load against the closed port, and the test waits for the
        // failure toast.
        pull(pullView, 300);
        waitFor(() -> ShadowToast.getLatestToast() != null && pullView.getScrollY() == 0);
        assertEquals(activity.getString(R.string.feed_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensTheEntryTheFeedsWay() throws Exception {
        try (FeedServer server = new FeedServer()) {
            // The feed is loaded once up front, so every activity opened below already has a row
            // at position 1 without a pull.
            server.load("links.xml", ContentAction.OPEN_LINK_IN_BROWSER);
            for (ContentAction action : ContentAction.values()) {
                final RSSFeedActivity activity = open(FeedServer.feedIntent(server.url("links.xml"), action, false));
                // Clicks the second row of the inner ListView.
                shadowOf(activity.<PullToRefreshListView>findViewById(R.id.feed_list).getRefreshableView()).performItemClick(1);
                final Intent started = shadowOf(activity).getNextStartedActivity();
                // The browser action must start an ACTION_VIEW intent on the entry link. Every
                // other action starts RSSClassicContentActivity with the feed URL and the
                // position. The load-links flag is true only for OPEN_LINK_IN_APP.
                if (action == ContentAction.OPEN_LINK_IN_BROWSER) {
                    assertEquals(Intent.ACTION_VIEW, started.getAction());
                    assertEquals("http://" + server.host() + "/page.html?link=1", started.getDataString());
                } else {
                    assertEquals(RSSClassicContentActivity.class.getName(), started.getComponent().getClassName());
                    assertEquals(server.url("links.xml"), started.getStringExtra(RSSClassicContentActivity.EXTRA_FEED_URL));
                    assertEquals(1, started.getIntExtra(RSSClassicContentActivity.EXTRA_POSITION, -1));
                    assertEquals(action == ContentAction.OPEN_LINK_IN_APP,
                            started.getBooleanExtra(RSSClassicContentActivity.EXTRA_LOAD_LINKS, false));
                }
            }
        }
    }

    @Test
    public void newEntriesAboveKeepTheTopEntryInPlace() throws Exception {
        try (FeedServer server = new FeedServer()) {
            final RSSFeedActivity activity = server.load("links.xml", ContentAction.OPEN_LINK_IN_BROWSER);
            final ListView list = activity.<PullToRefreshListView>findViewById(R.id.feed_list).getRefreshableView();
            // Twenty entries dated 11 to 30 October are added. With the two from links.xml, the
            // list reaches 22 rows.
            for (int day = 1; day <= 20; day++) {
                insertEntry(activity, "Old " + day, "2026-10-" + (10 + day) + " 00:00:00");
            }
            waitFor(() -> list.getCount() == 22);
            list.setSelection(5);
            waitFor(() -> list.getFirstVisiblePosition() == 5);
            // Records the id of the top visible row so it can be compared after newer entries
            // arrive.
            final int topId = ((RssViewHolder) list.getChildAt(0).getTag()).entryId;

            insertEntry(activity, "Newer", "2026-12-11 00:00:00");
            insertEntry(activity, "Newest", "2026-12-12 00:00:00");
            // Both new entries sort above the rest, so the count goes from 22 to 24. The first
            // visible position must shift from 5 to 7 for the same entry to stay on top.
            waitFor(() -> list.getCount() == 24 && list.getFirstVisiblePosition() == 7);
            assertEquals(topId, ((RssViewHolder) list.getChildAt(0).getTag()).entryId);
            assertFalse(activity.findViewById(R.id.feed_empty).isShown());
        }
    }

    /**
     * Writes a row through the content resolver under channel 1, with a link built from the title.
     * No network is involved. Nothing else is called afterward, so the list must pick up the
     * change by itself.
     */
    private static void insertEntry(RSSFeedActivity activity, String title, String pubdate) {
        final ContentValues values = new ContentValues();
        values.put("channel_id", 1);
        values.put("title", title);
        values.put("link", "http://example.org/" + title);
        values.put("pubdate", pubdate);
        activity.getContentResolver().insert(EntriesColumns.ENTRIES_URI, values);
    }
}
