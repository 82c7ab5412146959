/*
 * Shows every stored entry, newest first, in a list above the ad panel, and opens
 * RSSClassicContentActivity at the entry that was tapped. Every creation of the screen and the
 * Refresh menu item start RssService. The remaining menu items open the Twitter screens, matched
 * by position in two parallel arrays.
 */
package com.mivorio.dev19570.app221516;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The launcher: every stored entry, newest first, and the ad panel below them. Opening it
 * refreshes the feeds; its menu refreshes again and opens the Twitter screens.
 */
public final class RSSListActivity extends SherlockFragmentActivity {

    /**
     * Both arrays are indexed together by menu id minus one, so they must keep the same length and
     * order.
     */
    private static final Class[] TWITTER_SCREENS = {TwitterHomeScreen.class, TwitterMentionsScreen.class, TwitterProfileScreen.class, TwitterSearchScreen.class};
    private static final int[] TWITTER_TITLES = {R.string.twitter_home, R.string.twitter_mentions, R.string.twitter_profile, R.string.twitter_search};

    ListView listView;
    SlidingPanel adPanel;
    private EntryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        adPanel = new SlidingPanel(this);
        adPanel.setId(R.id.ad_panel);
        // Height 0 with weight 1 lets the list take all the height the panel leaves.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(adPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(layout);

        Cursor cursor = getContentResolver().query(EntryColumns.ENTRIES_LIST_URI, null, null, null, null);
        adapter = new EntryListAdapter(this, cursor, listView, R.layout.entry_list_row, (byte) 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, RSSClassicContentActivity.class).putExtra(RSSClassicContentActivity.EXTRA_ENTRY_ID, id)));

        // When the banner shows no ad, the empty panel is slid out of the way.
        if (!new NoOpAdBannerA().showAd(this, adPanel, new AdContext())) {
            adPanel.slideOut();
        }
        startService(new Intent(this, RssService.class));
    }

    @Override
    protected void onDestroy() {
        // Takes the cursor away from the adapter as the screen goes away.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.refresh);
        for (int i = 0; i < TWITTER_TITLES.length; i++) {
            // These ids follow Refresh's 0, so for example id 2 opens TwitterMentionsScreen.
            menu.add(0, i + 1, i + 1, TWITTER_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 0) {
            startService(new Intent(this, RssService.class));
        } else if (id <= TWITTER_SCREENS.length) {
            startActivity(new Intent(this, TWITTER_SCREENS[id - 1]));
        } else {
            // Ids above the array length, such as the home button's, go to the superclass.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
