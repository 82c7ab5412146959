/*
 * Stub AdBannerBase whose methods ignore their arguments and return fixed values: false from
 * showAd, addAdView and isAvailable, and zero from getAdHeight, so this class adds no ad view.
 */
package com.mivorio.dev19570.app221516;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpAdBannerC extends AdBannerBase {

    @Override
    public final boolean showAd(Activity activity, ViewGroup pnlAd, AdContext ctx){
        return false; // Always indicate that no ad is displayed
    }

    @Override
    protected final boolean addAdView(Activity activity, View viewChild) {
        return false; // no ad displayed
    }

    @Override
    protected final int getAdHeight() {
        return 0;
    }

    @Override
    protected final boolean isAvailable() {
        return false;
    }
}
