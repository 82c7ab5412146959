/*
 * Five points at which an action runs, relative to showing and closing.
 */
package com.mivorio.dev19570.app221516;

public enum ShowTiming {
    RUN_BEFORE_SHOWING
    ,RUN_AFTER_SHOWING
    ,RUN_ON_CLOSED
    ,RUN_ON_CLOSED_OR_FAILED
    ,HANDLED_BY_SUBCLASS
}
