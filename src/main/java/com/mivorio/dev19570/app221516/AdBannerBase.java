/*
 * Ad banners that fill a screen's panel; RSSListActivity passes its ad panel to showAd and slides
 * the panel out when showAd returns false.
 */
package com.mivorio.dev19570.app221516;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad banner that can be asked to fill a panel of the screen.
 */
public abstract class AdBannerBase {

    /** Fills pnlAd with an ad; false when no ad is shown. */
    public abstract boolean showAd(Activity activity, ViewGroup pnlAd, AdContext ctx);

    protected abstract boolean addAdView(Activity activity, View viewChild);

    protected abstract int getAdHeight();

    protected abstract boolean isAvailable();
}
