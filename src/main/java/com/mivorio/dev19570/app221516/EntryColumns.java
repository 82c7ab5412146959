/*
 * Holds the two content URIs for feed entries. The entries URI, with an entry id appended, is what
 * EntryListAdapter uses as the thumbnail cache key and what ThumbnailLoadTask reads the image
 * from.
 */
package com.mivorio.dev19570.app221516;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EntryColumns
    implements BaseColumns
{

    public static final Uri ENTRIES_LIST_URI = Uri.parse("content://com.mivorio.dev19570.app221516.provider.RSSFeed/entrieslist");
    public static final Uri ENTRIES_URI = Uri.parse("content://com.mivorio.dev19570.app221516.provider.RSSFeed/entries");
}
