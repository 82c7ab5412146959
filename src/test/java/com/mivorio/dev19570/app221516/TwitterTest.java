package com.mivorio.dev19570.app221516;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import twitterstandin.TwitterApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    private TwitterApiStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = new TwitterApiStandIn(0, Path.of("stubs/tweets.txt"), "alice");
        System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + standIn.getPort() + "/1.1/");
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    private static void signIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("twitter_consumer_key", "ck").putString("twitter_consumer_secret", "cs")
                .putString("twitter_access_token", "1-at").putString("twitter_access_token_secret", "ats").commit();
    }

    private static <T extends TwitterScreen> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static List<Long> loadedIds(TwitterScreen screen) throws InterruptedException {
        TestSupport.waitFor(() -> screen.message.getText().length() == 0);
        List<Long> ids = new ArrayList<>();
        for (Object tweet : screen.tweets) {
            ids.add(((TweetItem) tweet).getStatusId());
        }
        return ids;
    }

    @Test
    public void eachTimelineShowsItsTweetsWhenSignedIn() throws Exception {
        signIn();
        assertEquals(List.of(106L, 105L, 104L, 103L, 102L, 101L), loadedIds(open(TwitterHomeScreen.class)));
        assertEquals(List.of(105L, 102L), loadedIds(open(TwitterMentionsScreen.class)));
        assertEquals(List.of(104L, 101L), loadedIds(open(TwitterProfileScreen.class)));
    }

    @Test
    public void everyScreenSaysItIsNotSignedInWithoutTheOAuthValues() {
        for (Class<? extends TwitterScreen> type : List.of(TwitterHomeScreen.class, TwitterMentionsScreen.class, TwitterProfileScreen.class, TwitterSearchScreen.class)) {
            TwitterScreen screen = open(type);
            assertEquals("Not signed in to Twitter.", screen.message.getText().toString());
            assertEquals(0, screen.listView.getCount());
        }
    }

    @Test
    public void searchShowsMatchingTweetsAndAFailedSearchShowsTheFailure() throws Exception {
        signIn();
        TwitterSearchScreen search = open(TwitterSearchScreen.class);
        search.queryText.setText("RSS");
        search.searchButton.performClick();
        assertEquals(List.of(103L, 101L), loadedIds(search));

        search.queryText.setText("");
        search.searchButton.performClick();
        TestSupport.waitFor(() -> search.message.getText().toString().contains("Query parameters are missing"));
        assertEquals(0, search.tweets.size());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowNamesHighlightedEntitiesDatesAndCachedThumbnailsAndOpenTheTweet() throws Exception {
        signIn();
        TwitterHomeScreen home = open(TwitterHomeScreen.class);
        loadedIds(home);
        View erin = home.adapter.getView(0, null, home.listView);
        View bob = home.adapter.getView(4, null, home.listView);
        TweetItem bobTweet = (TweetItem) home.tweets.get(4);

        assertEquals("@erin", text(erin, R.id.twitter_name));
        assertEquals("", text(erin, R.id.twitter_screenname));
        assertEquals("Bob", text(bob, R.id.twitter_name));
        assertEquals("@bob", text(bob, R.id.twitter_screenname));
        Spanned description = (Spanned) ((TextView) bob.findViewById(R.id.twitter_description)).getText();
        ForegroundColorSpan[] spans = description.getSpans(0, description.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals("@alice", description.subSequence(description.getSpanStart(spans[0]), description.getSpanEnd(spans[0])).toString());
        assertEquals("https://example.org/news", description.subSequence(description.getSpanStart(spans[1]), description.getSpanEnd(spans[1])).toString());
        assertEquals(DateUtil.formatRelative(bobTweet.status.getCreatedAt(), new Date()), text(bob, R.id.twitter_date));
        assertTrue(bobTweet.thumbUrl.endsWith("/img/bob.png"));
        assertSame(ImageCache.getInstance().images.get(bobTweet.thumbUrl), ((ImageView) bob.findViewById(R.id.thumbnail)).getDrawable());

        home.listView.performItemClick(bob, 4, home.listView.getItemIdAtPosition(4));
        assertEquals("https://mobile.twitter.com/bob/status/102", shadowOf((Activity) home).getNextStartedActivity().getDataString());
    }

    @Test
    public void tweetItemUrlsAndSummary() throws Exception {
        signIn();
        TwitterProfileScreen profile = open(TwitterProfileScreen.class);
        loadedIds(profile);
        TweetItem item = (TweetItem) profile.tweets.get(0);
        assertEquals("twitter://tweet?status_id=104", item.getTweetUrl(true));
        assertEquals("https://mobile.twitter.com/alice", item.getUserUrl(false));
        assertEquals("twitter://user?screen_name=alice", item.getUserUrl(true));
        assertEquals("Thanks @bob, reading it now -- Alice (@alice)", item.getSummary());

        TweetItem none = new TweetItem(null, null);
        assertEquals(-1L, none.getStatusId());
        assertEquals("", none.getTweetUrl(false) + none.getUserUrl(false) + none.getSummary() + none.getUserName());
    }
}
