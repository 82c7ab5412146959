/*
 * Base activity for the Twitter screens. onCreate builds a message line over a list that is backed
 * by the shared tweets list. Every onResume reloads the credentials and runs the subclass's
 * toggle. onAuthorized starts a load, which shows a loading message and runs a fresh task from
 * newTask. The task's result comes back through onSearchComplete, which replaces the list and the
 * message. onUnauthorized empties the list and shows the signed-out text instead.
 */
package com.mivorio.dev19570.app221516;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import twitter4j.TwitterException;

/**
 * What the four Twitter screens share: a message line over a list of tweets, switched by the
 * screen's toggle on every resume between its signed-in and signed-out states.
 */
abstract class TwitterScreen extends SherlockActivity implements SearchCallback {

    TwitterHelper twitterHelper;
    /**
     * The adapter reads this same list, so the screen only updates after notifyDataSetChanged.
     */
    final ArrayList tweets = new ArrayList();
    LinearLayout layout;
    TextView message;
    ListView listView;
    TweetListAdapter adapter;

    abstract TwitterAction toggle();

    abstract TwitterSearchTaskBase newTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(this);
        listView = new ListView(this);
        layout.addView(message);
        layout.addView(listView);
        setContentView(layout);
        adapter = new TweetListAdapter(this, tweets, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                LinkOpener.openUrl(this, ((TweetItem) tweets.get(position)).getTweetUrl(false)));
        // Whether the action bar shows an up arrow is left to HomeUpPolicy, given the home_up
        // string.
        getSupportActionBar().setDisplayHomeAsUpEnabled(new HomeUpPolicy().shouldUseHomeAsUp(this, getString(R.string.home_up)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The credentials are re-read before toggle runs, so a sign-in made while the screen was
        // paused is picked up here.
        twitterHelper = new TwitterHelper(this);
        toggle().perform();
    }

    void onAuthorized() {
        load();
    }

    void onUnauthorized() {
        tweets.clear();
        adapter.notifyDataSetChanged();
        message.setText(R.string.not_signed_in);
    }

    void load(String... params) {
        message.setText(R.string.loading);
        // A new task is built on each call because an AsyncTask runs only once; the params reach
        // fetchStatuses.
        newTask().execute(params);
    }

    @Override
    public void onSearchComplete(List tweetItems, TwitterException failure) {
        // The list is cleared in both cases, so a failure leaves an empty list with the
        // exception's message above it.
        tweets.clear();
        if (failure != null) {
            message.setText(failure.getMessage());
        } else {
            tweets.addAll(tweetItems);
            message.setText("");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
