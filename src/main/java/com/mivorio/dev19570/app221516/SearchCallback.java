/*
 * Lets a finished Twitter task hand its tweet items, or the exception that stopped it, back to its
 * starter.
 */
package com.mivorio.dev19570.app221516;

import java.util.List;

import twitter4j.TwitterException;

/**
 * Told when a TwitterSearchTaskBase is done: its TweetItems, or the failure that stopped it.
 */
interface SearchCallback {

    /**
     * TwitterSearchTaskBase calls this from onPostExecute on the main thread; failure is null when
     * no exception was recorded.
     */
    void onSearchComplete(List tweetItems, TwitterException failure);
}
