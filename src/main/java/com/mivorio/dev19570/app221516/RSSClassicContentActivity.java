/*
 * Shows the stored entries in a ViewPager, in the same newest-first order as the list, and opens
 * at the entry whose _id came in the intent. The activity and its EntryPagerAdapter share one
 * cursor, so every read here first moves it to the page shown. After each page change the share
 * intent is rebuilt, so the Share action always sends the current entry's title and link.
 */
package com.mivorio.dev19570.app221516;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The reader: the list's entries one per page, opened at the entry that was tapped, with a Share
 * action for the page shown.
 */
public final class RSSClassicContentActivity extends SherlockFragmentActivity implements ShareEnabledCheck {

    static final String EXTRA_ENTRY_ID = "entry_id";
    private static final String SHARE_KEY = "entry";

    /** The text size of every page, in percent. */
    int displayOptions = 100;
    ViewPager pager;
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pager.setId(R.id.pager);
        setContentView(pager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(new HomeUpPolicy().shouldUseHomeAsUp(this, getString(R.string.home_up)));

        // This is the same URI the list uses, so the provider's pubdate DESC sort makes page
        // positions match the list rows.
        cursor = getContentResolver().query(EntryColumns.ENTRIES_LIST_URI, null, null, null, null);
        pager.setAdapter(new EntryPagerAdapter(this, this, getSupportFragmentManager(), cursor));
        // An id that matches no row, including the default -1, leaves the pager on the first page.
        long entryId = getIntent().getLongExtra(EXTRA_ENTRY_ID, -1);
        while (cursor.moveToNext()) {
            if (cursor.getLong(cursor.getColumnIndexOrThrow("_id")) == entryId) {
                // With false the pager jumps to the page without the scroll animation.
                pager.setCurrentItem(cursor.getPosition(), false);
                break;
            }
        }
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateShareIntent();
            }
        });
        // Needed for the starting page, because onPageSelected does not fire for it.
        updateShareIntent();
    }

    @Override
    protected void onDestroy() {
        // The cursor was queried by this activity, so this activity closes it.
        cursor.close();
        super.onDestroy();
    }

    /** The entry's content, else its description. */
    static String getEntryContent(Cursor cursor) {
        String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        // Content that is null or "" falls back to the description, which may itself be null.
        return (content == null || content.equals("")) ? cursor.getString(cursor.getColumnIndexOrThrow("description")) : content;
    }

    private String shownColumn(String column) {
        // The shared cursor is moved before every read, so moves made by the adapter in between do
        // no harm; with no rows the move fails and null is returned.
        return cursor.moveToPosition(pager.getCurrentItem()) ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
    }

    private void updateShareIntent() {
        String title = shownColumn("title");
        String link = shownColumn("link");
        // The intent is stored under SHARE_KEY, the same key that onCreateOptionsMenu sets on the
        // ShareActionProvider.
        ShareIntentFactory.get(this, SHARE_KEY).intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
    }

    @Override
    public boolean isShareEnabled() {
        String link = shownColumn("link");
        // Share is offered only when the page shown has a non-empty link.
        return link != null && !link.equals("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ShareActionProvider provider = new ShareActionProvider(this);
        provider.shareKey = SHARE_KEY;
        provider.shareEnabledCheck = this;
        menu.add(0, R.id.share, 0, R.string.share)
                .setActionProvider(provider)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and returns to whatever started it, without building the
            // manifest parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
