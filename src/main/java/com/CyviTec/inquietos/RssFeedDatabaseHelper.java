/*
 * Creates and upgrades the SQLite database holding feed channels and entries, and trims old
 * entries each time a helper is constructed. The constructor opens the writable database through
 * trimOldEntries, so onCreate or onUpgrade run then, before any trimming. Upgrading from version 1
 * to 2 adds the media_link column in place; any other upgrade drops both tables, deletes the files
 * in the app's external cache folder and recreates the schema, losing all stored data.
 */
package com.CyviTec.inquietos;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import java.io.File;

final class RssFeedDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "rssfeed.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which asserts the new version is 2, so
     * its branches must change along with this value.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Reads whether assertions are enabled for RSSFeedProvider; onUpgrade checks its version only
     * when they are.
     */
    private static final boolean assertionsDisabled = !RSSFeedProvider.class.desiredAssertionStatus();

    RssFeedDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Runs on the caller's thread at every construction; getWritableDatabase throws
        // SQLiteException if the database cannot be opened.
        this.trimOldEntries();
    }

    private static void deleteCachedFiles() {
        // Only direct children are deleted; File.delete fails on a non-empty subfolder, so such
        // folders remain.
        File cacheFolder = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.CyviTec.inquietos/cache");
        String list[];

        if (cacheFolder.isDirectory()) {
            list = cacheFolder.list();
            for (int i = 0; i < list.length; i++) {
                (new File(cacheFolder, list[i])).delete();
            }
        }
    }

    private void trimOldEntries() {
        Cursor channelsCursor = null;
        Cursor entriesCursor = null;

        // Once a channel has more than 200 entries, keep only its 100 most recent ones
        final SQLiteDatabase db = getWritableDatabase();
        channelsCursor = db.rawQuery("SELECT * FROM rssfeed_channel", null);
        if (channelsCursor != null && channelsCursor.moveToFirst()) {
            do {
                // Column 0 of SELECT * is _id, since onCreate declares it first.
                final long channel_id = channelsCursor.getLong(0);

                // A new statement is compiled for every channel and closed once counted.
                final SQLiteStatement countStatement = db.compileStatement("SELECT COUNT(*) FROM rssfeed_entry WHERE channel_id=" + channel_id);
                long count = countStatement.simpleQueryForLong();
                countStatement.close();

                // A channel with 250 entries exceeds 200, so the 150 rows after its newest 100 are
                // removed; one with 180 is left alone. pubdate is TEXT, so newest follows the
                // string order of the stored values.
                if (count > 200) {
                    // The previous channel's cursor is closed before reassignment so at most one
                    // entries cursor is open at a time.
                    if (entriesCursor != null) {
                        entriesCursor.close();
                    }
                    // LIMIT -1 OFFSET 100 skips the first 100 rows and returns the rest, selecting
                    // every entry beyond the newest 100; rows are read first so their _data files
                    // can be removed.
                    entriesCursor = db.rawQuery("SELECT * FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + channel_id + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)", null);
                    if (entriesCursor.moveToFirst()) {
                        do {
                            // If the cursor has no _data column, getColumnIndex returns -1 and
                            // file deletion is skipped.
                            final int attColumn = entriesCursor.getColumnIndex("_data");
                            if (attColumn != -1) {
                                final String attFile = entriesCursor.getString(attColumn);
                                // Entries without a thumbnail have no file.
                                if (attFile != null) {
                                    final File f = new File(attFile);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                }
                            }
                        } while (entriesCursor.moveToNext());
                    }
                    // Uses the same subquery as the read above, so the deleted rows are those
                    // whose files were just removed.
                    db.execSQL("DELETE FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + channel_id + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)");
                }
            } while (channelsCursor.moveToNext());
        }
        if (channelsCursor != null) {
            channelsCursor.close();
            channelsCursor = null;
        }
        // Earlier channels' entry cursors are closed before they are replaced; this closes the
        // last one.
        if (entriesCursor != null) {
            entriesCursor.close();
            entriesCursor = null;
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // title and link are UNIQUE, so inserting a channel with an existing title or link fails
        // with a constraint error.
        db.execSQL("CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT UNIQUE,"
                + "link TEXT UNIQUE,"
                + "last_update TEXT);");

        // channel_id holds rssfeed_channel._id without a foreign key; _data holds the file path
        // that trimming deletes.
        db.execSQL("CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "channel_id INTEGER,"
                + "title TEXT,"
                + "description TEXT,"
                + "summary TEXT,"
                + "content TEXT,"
                + "link TEXT,"
                + "pubdate TEXT,"
                + "updated TEXT,"
                + "author TEXT,"
                + "thumb TEXT,"
                + "has_been_read boolean,"
                + "media_link TEXT,"
                + "_data TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Checked only when assertions are enabled; otherwise an unexpected newVersion falls
        // through to the drop-and-recreate branch.
        if (!assertionsDisabled && newVersion != 2)
            throw new AssertionError();

        if (oldVersion == 1 && newVersion == 2) {
            // A failing ALTER, such as when the column already exists, is ignored and the upgrade
            // still completes.
            try {
                db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN media_link TEXT");
            } catch (SQLException e) {
            }
        } else {
            // Any other version pair, such as an upgrade starting from a version other than 1,
            // loses all channels and entries along with the cached files.
            db.execSQL("DROP TABLE IF EXISTS rssfeed_channel");
            db.execSQL("DROP TABLE IF EXISTS rssfeed_entry");
            RssFeedDatabaseHelper.deleteCachedFiles();
            onCreate(db);
        }
    }

}
