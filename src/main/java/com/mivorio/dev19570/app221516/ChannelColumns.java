/*
 * Publishes the content URI for channel rows and inherits the _id and _count column names from
 * BaseColumns.
 */
package com.mivorio.dev19570.app221516;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChannelColumns
    implements BaseColumns
{

    public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev19570.app221516.provider.RSSFeed/channels");
}
