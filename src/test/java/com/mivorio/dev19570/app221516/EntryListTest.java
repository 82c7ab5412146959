/*
 * Checks the entry list screen against rows inserted through TestSupport. The tests cover the
 * order, the text and the thumbnails shown, and scroll position kept when rows arrive. They also
 * check the reader intent on a tap, the refresh and Twitter menu items, and the ad panel's
 * hide-and-restore. Each test opens a fresh activity through Robolectric's full setup, so it
 * starts resumed. Entry ages are relative to now, so order and "minutes ago" text hold whenever
 * they run.
 */
package com.mivorio.dev19570.app221516;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EntryListTest {

    private static RSSListActivity open() {
        // setup runs create, start and resume, so the list is laid out and the refresh service is
        // already queued.
        return Robolectric.buildActivity(RSSListActivity.class).setup().get();
    }

    private static String minutesAgo(int minutes) {
        // The minutes are multiplied by a long constant, so the millisecond arithmetic is done in
        // long and can't overflow an int.
        return DateUtil.formatDate(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void listShowsStoredEntriesNewestFirstWithThumbnails() throws Exception {
        // Only this older entry gets a thumbnail below, which lets the two rows be told apart.
        Uri withThumb = TestSupport.insertEntry("Older <b>bold</b>", "A summary", minutesAgo(5), "http://x/1");
        TestSupport.insertEntry("Same", "Same", minutesAgo(2), "http://x/2");
        File file = File.createTempFile("thumb", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file only needs to exist with some content, so its path can be stored in the
            // row's _data column.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        ContentValues values = new ContentValues();
        values.put("thumb", "http://x/t.png");
        values.put("_data", file.getPath());
        // The update goes through the content resolver, as the app's own writes would, before the
        // activity opens.
        RuntimeEnvironment.getApplication().getContentResolver().update(withThumb, values, null, null);

        RSSListActivity activity = open();
        View newest = activity.listView.getChildAt(0);
        View older = activity.listView.getChildAt(1);
        // The entry from 2 minutes ago sorts above the one from 5 minutes ago.
        assertEquals("Same", text(newest, R.id.entry_title).getText().toString());
        // Its description equals its title, and the test expects that description to be hidden.
        assertEquals(View.GONE, text(newest, R.id.entry_description).getVisibility());
        assertEquals("2 minutes ago", text(newest, R.id.entry_date).getText().toString());
        // A row without a thumbnail shows the default feed drawable.
        assertEquals(R.drawable.rss_feed_default, shadowOf(((ImageView) newest.findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId());
        // The markup in the stored title is dropped, and only its text is shown.
        assertEquals("Older bold", text(older, R.id.entry_title).getText().toString());
        assertEquals("A summary", text(older, R.id.entry_description).getText().toString());

        ImageView thumbnail = older.findViewById(R.id.thumbnail);
        // The test takes a cleared tag as the sign that the asynchronous thumbnail load is done,
        // then expects a drawable that is not the default.
        TestSupport.waitFor(() -> thumbnail.getTag() == null);
        assertNotNull(thumbnail.getDrawable());
        assertNotEquals(R.drawable.rss_feed_default, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newEntriesKeepTheFirstVisibleEntryAtTheTop() throws Exception {
        for (int i = 0; i < 30; i++) {
            // Ages of 100 to 129 minutes make Entry 0 the newest, so it sits first.
            TestSupport.insertEntry("Entry " + i, "", minutesAgo(100 + i), "http://x/" + i);
        }
        RSSListActivity activity = open();
        // Scrolling one top-row height at a time moves the list well past the top, to position 10
        // or beyond.
        while (activity.listView.getFirstVisiblePosition() < 10) {
            activity.listView.scrollListBy(activity.listView.getChildAt(0).getHeight());
        }
        String top = text(activity.listView.getChildAt(0), R.id.entry_title).getText().toString();

        for (int i = 0; i < 3; i++) {
            // These newer entries, 0 to 2 minutes old, all sort above every existing row, which
            // would push the view down if the position were not kept.
            TestSupport.insertEntry("New " + i, "", minutesAgo(i), "http://x/new" + i);
        }
        // The activity is not reopened; the count reaching 33 shows the list picked up the inserts
        // on its own.
        TestSupport.waitFor(() -> activity.listView.getCount() == 33);
        // The same entry must still be the first child after three rows were added above it.
        assertEquals(top, text(activity.listView.getChildAt(0), R.id.entry_title).getText().toString());
    }

    @Test
    public void tappingAnEntryOpensTheReaderAtIt() {
        TestSupport.insertEntry("First", "", minutesAgo(1), "http://x/1");
        Uri second = TestSupport.insertEntry("Second", "", minutesAgo(2), "http://x/2");
        RSSListActivity activity = open();
        // At 2 minutes old, Second is at position 1, under First.
        activity.listView.performItemClick(activity.listView.getChildAt(1), 1, activity.listView.getItemIdAtPosition(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), started.getComponent().getClassName());
        // The extra must equal the database id at the end of the inserted row's URI; -1 is only
        // the default if the extra is missing.
        assertEquals(Long.parseLong(second.getLastPathSegment()), started.getLongExtra(RSSClassicContentActivity.EXTRA_ENTRY_ID, -1));
    }

    @Test
    public void openingRefreshesAndTheMenuRefreshesAndOpensTheTwitterScreens() {
        RSSListActivity activity = open();
        // getNextStartedService takes the intent off the queue, so the check after the menu click
        // sees only the new start.
        assertEquals(RssService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // Item 0 is refresh and starts the same service again.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        assertEquals(RssService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        Class[] screens = {TwitterHomeScreen.class, TwitterMentionsScreen.class, TwitterProfileScreen.class, TwitterSearchScreen.class};
        for (int i = 0; i < screens.length; i++) {
            // Items 1 to 4 open the four Twitter screens in this order.
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i + 1));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theAdPanelSlidesAwayWithoutAnAdAndKeepsItsStateWhenShown() {
        RSSListActivity activity = open();
        // Idling one second lets the panel's slide-out finish when no ad has loaded.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.adPanel.getVisibility());

        SlidingPanel panel = activity.adPanel;
        // The panel is slid in so the saved state records it as shown, the opposite of its current
        // GONE.
        panel.slideIn();
        SparseArray<Parcelable> states = new SparseArray<>();
        panel.saveHierarchyState(states);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(states.get(R.id.ad_panel), 0);
        parcel.setDataPosition(0);
        // The state is passed through a real Parcel, so writeToParcel and CREATOR are both used,
        // not just the object in memory.
        states.put(R.id.ad_panel, parcel.readParcelable(getClass().getClassLoader()));

        SlidingPanel restored = new SlidingPanel(activity);
        // The new panel gets the same id so restoreHierarchyState finds its entry in the array.
        restored.setId(R.id.ad_panel);
        restored.setVisibility(View.GONE);
        restored.restoreHierarchyState(states);
        // Starting GONE and ending VISIBLE shows that the visibility came from the restored state.
        assertEquals(View.VISIBLE, restored.getVisibility());
    }
}
