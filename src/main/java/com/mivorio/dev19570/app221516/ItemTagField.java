/*
 * Passes tag to XmlField both before and after an empty String array, and keeps the
 * EntryFieldBuilder it was built with.
 */
package com.mivorio.dev19570.app221516;

import com.markup.builder.node.NodeType;

/**
 * The node that names the tag of the item whose fields follow it.
 */
final class ItemTagField extends XmlField {

    final EntryFieldBuilder builder;

    ItemTagField(EntryFieldBuilder builder, NodeType type, String tag) {
        super(type, tag, new String[0], tag);
        this.builder = builder;
    }
}
