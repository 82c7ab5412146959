/*
 * Pins down the order, values and count of the markup nodes that EntryFieldBuilder makes for one
 * feed item. The fields helper fills six fields, builds the nodes with the three flags, and
 * renders each node as name=value, marking tag nodes with a leading "<". The tests compare these
 * strings, so any change in order or in how empty values are kept will show.
 */
package com.mivorio.dev19570.app221516;

import static org.junit.Assert.assertEquals;

import com.markup.builder.node.NodeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryFieldsTest {

    private static List<String> fields(boolean includeExtras, boolean includeAllExtras, boolean extrasOption) {
        FeedItem item = new FeedItem(null, 1, true, false);
        item.setField("channel_image", "http://x/logo.png");
        item.setField("title", "T");
        item.setField("link", "http://x/1");
        item.setField("description", "D");
        item.setField("pubdate", "Mon, 14 Dec 2026 10:00:00 GMT");
        item.setField("thumb", "http://x/t.png");
        ArrayList nodes = new ArrayList();
        // The builder appends to the list it is given instead of returning a new one.
        new EntryFieldBuilder().addEntryFields(nodes, item, includeExtras, includeAllExtras, extrasOption);
        List<String> names = new ArrayList<>();
        for (Object node : nodes) {
            XmlField field = (XmlField) node;
            names.add((field.type == NodeType.TAG ? "<" : "") + field.name + "=" + field.value);
        }
        return names;
    }

    @Test
    public void entryFieldsComeInTheDocumentedOrderKeepingEmptyValues() {
        List<String> names = fields(false, true, false);
        // Fields that were never set still appear with empty values. The pubdate is reformatted
        // from the stored form into a year-month-day layout. The single tag node sits between
        // encoded and media_link.
        assertEquals(List.of("title=T", "guid=", "link=http://x/1", "description=D", "content=", "pubdate=2026-12-14 10:00:00",
                "updated=", "encoded=", "<item=item", "media_link=", "thumb=http://x/t.png", "channel_image=http://x/logo.png"),
                names.subList(0, 12));
        assertEquals(13, names.size());
        // Only the name prefix is checked, because the fetched date depends on when the test runs.
        assertEquals("fetched_date=", names.get(12).substring(0, 13));
    }

    @Test
    public void allExtrasWinOverTheChosenOnesAndNeitherFlagAddsNone() {
        assertEquals(13, fields(true, true, false).size());
        // With extras chosen but not all of them, channel_image stays last at index 11, and the
        // fetched date is dropped.
        assertEquals("channel_image=http://x/logo.png", fields(true, false, false).get(11));
        assertEquals(12, fields(true, false, false).size());
        assertEquals(13, fields(true, false, true).size());
        // Without either of the first two flags, the third adds nothing: 11 nodes, so
        // channel_image is dropped too.
        assertEquals(11, fields(false, false, true).size());
    }
}
