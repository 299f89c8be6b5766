/*
 * Exposes the content URI for channel rows, alongside the column constants inherited from
 * BaseColumns.
 */
package com.CyviTec.inquietos;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChannelsColumns implements BaseColumns {
    public static final Uri CHANNELS_URI = Uri.parse("content://com.CyviTec.inquietos.provider.RSSFeed/channels");
}
