/*
 * Content URIs for entry rows and for the entry list, both under the same provider authority as
 * the channels URI.
 */
package com.CyviTec.inquietos;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EntriesColumns implements BaseColumns {
    public static final Uri ENTRIES_URI = Uri.parse("content://com.CyviTec.inquietos.provider.RSSFeed/entries");
    public static final Uri ENTRIES_LIST_URI = Uri.parse("content://com.CyviTec.inquietos.provider.RSSFeed/entrieslist");
}
