package com.CyviTec.inquietos;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads entry dates in their stored form (UTC, sortable as text) or in RSS's pubDate form, and
 * tells them relative to now.
 */
final class RelativeDateFormatter {
    private static final String STORED_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String RSS_PATTERN = "EEE, d MMM yyyy HH:mm:ss Z";

    private RelativeDateFormatter() {
    }

    private static SimpleDateFormat dateFormat(String pattern) {
        // Each call makes a new format because SimpleDateFormat is not thread-safe. Locale.US
        // keeps day and month names in English.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing rejects dates like Feb 30 instead of rolling them over.
        format.setLenient(false);
        return format;
    }

    /**
     * The stored form of a date, which sorts as text in time order.
     */
    static String toStoredForm(Date date) {
        return dateFormat(STORED_PATTERN).format(date);
    }

    /**
     * Null when the text is in neither form.
     */
    static Date parse(String text) {
        for (String pattern : new String[]{STORED_PATTERN, RSS_PATTERN}) {
            try {
                // The stored form is tried first. A null text throws here instead of returning
                // null.
                return dateFormat(pattern).parse(text.trim());
            } catch (ParseException e) {
            }
        }
        return null;
    }

    /**
     * For example "5 minutes ago", "yesterday" or "2 days ago".
     */
    static String format(Date date, Date now) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
