/*
 * Fetches the home, mentions or own timeline of the signed-in account with default paging. It
 * takes its credentials from the screen's helper, and the screen is also the callback. A
 * TwitterException becomes the failure that the screen later shows.
 */
package com.mivorio.dev19570.app221516;

import java.util.List;

import twitter4j.Paging;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Fetches one of the signed-in account's timelines for a Twitter screen.
 */
final class TwitterTimelineTask extends TwitterSearchTaskBase {

    static final int HOME = 0;
    static final int MENTIONS = 1;
    static final int PROFILE = 2;

    private final int timeline;

    /**
     * screen.twitterHelper is first set in onResume, so building this task before then throws.
     */
    TwitterTimelineTask(TwitterScreen screen, int timeline) {
        super(ImageCache.getInstance().images, screen, screen.twitterHelper.consumerKey, screen.twitterHelper.consumerSecret,
                screen.twitterHelper.accessToken, screen.twitterHelper.accessTokenSecret, new Paging(), true);
        this.timeline = timeline;
    }

    @Override
    public List fetchStatuses(Twitter twitter, String... params) {
        List result = null;
        try {
            if (timeline == HOME) {
                result = twitter.getHomeTimeline(paging);
            } else if (timeline == MENTIONS) {
                result = twitter.getMentionsTimeline(paging);
            } else {
                // Any value other than HOME or MENTIONS lands here, PROFILE included.
                result = twitter.getUserTimeline(paging);
            }
        } catch (TwitterException e) {
            onTwitterException(e);
        }
        // After an exception, result is still null, so the callback gets an empty list plus the
        // failure; params are never used.
        return processStatuses(result, twitter);
    }
}
