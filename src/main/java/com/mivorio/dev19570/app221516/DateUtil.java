/*
 * Converts dates between feed text and the stored text form. parseDate tries each known pattern in
 * turn, formatDate writes the stored pattern in UTC, and both get a fresh formatter from format on
 * every call.
 */
package com.mivorio.dev19570.app221516;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as stored in the database ("yyyy-MM-dd HH:mm:ss" in UTC, which sorts as text in time
 * order) and as read from feeds (RFC 822 for RSS, ISO 8601 for Atom).
 */
final class DateUtil {

    private static final String STORED_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * The order matters, because the first pattern that consumes the whole text wins; the patterns
     * without a zone, the stored form and the bare day, are read as UTC.
     */
    private static final String[] PARSE_FORMATS = {
            STORED_FORMAT,
            "EEE, d MMM yyyy HH:mm:ss z",
            "d MMM yyyy HH:mm:ss z",
            "EEE, d MMM yyyy HH:mm z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd",
    };

    private DateUtil() {
    }

    /**
     * SimpleDateFormat keeps parse state and is not thread-safe, so each call gets its own
     * instance; Locale.US keeps English day and month names readable whatever the device language
     * is.
     */
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** Reads a stored, RFC 822 or ISO 8601 date; null when the text is none of them. */
    static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        for (String pattern : PARSE_FORMATS) {
            ParsePosition position = new ParsePosition(0);
            Date date = format(pattern).parse(text, position);
            // A pattern that parses only a prefix is rejected, so the bare day pattern cannot cut
            // a longer timestamp short; text that no pattern reads in full yields null.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    /** The stored form of a date; "" for no date. */
    static String formatDate(Date date) {
        return (date == null) ? "" : format(STORED_FORMAT).format(date);
    }

    static String getCurrentDate() {
        return formatDate(new Date());
    }

    /** For example "5 minutes ago", measured from now. */
    static String formatRelative(Date date, Date now) {
        // The minimum resolution is a minute, so spans shorter than a minute are never reported in
        // seconds.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
