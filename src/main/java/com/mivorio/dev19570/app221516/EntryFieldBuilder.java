/*
 * Turns a feed item's value map into a list of XmlField entries for a markup builder. Fixed keys
 * are copied in a set order as character fields, and any key that is absent is skipped. An ITEM
 * value becomes a tag field. The item then appends its own fields and, depending on the flags, its
 * extras.
 */
package com.mivorio.dev19570.app221516;

import com.markup.builder.node.NodeType;

import java.util.ArrayList;
import java.util.Map;

public final class EntryFieldBuilder
{

    /**
     * Wraps a value as a CHARACTER node with no attributes under the given name.
     */
    public static void addCharacterField(ArrayList arraylist, String name, String value)
    {
        arraylist.add(new XmlField(NodeType.CHARACTER, value, new String[0], name));
    }

    /**
     * includeAllExtras takes precedence over includeExtras. When only includeExtras is set,
     * addExtras receives true as its second argument, because includeAllExtras is false on that
     * path, together with extrasOption.
     */
    public final void addEntryFields(ArrayList arraylist, FeedItem feeditem, boolean includeExtras, boolean includeAllExtras, boolean extrasOption)
    {
        Map map = feeditem.getValues();
        String value = (String)map.get("title");
        if(value != null)
        {
            addCharacterField(arraylist, "title", value);
        }
        value = (String)map.get("guid");
        if(value != null)
        {
            addCharacterField(arraylist, "guid", value);
        }
        value = (String)map.get("link");
        if(value != null)
        {
            addCharacterField(arraylist, "link", value);
        }
        value = (String)map.get("description");
        if(value != null)
        {
            addCharacterField(arraylist, "description", value);
        }
        value = (String)map.get("content");
        if(value != null)
        {
            addCharacterField(arraylist, "content", value);
        }
        value = (String)map.get("pubdate");
        if(value != null)
        {
            addCharacterField(arraylist, "pubdate", value);
        }
        value = (String)map.get("updated");
        if(value != null)
        {
            addCharacterField(arraylist, "updated", value);
        }
        value = (String)map.get("encoded");
        if(value != null)
        {
            addCharacterField(arraylist, "encoded", value);
        }
        value = (String)map.get("ITEM");
        if(value != null)
        {
            arraylist.add(new ItemTagField(this, NodeType.TAG, value));
        }
        // The item's own fields come after the fixed ones, so they appear later in the list.
        feeditem.addFields(arraylist);
        if(includeAllExtras)
        {
            feeditem.addAllExtras(arraylist);
        } else
        if(includeExtras)
        {
            feeditem.addExtras(arraylist, !includeAllExtras, extrasOption);
            return;
        }
    }
}
