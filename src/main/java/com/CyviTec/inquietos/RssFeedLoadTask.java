/*
 * Fetches one RSS document over HTTP on a background thread, turns each item into a ContentValues
 * row, writes the channel and any new entries through the content resolver, and then reports the
 * outcome to RSSFeedActivity.onFeedLoaded on the UI thread. load calls open, parse and store in
 * that order, and nothing is written unless the fetch and the parse both succeed. parse fills
 * channelTitle and store reads it when it creates a channel row, so store must follow parse on the
 * same instance. New entries that name a thumbnail get it downloaded to a file, and the file's
 * path is stored in the entry's _data column.
 */
package com.CyviTec.inquietos;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * Downloads one RSS 2.0 feed off the UI thread, stores its new items through the feed provider
 * and tells the feed screen whether the load worked.
 */
final class RssFeedLoadTask extends AsyncTask {

    /**
     * The screen that supplies the content resolver and the cache folder, and that receives the
     * result; it is held for the whole life of the task.
     */
    final RSSFeedActivity activity;

    /**
     * The channel's title, read while parsing.
     */
    private String channelTitle;

    public RssFeedLoadTask(RSSFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // params[0] must be the feed address as a String; the result is boxed because this raw
        // AsyncTask passes Object between its steps.
        return Boolean.valueOf(load((String) params[0]));
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread after doInBackground, so the activity may touch its views in
        // onFeedLoaded.
        this.activity.onFeedLoaded(((Boolean) result).booleanValue());
    }

