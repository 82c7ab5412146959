package com.mivorio.dev19570.app221516;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting for background work under Robolectric, and entries to list. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts RssService as Android would and waits until the refresh has stopped it. */
    static void refresh() throws InterruptedException {
        RssService service = Robolectric.buildService(RssService.class).create().get();
        service.onStartCommand(null, 0, 1);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    static Uri insertEntry(String title, String summary, String pubdate, String link) {
        ContentValues values = new ContentValues();
        values.put("channel_id", 1);
        values.put("title", title);
        values.put("summary", summary);
        values.put("description", summary);
        values.put("content", "<p>Body of " + title + "</p>");
        values.put("pubdate", pubdate);
        values.put("link", link);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(EntryColumns.ENTRIES_URI, values);
    }
}
