package com.mivorio.dev19570.app221516;

/**
 * What a screen hands AdBannerBase.showAd along with its panel; the banners read nothing from it.
 */
public final class AdContext {
}
