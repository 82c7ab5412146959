/*
 * Drives the real list activity and feed service under Robolectric, with no assertions. It waits
 * out the service's work in two phases: first the background run until the service stops itself,
 * then the main looper so the posted results reach the list. After that it prints what is on
 * screen and saves a picture of the window.
 */
package com.mivorio.dev19570.app221516;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, not a test: Robolectric plays the phone. It opens the entry list, runs the
 * refresh that the list starts, prints the rows on screen and writes target/app-start.png.
 * Run: mvn -B test -Dtest=AppStart (with a feed served at the feed_url setting).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        RSSListActivity activity = Robolectric.buildActivity(RSSListActivity.class).setup().get();
        // The intent that the activity queued is reused to build the service; onStartCommand is
        // then called directly with a null intent and start id 1.
        RssService service = Robolectric.buildService(RssService.class, shadowOf(activity).getNextStartedService()).create().get();
        service.onStartCommand(null, 0, 1);
        // It polls for up to 300 × 100 ms, about 30 seconds, for the service to stop itself; if it
        // never does, the test carries on.
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of idling the main looper, with real sleeps in between, let the work
            // posted from other threads land and the list lay out.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        ListView list = activity.listView;
        // Only the rows laid out become children, so the first count can be lower than the
        // adapter's count.
        System.out.println("Entries on screen: " + list.getChildCount() + " of " + list.getCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("- " + text(row, R.id.entry_title) + " | " + text(row, R.id.entry_description) + " | " + text(row, R.id.entry_date));
        }
        View window = activity.getWindow().getDecorView();
        // Native graphics mode is what makes this draw produce real pixels; FileOutputStream needs
        // the target directory to exist already.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
    }

    private static CharSequence text(View row, int id) {
        TextView view = row.findViewById(id);
        // Hidden views print as empty, so a row's missing parts don't show stale text.
        return view.getVisibility() == View.VISIBLE ? view.getText() : "";
    }
}
