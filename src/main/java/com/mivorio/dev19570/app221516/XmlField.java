/*
 * A plain holder for one markup node: its type, value, attribute array and name, all final.
 */
package com.mivorio.dev19570.app221516;

import com.markup.builder.node.NodeType;

/**
 * One node of an entry's markup: its type, value, attributes and name.
 */
public class XmlField {

    final NodeType type;
    final String value;
    /**
     * The constructor stores the array it was given, so later changes by the caller show through.
     */
    final String[] attributes;
    final String name;

    public XmlField(NodeType type, String value, String[] attributes, String name) {
        this.type = type;
        this.value = value;
        this.attributes = attributes;
        this.name = name;
    }
}
