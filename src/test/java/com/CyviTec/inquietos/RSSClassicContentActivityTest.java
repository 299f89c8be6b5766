/*
 * Robolectric tests of the paged entry reader. A feed is first stored through FeedServer, and then
 * RSSClassicContentActivity is opened with that feed's address, a start position and a flag for
 * loading links. The tests check which entry each page shows and whether its web view gets the
 * stored HTML or the entry's link. They also check the content, description and summary fallback
 * order, and how ContentWebViewClient handles dial links, tapped links and redirects.
 */
package com.CyviTec.inquietos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public final class RSSClassicContentActivityTest {
    private static RSSClassicContentActivity open(FeedServer server, String feed, int position, boolean loadLinks) {
        // Targets the activity by class name, so only the three extras decide which feed and entry
        // it shows.
        final Intent intent = new Intent()
                .setClassName("com.CyviTec.inquietos", RSSClassicContentActivity.class.getName())
                .putExtra(RSSClassicContentActivity.EXTRA_FEED_URL, server.url(feed))
                .putExtra(RSSClassicContentActivity.EXTRA_POSITION, position)
                .putExtra(RSSClassicContentActivity.EXTRA_LOAD_LINKS, loadLinks);
        final RSSClassicContentActivity activity =
                Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        // Runs any work queued on the main looper during setup, so the pager is filled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The page that the pager shows now.
     */
    private static View currentPage(RSSClassicContentActivity activity) {
        final ViewPager pager = activity.findViewById(R.id.content_pager);
        // ViewPager also keeps the neighbouring pages as children, so the visible page is the one
        // whose left edge matches the current scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            final View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                return page;
            }
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void opensAtTheTappedEntryAndShowsItsContentOrItsLink() throws Exception {
        try (FeedServer server = new FeedServer()) {
            server.load("news.xml", ContentAction.SHOW_RSS_CONTENT);
            final RSSClassicContentActivity activity = open(server, "news.xml", 1, false);
            final ViewPager pager = activity.findViewById(R.id.content_pager);
            assertTrue(activity.initialized);
            assertEquals(3, pager.getAdapter().getCount());
            // Opened at position 1, the second of the three entries in list order.
            assertEquals(1, pager.getCurrentItem());
            View page = currentPage(activity);
            assertEquals("New library hours", ((TextView) page.findViewById(R.id.content_title)).getText().toString());
            // The expected text is built against the current time because the date is shown
            // relative to now.
            assertEquals(RelativeDateFormatter.format(RelativeDateFormatter.parse("2026-12-03 16:00:00"), new Date()),
                    ((TextView) page.findViewById(R.id.content_date)).getText().toString());
            // Without loadLinks, the stored HTML goes in with the entry's link as its base URL, so
            // relative references resolve against the article.
            final ShadowWebView.LoadDataWithBaseURL loaded =
                    shadowOf((WebView) page.findViewById(R.id.content_web)).getLastLoadDataWithBaseURL();
            assertEquals("<p>The library now opens on <em>Sundays</em> from ten to two.</p>", loaded.data);
            assertEquals("http://" + server.host() + "/page.html?news=2", loaded.baseUrl);

            // Jumps without animation; the idle lets the pager build the new page before it is
            // looked up.
            pager.setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            page = currentPage(activity);
            assertEquals("Bridge works start", ((TextView) page.findViewById(R.id.content_title)).getText().toString());

            server.load("articles.xml", ContentAction.OPEN_LINK_IN_APP);
            // With loadLinks set, the web view loads the entry's link itself and no inline data.
            final WebView linkView = currentPage(open(server, "articles.xml", 0, true)).findViewById(R.id.content_web);
            assertEquals("http://" + server.host() + "/page.html?article=2", shadowOf(linkView).getLastLoadedUrl());
            assertNull(shadowOf(linkView).getLastLoadDataWithBaseURL());
        }
    }

    @Test
    public void feedSourceFallsBackFromContentToDescriptionToSummary() {
        final MatrixCursor cursor = new MatrixCursor(new String[]{"content", "description", "summary"});
        cursor.addRow(new Object[]{"<p>c</p>", "<p>d</p>", "s"});
        // An empty content string counts as missing and falls back to the description; in the next
        // row, null content and description fall back to the summary.
        cursor.addRow(new Object[]{"", "<p>d</p>", "s"});
        cursor.addRow(new Object[]{null, null, "s"});
        cursor.moveToPosition(0);
        assertEquals("<p>c</p>", RSSClassicContentActivity.getFeedSource(cursor));
        cursor.moveToPosition(1);
        assertEquals("<p>d</p>", RSSClassicContentActivity.getFeedSource(cursor));
        cursor.moveToPosition(2);
        assertEquals("s", RSSClassicContentActivity.getFeedSource(cursor));
    }

    @Test
    public void pageLinksDialOpenOutsideOrStayAndShowTheIndicatorWhileLoading() throws Exception {
        try (FeedServer server = new FeedServer()) {
            server.load("news.xml", ContentAction.SHOW_RSS_CONTENT);
            final RSSClassicContentActivity activity = open(server, "news.xml", 0, false);
            final View page = currentPage(activity);
            final WebView webView = page.findViewById(R.id.content_web);
            final RSSContentFragment fragment = (RSSContentFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getView() == page).findFirst().get();
            // The client is built directly on the fragment that owns the visible page, so its
            // callbacks can be called by hand.
            final ContentWebViewClient client = new ContentWebViewClient(fragment, (byte) 0);
            final View indicator = page.findViewById(R.id.content_loading);

            // A page start sets the fragment's loading flag and shows the indicator, and a page
            // finish hides it.
            client.onPageStarted(webView, "http://example.org/", null);
            assertTrue(fragment.loading);
            assertEquals(View.VISIBLE, indicator.getVisibility());
            client.onPageFinished(webView, "http://example.org/");
            assertEquals(View.GONE, indicator.getVisibility());

            // A tel: link is consumed, with true returned, and opens the dialler instead of
            // loading.
            assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+15550100"));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, started.getAction());
            assertEquals("tel:+15550100", started.getDataString());

            // When the hit test reports an anchor, the URL came from a tap on a link and opens
            // outside with ACTION_VIEW.
            shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "x"));
            client.shouldOverrideUrlLoading(webView, "http://example.org/tapped");
            started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("http://example.org/tapped", started.getDataString());

            // With no link under the touch, as in a redirect, no activity starts and the URL loads
            // in the same web view.
            shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
            client.shouldOverrideUrlLoading(webView, "http://example.org/redirected");
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("http://example.org/redirected", shadowOf(webView).getLastLoadedUrl());
        }
    }
}
