/*
 * Stand-in for the node types of the markup builder library, which can't be had here: only the
 * two constants that this app uses.
 */
package com.markup.builder.node;

public enum NodeType {
    CHARACTER,
    TAG
}
