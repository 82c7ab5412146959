/*
 * Banner subclass of AdBannerBase that displays nothing: neither showAd nor addAdView uses its
 * arguments, both return false, isAvailable is false and the ad height is zero.
 */
package com.mivorio.dev19570.app221516;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpAdBannerB extends AdBannerBase {

    @Override
    protected final boolean addAdView(Activity activity, View viewChild) {
        return false;
    }

    @Override
    public final boolean showAd(Activity activity, ViewGroup pnlAd, AdContext ctx) {
          return false;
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
