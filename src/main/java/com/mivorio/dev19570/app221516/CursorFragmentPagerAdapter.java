/*
 * Builds one pager page per cursor row: getCount reports the row count, and getItem moves the
 * shared cursor to the requested row before handing it to the subclass's createFragment.
 * createFragment must read the row at once, because the next getItem, or any other user of the
 * same cursor, moves it again.
 */
package com.mivorio.dev19570.app221516;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page per row of a cursor; createFragment gets the cursor moved to the page's row.
 */
public abstract class CursorFragmentPagerAdapter extends FragmentPagerAdapter {

    protected final Context context;
    protected final Cursor cursor;

    public CursorFragmentPagerAdapter(Context context, FragmentManager fragmentManager, Cursor cursor) {
        super(fragmentManager);
        this.context = context;
        this.cursor = cursor;
    }

    public abstract Fragment createFragment(Cursor cursor);

    @Override
    public int getCount() {
        // A null cursor gives zero pages, so getItem is never asked for a page of it.
        return (cursor == null) ? 0 : cursor.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        cursor.moveToPosition(position);
        return createFragment(cursor);
    }
}
