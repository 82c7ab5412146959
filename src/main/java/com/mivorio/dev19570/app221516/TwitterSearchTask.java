/*
 * Search variant of TwitterSearchTaskBase: fetchStatuses runs a Twitter search for the first
 * parameter, bounded by the inherited paging ids, and passes the tweets to processStatuses.
 */
package com.mivorio.dev19570.app221516;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import twitter4j.Paging;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterException;

final class TwitterSearchTask extends TwitterSearchTaskBase {

    public TwitterSearchTask(ConcurrentHashMap imgCache, SearchCallback callback, String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret, Paging paging, boolean protectImageUrls) {
        super(imgCache, callback, consumerKey, consumerSecret, accessToken, accessTokenSecret, paging, protectImageUrls);
    }

    @Override
    public final List fetchStatuses(Twitter twitter, String... params) {
        List result = null;
        // Null params return null without calling processStatuses.
        if (params != null) {
            String query = params[0];
            // With no client or a cancelled task, no search runs but processStatuses still
            // receives a null list.
            if ((twitter != null) && !isCancelled()) {
                Query qry = new Query(query);
                // Paging's max and since ids limit the search window to tweets between those ids.
                if (paging != null) {
                    qry.setMaxId(paging.getMaxId());
                    qry.setSinceId(paging.getSinceId());
                }

                try {
                    QueryResult qresult = twitter.search(qry);
                    if (qresult != null) {
                        result = qresult.getTweets();
                    }
                } catch (TwitterException e) {
                    e.printStackTrace();
                    onTwitterException(e);
                }
            }
            result = processStatuses(result, twitter);
        }
        return result;
    }
}
