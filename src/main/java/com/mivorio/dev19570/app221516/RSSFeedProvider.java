/*
 * Serves the channel and entry tables of the database through content URIs. match maps each URI to
 * a code, table picks the table from it, so every code except channels means the entry table, and
 * where/whereArgs narrow single-entry URIs to their id. Writes notify the written URI, and every
 * returned cursor listens on the authority root, which covers all of them, so open lists are told
 * of any insert, update or delete.
 */
package com.mivorio.dev19570.app221516;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * The channels and entries of rssfeed.db. Every query is notified of any change under the
 * authority, so a list over entrieslist follows inserts into entries.
 */
public final class RSSFeedProvider extends ContentProvider {

    static final String AUTHORITY = "com.mivorio.dev19570.app221516.provider.RSSFeed";
    private static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    private static final int CHANNELS = 1;
    private static final int ENTRIES = 2;
    private static final int ENTRY = 3;
    private static final int ENTRIES_LIST = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "#" matches one numeric segment, so entries/12 is ENTRY, while entries/abc matches
        // nothing.
        MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
        MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
        MATCHER.addURI(AUTHORITY, "entries/#", ENTRY);
        MATCHER.addURI(AUTHORITY, "entrieslist", ENTRIES_LIST);
    }

    private RssDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new RssDatabaseHelper(getContext());
        return true;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            // An unknown URI makes every operation fail with IllegalArgumentException.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static String table(int match) {
        return (match == CHANNELS) ? "rssfeed_channel" : "rssfeed_entry";
    }

    private static String where(Uri uri, String selection) {
        // For entries/12 with selection "channel_id=?" and args {"7"}, this gives "(channel_id=?)
        // AND (_id=?)" with {"7", "12"}; a null selection becomes "_id=?" alone.
        return (match(uri) == ENTRY) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return (match(uri) == ENTRY) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()}) : selectionArgs;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        if (sortOrder == null && match == ENTRIES_LIST) {
            // pubdate is stored as "yyyy-MM-dd HH:mm:ss" text in UTC, so sorting it as text puts
            // the newest first; only entrieslist gets this default, and a caller's sortOrder
            // always wins.
            sortOrder = "pubdate DESC";
        }
        Cursor cursor = helper.getReadableDatabase().query(table(match), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), AUTHORITY_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        long id = helper.getWritableDatabase().insert(table(match), null, values);
        notifyChange(uri);
        // The returned URI ends in the new row id, and RssService reads the entry id from it.
        return ContentUris.withAppendedId((match == CHANNELS) ? ChannelColumns.CONTENT_URI : EntryColumns.ENTRIES_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(match(uri)), values, where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(match(uri)), where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Serves the file named in an entry's _data column, its downloaded thumbnail. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // openFileHelper reads the _data column of the row the URI selects, so the URI must be
        // entries/<id>; RssService fills that column after it saves the thumbnail.
        return openFileHelper(uri, mode);
    }
}
