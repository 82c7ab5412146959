/*
 * Builds one RSSContentFragment for each cursor row shown in a pager. Each fragment gets the
 * entry's title, its link, content from RSSClassicContentActivity.getEntryContent, a relative date
 * and the activity's display options. The date text stays empty when pubdate is missing, empty or
 * unparseable.
 */
package com.mivorio.dev19570.app221516;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

public final class EntryPagerAdapter extends CursorFragmentPagerAdapter
{

    final RSSClassicContentActivity activity;

    public EntryPagerAdapter(RSSClassicContentActivity contentActivity, Context context, FragmentManager fragmentManager, Cursor cursor)
    {
        super(context, fragmentManager, cursor);
        activity = contentActivity;
    }

    @Override
    public final Fragment createFragment(Cursor cursor)
    {
        // Column indexes are looked up on every call, so the cursor must have title, link and
        // pubdate columns or this throws.
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        String content = RSSClassicContentActivity.getEntryContent(cursor);
        String dateText = "";
        String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        if (pubDate != null && !pubDate.equals(""))
        {
            Date date = DateUtil.parseDate(pubDate);
            Date now = new Date();
            if (date != null)
                dateText = DateUtil.formatRelative(date, now);
        }
        return RSSContentFragment.newInstance(title, link, content, dateText, activity.displayOptions);
    }
}