    private static InputStream open(String address) throws IOException {
        // Both timeouts are 15 seconds, so an unresponsive host ends the load with an IOException
        // rather than blocking the background thread forever.
        final HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // A status other than 200, such as a 404, becomes an IOException, which load turns into
        // false.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
        }
        // The caller owns the returned stream and must close it.
        return connection.getInputStream();
    }

    /**
     * Fetches and parses the whole feed before anything is stored, so a feed that cannot be
     * fetched or parsed stores nothing and gives false.
     */
    final boolean load(String address) {
        final ArrayList<ContentValues> items;
        try {
            final InputStream in = open(address);
            try {
                items = parse(in);
            } finally {
                // Closed in finally so the connection's stream is released even when parsing
                // throws.
                in.close();
            }
        } catch (IOException | XmlPullParserException e) {
            // Network failures, non-200 responses and documents that are not RSS all end here,
            // before any row is written.
            return false;
        }
        return store(address, items);
    }

    private ArrayList<ContentValues> parse(InputStream in) throws XmlPullParserException, IOException {
        final XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, prefixed names such as "dc:creator" and "content:encoded"
        // arrive as literal strings and are matched by those exact names below; the null encoding
        // lets the parser detect the document's own encoding.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        final ArrayList<ContentValues> items = new ArrayList<>();
        ContentValues item = null;
        // Reset so that a second run of the same task cannot keep the title of an earlier feed.
        this.channelTitle = null;
        parser.nextTag();
        // The first tag must be rss; an HTML page fails here with XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, "rss");
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // A closing item tag completes the current row. This check comes before the START_TAG
            // filter because that filter drops every other event.
            if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                items.add(item);
                item = null;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = parser.getName();
            if ("item".equals(name)) {
                item = new ContentValues();
            } else if (item == null) {
                // Outside an item, only the first title is taken as the channel's, and later ones
                // are ignored.
                if ("title".equals(name) && this.channelTitle == null) {
                    this.channelTitle = parser.nextText();
                }
            } else if ("title".equals(name) || "link".equals(name) || "author".equals(name)) {
                // For these three tags the column name is the tag name. dc:creator below also
                // writes author, so whichever of the two comes later within an item wins.
                item.put(name, parser.nextText().trim());
            } else if ("dc:creator".equals(name)) {
                item.put("author", parser.nextText().trim());
            } else if ("description".equals(name)) {
                final String description = parser.nextText();
                item.put("description", description);
                // The description is kept as HTML and also as plain text with its markup stripped,
                // so "<p>Hi <em>there</em></p>" gives the summary "Hi there".
                item.put("summary", Html.fromHtml(description).toString().trim());
            } else if ("content:encoded".equals(name)) {
                item.put("content", parser.nextText());
            } else if ("pubDate".equals(name)) {
                final Date date = RelativeDateFormatter.parse(parser.nextText());
                // A date that RelativeDateFormatter cannot parse is stored as a null pubdate
                // rather than dropping the item.
                item.put("pubdate", date != null ? RelativeDateFormatter.toStoredForm(date) : null);
            } else if ("media:thumbnail".equals(name) || ("enclosure".equals(name)
                    && String.valueOf(parser.getAttributeValue(null, "type")).startsWith("image/"))) {
                item.put("thumb", parser.getAttributeValue(null, "url"));
            } else if ("media:content".equals(name)) {
                item.put("media_link", parser.getAttributeValue(null, "url"));
            }
        }
        return items;
    }

    /**
     * Keeps one channel row per feed address and inserts only the items whose link it lacks.
     */
    private boolean store(String address, ArrayList<ContentValues> items) {
        final ContentResolver resolver = this.activity.getContentResolver();
        final ContentValues channel = new ContentValues();
        // last_update is set on both paths below: an update of an existing row or the insert of a
        // new one.
        channel.put("last_update", RelativeDateFormatter.toStoredForm(new Date()));
        final long channelId;
        // A channel is identified by its feed address, stored in its link column.
        Cursor cursor = resolver.query(ChannelsColumns.CHANNELS_URI, new String[]{"_id"}, "link=?",
                new String[]{address}, null);
        try {
            if (cursor.moveToFirst()) {
                channelId = cursor.getLong(0);
                // An existing channel only has last_update refreshed; its title is left as it was.
                resolver.update(ChannelsColumns.CHANNELS_URI, channel, "_id=?",
                        new String[]{Long.toString(channelId)});
            } else {
                // When the feed gave no channel title, the address itself becomes the title.
                channel.put("title", this.channelTitle != null ? this.channelTitle : address);
                channel.put("link", address);
                final Uri channelUri = resolver.insert(ChannelsColumns.CHANNELS_URI, channel);
                if (channelUri == null) {
                    // Returns false before any entry is written; the finally block still closes
                    // the cursor.
                    return false;
                }
                channelId = ContentUris.parseId(channelUri);
            }
        } finally {
            cursor.close();
        }

        // Collects the links already stored for this channel, so a reload inserts only the items
        // it has not seen.
        final HashSet<String> knownLinks = new HashSet<>();
        cursor = resolver.query(EntriesColumns.ENTRIES_URI, new String[]{"link"}, "channel_id=?",
                new String[]{Long.toString(channelId)}, null);
        try {
            while (cursor.moveToNext()) {
                knownLinks.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }

        for (ContentValues item : items) {
            // HashSet.add returns false for a link that is already stored or that occurred earlier
            // in this same feed, so each link is inserted at most once per channel.
            if (!knownLinks.add(item.getAsString("link"))) {
                continue;
            }
            item.put("channel_id", channelId);
            item.put("has_been_read", false);
            final String thumb = item.getAsString("thumb");
            if (thumb != null) {
                // This holds the file path, or null when the download failed; the entry is
                // inserted either way.
                item.put("_data", downloadThumbnail(thumb));
            }
            resolver.insert(EntriesColumns.ENTRIES_URI, item);
        }
        return true;
    }

    /**
     * Saves the image into the app's external cache folder; null when it cannot be fetched.
     */
    private String downloadThumbnail(String address) {
        File file = null;
        try {
            // If getExternalCacheDir returns null, createTempFile falls back to the system
            // temporary folder.
            file = File.createTempFile("thumb", ".img", this.activity.getExternalCacheDir());
            final InputStream in = open(address);
            try (OutputStream out = new FileOutputStream(file)) {
                final byte[] buffer = new byte[4096];
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            if (file != null) {
                // Removes the partly written file so a failed download leaves no file behind.
                file.delete();
            }
            return null;
        }
    }
}
