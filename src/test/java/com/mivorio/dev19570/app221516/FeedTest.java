package com.mivorio.dev19570.app221516;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
            + "<title>R</title><link>http://x/</link><item><title>One</title><link>http://x/1</link><guid>r1</guid>"
            + "<description>&lt;b&gt;Hello&lt;/b&gt; world</description><pubDate>Mon, 14 Dec 2026 10:00:00 +0100</pubDate>"
            + "<media:thumbnail url=\"thumb.png\"/></item>"
            + "<item><title>Two</title><link>http://x/2</link><description>Plain</description></item></channel></rss>";
    private static final String ATOM = "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>A</title>"
            + "<entry><title>Atom one</title><id>a1</id><link rel=\"alternate\" href=\"http://y/1\"/>"
            + "<summary>Sum</summary><content type=\"html\">&lt;p&gt;Full&lt;/p&gt;</content>"
            + "<updated>2026-12-13T08:30:00Z</updated><published>2026-12-12T08:30:00.000+02:00</published></entry></feed>";
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private HttpServer server;
    private String base;

    @Before
    public void serveFeeds() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("/rss.xml", RSS.getBytes(StandardCharsets.UTF_8));
        files.put("/atom.xml", ATOM.getBytes(StandardCharsets.UTF_8));
        files.put("/thumb.png", PNG);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private long addChannel(String path) {
        ContentValues values = new ContentValues();
        values.put("link", base + path);
        return Long.parseLong(resolver.insert(ChannelColumns.CONTENT_URI, values).getLastPathSegment());
    }

    private int count(String selection, String... args) {
        try (Cursor cursor = resolver.query(EntryColumns.ENTRIES_URI, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void refreshStoresRssAndAtomEntriesOnceWithTheirThumbnail() throws Exception {
        addChannel("/rss.xml");
        addChannel("/atom.xml");
        TestSupport.refresh();

        try (Cursor c = resolver.query(EntryColumns.ENTRIES_LIST_URI, null, "guid IN ('r1','a1')", null, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("One", c.getString(c.getColumnIndex("title")));
            assertEquals("Hello world", c.getString(c.getColumnIndex("summary")));
            assertEquals("2026-12-14 09:00:00", c.getString(c.getColumnIndex("pubdate")));
            assertEquals("thumb.png", c.getString(c.getColumnIndex("thumb")));
            Uri entry = Uri.withAppendedPath(EntryColumns.ENTRIES_URI, c.getString(c.getColumnIndex("_id")));
            try (InputStream in = resolver.openInputStream(entry)) {
                assertArrayEquals(PNG, in.readAllBytes());
            }
            c.moveToNext();
            assertEquals("http://y/1", c.getString(c.getColumnIndex("link")));
            assertEquals("<p>Full</p>", c.getString(c.getColumnIndex("content")));
            assertEquals("2026-12-12 06:30:00", c.getString(c.getColumnIndex("pubdate")));
            assertEquals("2026-12-13 08:30:00", c.getString(c.getColumnIndex("updated")));
        }
        assertEquals(1, count("link=?", "http://x/2"));

        TestSupport.refresh();
        assertEquals(3, count("link LIKE 'http://_/%'"));
    }

    @Test
    public void aFeedThatFailsIsToldAndTheOthersStillRefresh() throws Exception {
        addChannel("/missing.xml");
        addChannel("/rss.xml");
        TestSupport.refresh();
        assertTrue(ShadowToast.showedToast("Could not refresh " + base + "/missing.xml"));
        assertEquals(2, count("link LIKE 'http://x/%'"));
    }

    @Test
    public void constructionTrimsChannelsOverTwoHundredEntriesToTheirNewestHundred() throws Exception {
        SQLiteDatabase db = new RssDatabaseHelper(context).getWritableDatabase();
        File cacheDir = RssDatabaseHelper.getCacheDir();
        cacheDir.mkdirs();
        File oldest = new File(cacheDir, "oldest");
        File newest = new File(cacheDir, "newest");
        oldest.createNewFile();
        newest.createNewFile();
        for (int i = 0; i < 201; i++) {
            ContentValues values = new ContentValues();
            values.put("channel_id", 7);
            values.put("pubdate", String.format("2026-01-01 00:%02d:%02d", i / 60, i % 60));
            values.put("_data", i == 0 ? oldest.getPath() : i == 200 ? newest.getPath() : null);
            db.insert("rssfeed_entry", null, values);
            values.put("channel_id", 8);
            if (i < 150) {
                db.insert("rssfeed_entry", null, values);
            }
        }
        db.execSQL("INSERT INTO rssfeed_channel (_id) VALUES (7), (8)");

        new RssDatabaseHelper(context);

        assertEquals(100, count("channel_id=7"));
        assertEquals(1, count("channel_id=7 AND pubdate='2026-01-01 00:03:20'"));
        assertEquals(150, count("channel_id=8"));
        assertFalse(oldest.exists());
        assertTrue(newest.exists());
    }

    @Test
    public void upgradeFromVersionOneAddsTheLaterColumns() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("rssfeed.db"), null);
        old.execSQL("CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT)");
        old.execSQL("CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,pubdate TEXT,_data TEXT)");
        old.execSQL("INSERT INTO rssfeed_entry (title) VALUES ('kept')");
        old.setVersion(1);
        old.close();

        try (Cursor c = new RssDatabaseHelper(context).getReadableDatabase().rawQuery("SELECT title, media_link, guid, last_update FROM rssfeed_entry", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("kept", c.getString(0));
        }
    }

    @Test
    public void feedItemRules() {
        FeedItem item = new FeedItem(null, 1, true, false);
        item.setField("feed_xmlbase", "http://site/feeds/all.xml");
        item.setField("xmlbase", "/posts/");
        item.setField("link", "/a.html");
        assertEquals("http://site/feeds/posts/a.html", item.link);
        item.setField("link", "https://secure.example.org/b.html");
        assertEquals("https://secure.example.org/b.html", item.link);
        item.reset();
        item.setField("feed_xmlbase", "http://example.com");
        item.setField("xmlbase", "posts/");
        item.setField("link", "a.html");
        assertEquals("http://example.com/posts/a.html", item.link);
        item.reset();
        item.setField("xmlbase", "https://other.example.org/blog/");
        item.setField("link", "c.html");
        assertEquals("https://other.example.org/blog/c.html", item.link);
        item.setField("description", "a");
        item.setField("description", "b");
        assertEquals("a b", item.description);
        assertFalse(item.hasDate);
        assertEquals(item.fetchedDate, item.pubDate);
        item.setField("pubdate", "no date");
        assertEquals("", item.pubDate);

        assertTrue(item.extractThumbnail("<p><img src=\"x.png\"><img src=\"y.png\"></p>"));
        assertEquals("x.png", item.thumbUrl);
        assertFalse(item.extractThumbnail("<img src=\"z.png\">"));
        assertEquals("x.png", item.thumbUrl);
        item.reset();
        assertFalse(item.extractThumbnail("<img alt=\"none\">"));
    }

    @Test
    public void datesParseRfc822AndIso8601AndStoreSortableText() {
        assertEquals("2026-12-14 09:00:00", DateUtil.formatDate(DateUtil.parseDate("Mon, 14 Dec 2026 10:00:00 +0100")));
        assertEquals("2026-12-14 10:00:00", DateUtil.formatDate(DateUtil.parseDate("14 Dec 2026 10:00:00 GMT")));
        assertEquals("2026-12-14 08:00:00", DateUtil.formatDate(DateUtil.parseDate("2026-12-14T10:00:00+02:00")));
        assertEquals("2026-12-14 08:00:00", DateUtil.formatDate(DateUtil.parseDate("2026-12-14 08:00:00")));
        assertNull(DateUtil.parseDate("yesterday"));
        assertEquals("5 minutes ago", DateUtil.formatRelative(DateUtil.parseDate("2026-12-14 08:00:00"), DateUtil.parseDate("2026-12-14 08:05:00")));
    }
}
