/*
 * Holds two public static ints starting at zero; isEnabled returns false.
 */
package com.mivorio.dev19570.app221516;

public final class FlagHolder {

    public static int primaryValue = 0;
    public static int secondaryValue = 0;

    public static boolean isEnabled() {
        return false;
    }

}
