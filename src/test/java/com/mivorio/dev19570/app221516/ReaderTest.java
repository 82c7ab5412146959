package com.mivorio.dev19570.app221516;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private static RSSClassicContentActivity openAt(Uri entry) {
        Intent intent = new Intent().putExtra(RSSClassicContentActivity.EXTRA_ENTRY_ID, Long.parseLong(entry.getLastPathSegment()));
        return Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
    }

    private static RSSContentFragment shownPage(RSSClassicContentActivity reader) {
        return (RSSContentFragment) reader.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + reader.pager.getCurrentItem());
    }

    @Test
    public void readerOpensAtTheTappedEntryAndPagesToTheNext() {
        TestSupport.insertEntry("Newest", "", "2026-12-03 00:00:00", "http://x/1");
        Uri middle = TestSupport.insertEntry("Middle", "", "2026-12-02 00:00:00", "http://x/2");
        TestSupport.insertEntry("Oldest", "", "2026-12-01 00:00:00", "http://x/3");
        RSSClassicContentActivity reader = openAt(middle);
        assertEquals(1, reader.pager.getCurrentItem());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(shownPage(reader).webView).getLastLoadDataWithBaseURL();
        assertEquals("http://x/2", page.baseUrl);
        assertTrue(page.data.startsWith("<h2>Middle</h2><p>"));
        assertTrue(page.data.endsWith("</p><p>Body of Middle</p>"));
        assertFalse(page.data.contains("<p></p>"));

        reader.pager.setCurrentItem(2);
        assertTrue(shadowOf(shownPage(reader).webView).getLastLoadDataWithBaseURL().data.contains("Oldest"));
    }

    @Test
    public void webViewClientSendsSchemesToAppsAndTappedLinksToTheBrowser() {
        RSSContentFragment page = shownPage(openAt(TestSupport.insertEntry("E", "", "2026-12-01 00:00:00", "http://x/1")));
        WebView webView = page.webView;
        ContentWebViewClient client = (ContentWebViewClient) shadowOf(webView).getWebViewClient();
        ShadowWebView shadowWebView = shadowOf(webView);

        client.shouldOverrideUrlLoading(webView, "tel:123");
        Intent dial = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        client.shouldOverrideUrlLoading(webView, "mailto:a@b.c");
        assertEquals("mailto:a@b.c", shadowOf(page.getActivity()).getNextStartedActivity().getDataString());

        client.shouldOverrideUrlLoading(webView, "http://x/redirect");
        assertEquals("http://x/redirect", shadowWebView.getLastLoadedUrl());
        shadowWebView.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://x/tapped"));
        client.shouldOverrideUrlLoading(webView, "http://x/tapped");
        Intent browser = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://x/tapped", browser.getDataString());
        assertEquals("http://x/redirect", shadowWebView.getLastLoadedUrl());

        client.onPageStarted(webView, "http://x/1", null);
        assertTrue(page.loading);
        assertEquals(View.VISIBLE, page.progress.getVisibility());
        client.onPageFinished(webView, "http://x/1");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.loading);
        assertEquals(View.GONE, page.progress.getVisibility());
    }

    private static MenuBuilder shareMenu(RSSClassicContentActivity reader) {
        MenuBuilder menu = new MenuBuilder(reader);
        reader.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        menu.performIdentifierAction(R.id.share, 0);
        return menu;
    }

    @Test
    public void shareListsTheAppsThatTakeItAndStartsTheChosenOneWithTheShownEntry() throws Exception {
        ComponentName app = new ComponentName("org.example.share", "org.example.share.Share");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        RSSClassicContentActivity reader = openAt(TestSupport.insertEntry("Shared", "", "2026-12-01 00:00:00", "http://x/shared"));

        MenuBuilder menu = shareMenu(reader);
        android.view.SubMenu targets = menu.findItem(R.id.share).getSubMenu();
        assertEquals(1, targets.size());
        assertTrue(targets.getItem(0).isEnabled());
        targets.performIdentifierAction(0, 0);
        Intent started = shadowOf(reader).getNextStartedActivity();
        assertEquals(app, started.getComponent());
        assertEquals("Shared\nhttp://x/shared", started.getStringExtra(Intent.EXTRA_TEXT));

        RSSClassicContentActivity noLink = openAt(TestSupport.insertEntry("No link", "", "2026-12-02 00:00:00", ""));
        assertFalse(shareMenu(noLink).findItem(R.id.share).getSubMenu().getItem(0).isEnabled());
    }

    @Test
    public void upIsShownAndGoesBack() {
        RSSClassicContentActivity reader = openAt(TestSupport.insertEntry("E", "", "2026-12-01 00:00:00", "http://x/1"));
        assertTrue((reader.getSupportActionBar().getDisplayOptions() & com.actionbarsherlock.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        reader.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertTrue(reader.isFinishing());
    }
}
