/*
 * Base for the background Twitter fetches. doInBackground builds a Twitter client from the four
 * OAuth values and calls the subclass's fetchStatuses. The subclass turns the statuses into items
 * through processStatuses and reports any exception through onTwitterException. onPostExecute then
 * passes the items and the recorded failure to the callback on the main thread. Thumbnails go into
 * the shared image map while still in the background, so the list can draw them from there.
 */
package com.mivorio.dev19570.app221516;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import twitter4j.Paging;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Fetches statuses in the background with a Twitter signed in by the four OAuth values, turns
 * them into TweetItems with their thumbnails cached, and hands them, or the failure, to the
 * callback.
 */
abstract class TwitterSearchTaskBase extends AsyncTask<String, Void, List> {

    /**
     * The map is shared with other tasks; a ConcurrentHashMap lets several background threads
     * check and fill it.
     */
    final ConcurrentHashMap imgCache;
    final SearchCallback callback;
    final String consumerKey;
    final String consumerSecret;
    final String accessToken;
    final String accessTokenSecret;
    Paging paging;
    final boolean protectImageUrls;
    /**
     * It is set on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground finishes; null means nothing failed.
     */
    TwitterException failure;

    TwitterSearchTaskBase(ConcurrentHashMap imgCache, SearchCallback callback, String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret, Paging paging, boolean protectImageUrls) {
        this.imgCache = imgCache;
        this.callback = callback;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.paging = paging;
        this.protectImageUrls = protectImageUrls;
    }

    public abstract List fetchStatuses(Twitter twitter, String... params);

    @Override
    protected List doInBackground(String... params) {
        // A new client is built on each run, off the main thread, from the values given to the
        // constructor.
        Twitter twitter = new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret)
                .setOAuthAccessToken(accessToken)
                .setOAuthAccessTokenSecret(accessTokenSecret)
                .build()).getInstance();
        return fetchStatuses(twitter, params);
    }

    void onTwitterException(TwitterException e) {
        failure = e;
    }

    /** TweetItems for the statuses (none for null), each user's profile image cached. */
    List processStatuses(List statuses, Twitter twitter) {
        List<TweetItem> items = new ArrayList<>();
        if (statuses != null) {
            for (Object object : statuses) {
                twitter4j.Status status = (twitter4j.Status) object;
                // protectImageUrls picks the https form of the profile image address.
                String thumbUrl = protectImageUrls ? status.getUser().getProfileImageURLHttps() : status.getUser().getProfileImageURL();
                // Null is tested first because ConcurrentHashMap.containsKey throws on a null key.
                // A cached or cancelled image is not fetched, but its item is still added below.
                if (thumbUrl != null && !imgCache.containsKey(thumbUrl) && !isCancelled()) {
                    ImageFetchTask.download(imgCache, thumbUrl);
                }
                items.add(new TweetItem(status, thumbUrl));
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(List tweetItems) {
        // Runs on the main thread, and AsyncTask skips it when the task was cancelled. tweetItems
        // may be empty with a failure set.
        callback.onSearchComplete(tweetItems, failure);
    }
}
