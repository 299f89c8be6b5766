/*
 * Matches each URI to a code and serves entries and channels from one SQLite helper. Reads of
 * single entries and of one feed's list use fixed selections. Writes go only to the two tables.
 * Every successful write notifies ENTRIES_URI, which all returned cursors watch. Deleting is
 * refused, and only single-entry URIs can open a file.
 */
package com.CyviTec.inquietos;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * Serves the feed database: channels, entries, one entry and its thumbnail file, and the entry
 * list of one feed, newest first.
 */
public final class RSSFeedProvider extends ContentProvider {
    private static final String AUTHORITY = "com.CyviTec.inquietos.provider.RSSFeed";
    private static final int CHANNELS = 1;
    private static final int ENTRIES = 2;
    private static final int ENTRY = 3;
    private static final int ENTRIES_LIST = 4;
    /**
     * URIs outside the four patterns match as NO_MATCH.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
        URI_MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
        // # matches only digits: entries/42 is ENTRY, while entries/abc matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "entries/#", ENTRY);
        URI_MATCHER.addURI(AUTHORITY, "entrieslist", ENTRIES_LIST);
    }

    private RssFeedDatabaseHelper databaseHelper;

    @Override
    public final boolean onCreate() {
        this.databaseHelper = new RssFeedDatabaseHelper(getContext());
        return true;
    }

    /**
     * Only the two plain table URIs map to a table, so inserts to ENTRY or ENTRIES_LIST throw.
     */
    private static String tableOf(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case CHANNELS:
                return "rssfeed_channel";
            case ENTRIES:
                return "rssfeed_entry";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                              String sortOrder) {
        final SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        final Cursor cursor;
        switch (URI_MATCHER.match(uri)) {
            case ENTRY:
                // The id comes from the path, and the caller's selection and sort are ignored.
                cursor = db.query("rssfeed_entry", projection, "_id=?",
                        new String[]{uri.getLastPathSegment()}, null, null, null);
                break;
            // The caller's selection and sortOrder are ignored here.
            case ENTRIES_LIST:
                // The one selection argument is the feed's address.
                cursor = db.query("rssfeed_entry", projection,
                        "channel_id IN (SELECT _id FROM rssfeed_channel WHERE link=?)",
                        selectionArgs, null, null, "pubdate DESC");
                break;
            default:
                // Unknown URIs throw IllegalArgumentException from tableOf.
                cursor = db.query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        // Every write notifies ENTRIES_URI, so a list over this cursor requeries after a refresh.
        cursor.setNotificationUri(getContext().getContentResolver(), EntriesColumns.ENTRIES_URI);
        return cursor;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        final long id = this.databaseHelper.getWritableDatabase().insert(tableOf(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, so nothing is notified and null is
        // returned.
        if (id < 0) {
            return null;
        }
        // ENTRIES_URI is notified even for a channel insert, because every cursor watches that
        // URI.
        getContext().getContentResolver().notifyChange(EntriesColumns.ENTRIES_URI, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are allowed only on channels.
        if (URI_MATCHER.match(uri) != CHANNELS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Returns the number of rows changed; the notification is sent even when that is zero.
        final int count = this.databaseHelper.getWritableDatabase()
                .update("rssfeed_channel", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(EntriesColumns.ENTRIES_URI, null);
        return count;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws for every URI.
        throw new UnsupportedOperationException("Entries are only removed by the database's trim");
    }

    @Override
    public final String getType(Uri uri) {
        // No MIME types are reported for any URI.
        return null;
    }

    /**
     * Opens the file named in the entry's _data column, its downloaded thumbnail.
     */
    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (URI_MATCHER.match(uri) != ENTRY) {
            throw new FileNotFoundException("No file for " + uri);
        }
        // openFileHelper queries this URI for the _data column, which reaches the ENTRY case in
        // query. It throws FileNotFoundException when no row or path is found.
        return openFileHelper(uri, mode);
    }
}
