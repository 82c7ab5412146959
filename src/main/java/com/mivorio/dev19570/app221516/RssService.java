/*
 * Keeps the stored entries up to date. Each start runs refresh on a new thread, which reads every
 * channel and adds the feed_url channel if it is missing. refreshChannel then streams each feed
 * through a pull parser and fills one reused FeedItem by way of readField, and store writes every
 * entry the channel does not hold yet and downloads its thumbnail. A failing channel shows a
 * toast, and the other channels still run.
 */
package com.mivorio.dev19570.app221516;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Xml;

import org.jsoup.Jsoup;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Refreshes every channel on each start, on a thread of its own: fetches the feed, parses RSS 2.0
 * or Atom, stores the entries it does not hold yet and downloads their thumbnails. The feed of the
 * feed_url setting is made a channel first.
 */
public final class RssService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(() -> {
            refresh();
            // stopSelf with a start id stops the service only if no later start has arrived, so
            // overlapping refreshes keep it running until the last one ends.
            stopSelf(startId);
        }).start();
        // A killed service is not restarted; the next refresh comes from a new start.
        return START_NOT_STICKY;
    }

    private void refresh() {
        ContentResolver resolver = getContentResolver();
        String feedUrl = getString(R.string.feed_url);
        // The linked map keeps the query order, and the configured feed, if it has to be added,
        // comes last.
        Map<Long, String> channels = new LinkedHashMap<>();
        try (Cursor cursor = resolver.query(ChannelColumns.CONTENT_URI, new String[] {"_id", "link"}, null, null, null)) {
            while (cursor.moveToNext()) {
                channels.put(cursor.getLong(0), cursor.getString(1));
            }
        }
        // Links are compared as exact text.
        if (!channels.containsValue(feedUrl)) {
            ContentValues values = new ContentValues();
            values.put("link", feedUrl);
            channels.put(ContentUris.parseId(resolver.insert(ChannelColumns.CONTENT_URI, values)), feedUrl);
        }
        for (Map.Entry<Long, String> channel : channels.entrySet()) {
            try {
                refreshChannel(resolver, channel.getKey(), channel.getValue());
            } catch (Exception e) {
                // The toast is posted to the main looper, because this refresh thread has no
                // looper to show it from.
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, getString(R.string.refresh_failed, channel.getValue())));
            }
        }
    }

    private void refreshChannel(ContentResolver resolver, long channelId, String link) throws Exception {
        try (InputStream in = new URL(link).openStream()) {
            XmlPullParser parser = Xml.newPullParser();
            // Elements keep their usual prefixes (content:encoded, media:thumbnail) and xml:base.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            FeedItem item = new FeedItem(resolver, channelId, true, false);
            // The feed base is set from the feed's own address before any element is read, so
            // relative entry bases resolve against it.
            item.setField("feed_xmlbase", link);
            boolean inItem = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Names are lowercased, so pubDate matches "pubdate" in readField; text events
                // have no name and get "".
                String name = (parser.getName() == null) ? "" : parser.getName().toLowerCase(Locale.US);
                boolean itemTag = name.equals("item") || name.equals("entry");
                if (event == XmlPullParser.START_TAG) {
                    String base = parser.getAttributeValue(null, "xml:base");
                    if (itemTag) {
                        // The same FeedItem is reset for every entry, while the feed base and
                        // channel image survive.
                        item.reset();
                        inItem = true;
                        setField(item, "xmlbase", base);
                    } else if (inItem) {
                        readField(parser, name, item);
                    } else if (name.equals("url") || name.equals("logo")) {
                        // RSS url and Atom logo outside an entry give the channel image; nextText
                        // consumes the element up to its end tag.
                        item.setField("channel_image", parser.nextText());
                    } else {
                        // Any other element outside the entries may carry an xml:base, which then
                        // replaces the feed base.
                        setField(item, "feed_xmlbase", base);
                    }
                } else if (event == XmlPullParser.END_TAG && itemTag) {
                    inItem = false;
                    // The entry is stored at its closing tag, once all of its children have been
                    // read.
                    store(resolver, channelId, link, item);
                }
            }
        }
    }

    private static void setField(FeedItem item, String element, String value) {
        // Absent attributes are skipped, because FeedItem.setField calls methods on the value for
        // bases and links.
        if (value != null) {
            item.setField(element, value);
        }
    }

    /** Hands one element of an item to the FeedItem under the name that setField knows. */
    private static void readField(XmlPullParser parser, String name, FeedItem item) throws Exception {
        switch (name) {
            case "title":
                item.setField("title", parser.nextText());
                break;
            case "guid":
            case "id":
                item.setField("guid", parser.nextText());
                break;
            case "link":
                String href = parser.getAttributeValue(null, "href");
                String rel = parser.getAttributeValue(null, "rel");
                // RSS gives the link as text and Atom as href: no rel or rel alternate is the
                // entry link, rel enclosure is the media link, and any other rel is ignored.
                if (href == null) {
                    item.setField("link", parser.nextText());
                } else if (rel == null || rel.equals("alternate")) {
                    item.setField("link", href);
                } else if (rel.equals("enclosure")) {
                    item.setField("media_link", href);
                }
                break;
            case "description":
            case "summary":
                item.setField("description", parser.nextText());
                break;
            case "content":
                item.setField("content", parser.nextText());
                break;
            // With namespace processing off, the prefix is matched exactly as the feed writes it.
            case "content:encoded":
                item.setField("encoded", parser.nextText());
                break;
            case "pubdate":
            case "published":
            case "dc:date":
                // All three date elements go to pubdate, and a later one overwrites an earlier
                // one.
                item.setField("pubdate", parser.nextText());
                break;
            case "updated":
                item.setField("updated", parser.nextText());
                break;
            case "media:thumbnail":
                setField(item, "thumb", parser.getAttributeValue(null, "url"));
                break;
            case "enclosure":
            case "media:content":
                setField(item, "media_link", parser.getAttributeValue(null, "url"));
                break;
            default:
                break;
        }
    }

    /** Stores the item unless the channel holds it already (same guid, else same link). */
    private static void store(ContentResolver resolver, long channelId, String channelLink, FeedItem item) {
        // Content wins over content:encoded, and that HTML plus the description is searched for an
        // image when no media:thumbnail was given.
        String html = item.content.equals("") ? item.encoded : item.content;
        item.extractThumbnail(html + item.description);
        // Duplicates are found within this channel only, by guid when there is one and else by
        // link; the same guid in another channel is stored again.
        boolean byGuid = !item.guid.equals("");
        try (Cursor cursor = resolver.query(EntryColumns.ENTRIES_URI, new String[] {"_id"}, "channel_id=? AND " + (byGuid ? "guid=?" : "link=?"),
                new String[] {String.valueOf(channelId), byGuid ? item.guid : item.link}, null)) {
            if (cursor.getCount() > 0) {
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("title", item.title);
        values.put("description", item.description);
        // summary is the description with its markup stripped to plain text.
        values.put("summary", Jsoup.parse(item.description).text());
        values.put("content", html);
        values.put("link", item.link);
        values.put("pubdate", item.pubDate);
        values.put("updated", item.updatedDate);
        values.put("thumb", item.thumbUrl);
        values.put("media_link", item.mediaLink);
        values.put("guid", item.guid);
        Uri entryUri = resolver.insert(EntryColumns.ENTRIES_URI, values);
        if (item.thumbUrl != null && !item.thumbUrl.equals("")) {
            // The file is named by the new entry's id, taken from the insert URI.
            File file = new File(RssDatabaseHelper.getCacheDir(), entryUri.getLastPathSegment());
            try (InputStream in = new URL(new URL(channelLink), item.thumbUrl).openStream()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                ContentValues data = new ContentValues();
                data.put("_data", file.getAbsolutePath());
                // The _data column lets RSSFeedProvider.openFile serve this file for the entry.
                resolver.update(entryUri, data, null, null);
            } catch (IOException e) {
                // The entry stays without a thumbnail and the list shows the default image.
            }
        }
    }
}
