/*
 * Reads the four OAuth values from default preferences once, when constructed, and says whether
 * all four are set. A sign-in made later is seen only by a new instance.
 */
package com.mivorio.dev19570.app221516;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The four OAuth values that a Twitter sign-in stores in the app's default preferences.
 */
final class TwitterHelper {

    final String consumerKey;
    final String consumerSecret;
    final String accessToken;
    final String accessTokenSecret;

    TwitterHelper(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference reads as empty, the same as one that was stored empty.
        consumerKey = preferences.getString("twitter_consumer_key", "");
        consumerSecret = preferences.getString("twitter_consumer_secret", "");
        accessToken = preferences.getString("twitter_access_token", "");
        accessTokenSecret = preferences.getString("twitter_access_token_secret", "");
    }

    boolean isAuthorized() {
        // All four must be present; one empty value counts as not signed in.
        return !consumerKey.equals("") && !consumerSecret.equals("") && !accessToken.equals("") && !accessTokenSecret.equals("");
    }
}
