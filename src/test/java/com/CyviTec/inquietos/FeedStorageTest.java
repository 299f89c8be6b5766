/*
 * Robolectric tests of feed storage, run against the local FeedServer. Loading a feed writes one
 * channel row and its entries, and a second load of the same feed adds nothing. A fetch or parse
 * that fails leaves the tables as they were. The database helper upgrades a hand-built version-1
 * database, keeping only the newest 100 entries and adding the media_link column.
 * RelativeDateFormatter accepts only its stored form and RSS dates, and formats a date relative to
 * a given "now".
 */
package com.CyviTec.inquietos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public final class FeedStorageTest {
    /**
     * Reads one named column from every remaining row and then closes the cursor, so each call
     * needs a fresh query.
     */
    private static List<String> column(Cursor cursor, String name) {
        final List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    /**
     * A null projection and selection count every row at the URI.
     */
    private static int count(ContentResolver resolver, android.net.Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void loadStoresChannelAndNewItemsWithThumbnails() throws Exception {
        try (FeedServer server = new FeedServer()) {
            // server.load builds the feed screen and runs the load synchronously on the test
            // thread, throwing AssertionError if the load returns false.
            final RSSFeedActivity activity = server.load("news.xml", ContentAction.SHOW_RSS_CONTENT);
            final ContentResolver resolver = activity.getContentResolver();

            try (Cursor channel = resolver.query(ChannelsColumns.CHANNELS_URI, null, null, null, null)) {
                assertTrue(channel.moveToFirst());
                assertEquals(1, channel.getCount());
                assertEquals("Inquietos News", channel.getString(channel.getColumnIndexOrThrow("title")));
                assertEquals(server.url("news.xml"), channel.getString(channel.getColumnIndexOrThrow("link")));
                assertNotNull(channel.getString(channel.getColumnIndexOrThrow("last_update")));
            }
            final String[] feed = {server.url("news.xml")};
            // ENTRIES_LIST_URI takes the feed address as its only selection argument; the pubdate
            // assertion below shows that rows come back newest first.
            assertEquals(List.of("Market square reopens", "New library hours", "Bridge works start"),
                    column(resolver.query(EntriesColumns.ENTRIES_LIST_URI, null, null, feed, null), "title"));
            assertEquals(List.of("2026-12-07 09:30:00", "2026-12-03 16:00:00", "2026-11-28 08:15:00"),
                    column(resolver.query(EntriesColumns.ENTRIES_LIST_URI, null, null, feed, null), "pubdate"));
            assertEquals(List.of("The market square is open again.", "The library now opens on Sundays.",
                            "Works on the old bridge start next week."),
                    column(resolver.query(EntriesColumns.ENTRIES_LIST_URI, null, null, feed, null), "summary"));
            // The third entry has neither an author nor a dc:creator, so its author column is
            // null.
            assertEquals(Arrays.asList("Ana Ruiz", "desk@example.org (News desk)", null),
                    column(resolver.query(EntriesColumns.ENTRIES_LIST_URI, null, null, feed, null), "author"));

            try (Cursor entries = resolver.query(EntriesColumns.ENTRIES_LIST_URI, null, null, feed, null)) {
                assertTrue(entries.moveToFirst());
                assertTrue(entries.getString(entries.getColumnIndexOrThrow("content")).startsWith("<h2>Market square</h2>"));
                final long id = entries.getLong(entries.getColumnIndexOrThrow("_id"));
                // Opening the entry's own URI returns the downloaded thumbnail file, and decoding
                // it here checks that a real image was saved.
                try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(EntriesColumns.ENTRIES_URI, id))) {
                    final Bitmap thumbnail = BitmapFactory.decodeStream(in);
                    assertEquals(64, thumbnail.getWidth());
                }
            }

            // A second load of the same feed adds no entry twice.
            assertTrue(new RssFeedLoadTask(activity).load(server.url("news.xml")));
            // The counts stay at 3 entries and 1 channel because the known links are skipped and
            // the channel row is found again by its address.
            assertEquals(3, count(resolver, EntriesColumns.ENTRIES_URI));
            assertEquals(1, count(resolver, ChannelsColumns.CHANNELS_URI));
        }
    }

    @Test
    public void unreachableOrMalformedFeedStoresNothingAndFails() throws Exception {
        try (FeedServer server = new FeedServer()) {
            // Loads links.xml first as a baseline of one channel and two entries, which the failed
            // loads below must leave unchanged.
            final RSSFeedActivity activity = server.load("links.xml", ContentAction.OPEN_LINK_IN_BROWSER);
            final ContentResolver resolver = activity.getContentResolver();
            final int closedPort;
            // Binds a free port and releases it at once, so nothing is listening there and the
            // connection is refused.
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            assertFalse(new RssFeedLoadTask(activity).load("http://127.0.0.1:" + closedPort + "/feed.xml"));
            // broken.xml is served as HTML, so parse fails at the check for the rss tag.
            assertFalse(new RssFeedLoadTask(activity).load(server.url("broken.xml")));
            // A file that is not there gets a 404 from the server, which open turns into an
            // IOException.
            assertFalse(new RssFeedLoadTask(activity).load(server.url("missing.xml")));
            assertEquals(1, count(resolver, ChannelsColumns.CHANNELS_URI));
            assertEquals(2, count(resolver, EntriesColumns.ENTRIES_URI));
        }
    }

    @Test
    public void helperTrimsBigChannelsToTheirNewestAndUpgradesFromVersionOne() {
        final Context context = RuntimeEnvironment.getApplication();
        // Builds the version-1 schema by hand, without a media_link column, and fills it with 250
        // entries one day apart, for days 1 to 250.
        final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("rssfeed.db"), null);
        old.execSQL("CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE, link TEXT UNIQUE, last_update TEXT)");
        old.execSQL("CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT,"
                + " description TEXT, summary TEXT, content TEXT, link TEXT, pubdate TEXT, updated TEXT, author TEXT,"
                + " thumb TEXT, has_been_read boolean, _data TEXT)");
        old.execSQL("INSERT INTO rssfeed_channel (title, link) VALUES ('Big', 'http://big')");
        for (int day = 1; day <= 250; day++) {
            old.execSQL("INSERT INTO rssfeed_entry (channel_id, title, pubdate) VALUES (1, ?, ?)",
                    new Object[]{"day " + day, RelativeDateFormatter.toStoredForm(new Date(day * 86400000L))});
        }
        old.setVersion(1);
        old.close();

        // Opening the database through the helper runs its upgrade from version 1.
        final SQLiteDatabase db = new RssFeedDatabaseHelper(context).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT MIN(title), COUNT(*), MIN(pubdate) FROM rssfeed_entry", null)) {
            cursor.moveToFirst();
            assertEquals(100, cursor.getInt(1));
            // Keeping the newest 100 of the 250 entries leaves days 151 to 250, so the oldest
            // pubdate left is day 151.
            assertEquals(RelativeDateFormatter.toStoredForm(new Date(151 * 86400000L)), cursor.getString(2));
        }
        try (Cursor cursor = db.rawQuery("SELECT media_link FROM rssfeed_entry", null)) {
            // The query succeeds, with media_link as column 0, only if the upgrade added the
            // column.
            assertEquals(0, cursor.getColumnIndex("media_link"));
        }
    }

    @Test
    public void datesParseInStoredAndRssFormOnlyAndReadRelativeToNow() {
        final Date stored = RelativeDateFormatter.parse("2026-12-07 09:30:00");
        // An RSS date of 10:30 at +0100 equals the stored-form 09:30, so the stored form is read
        // as UTC.
        assertEquals(stored, RelativeDateFormatter.parse("Mon, 07 Dec 2026 10:30:00 +0100"));
        assertEquals("2026-12-07 09:30:00", RelativeDateFormatter.toStoredForm(stored));
        // Free text and out-of-range fields both give null, so parsing is not lenient.
        assertNull(RelativeDateFormatter.parse("next tuesday"));
        assertNull(RelativeDateFormatter.parse("2026-13-45 99:00:00"));
        // The second argument is the "now" that the date is measured against: 5 minutes later
        // reads "5 minutes ago", and one day later reads "Yesterday".
        assertEquals("5 minutes ago", RelativeDateFormatter.format(stored, new Date(stored.getTime() + 5 * 60000L)));
        assertEquals("Yesterday", RelativeDateFormatter.format(stored, new Date(stored.getTime() + 86400000L)));
    }
}
