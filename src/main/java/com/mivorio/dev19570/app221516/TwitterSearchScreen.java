/*
 * Searches tweets on demand. A text box and a button go above the base layout. While signed in,
 * the button passes the typed text to load, which runs a search task with it. On resume, being
 * signed in only enables the button, and being signed out also disables it.
 */
package com.mivorio.dev19570.app221516;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

/**
 * Searches tweets for the text typed into its box.
 */
public final class TwitterSearchScreen extends TwitterScreen {

    EditText queryText;
    Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queryText = new EditText(this);
        queryText.setSingleLine();
        searchButton = new Button(this);
        searchButton.setText(R.string.search);
        // The typed text becomes the single param that load passes to the task.
        searchButton.setOnClickListener(view -> load(queryText.getText().toString()));
        // Indexes 0 and 1 put the box and the button above the message and the list that the base
        // added.
        layout.addView(queryText, 0);
        layout.addView(searchButton, 1);
    }

    @Override
    TwitterAction toggle() {
        return new TwitterSearchToggle(this);
    }

    @Override
    TwitterSearchTaskBase newTask() {
        // The credentials come from the helper that onResume set, so this must not run before the
        // first resume.
        return new TwitterSearchTask(ImageCache.getInstance().images, this, twitterHelper.consumerKey, twitterHelper.consumerSecret,
                twitterHelper.accessToken, twitterHelper.accessTokenSecret, null, true);
    }

    /** Nothing is searched until the button is pressed. */
    @Override
    void onAuthorized() {
        searchButton.setEnabled(true);
        // This clears any signed-out text left from an earlier resume.
        message.setText("");
    }

    @Override
    void onUnauthorized() {
        // The base empties the list first; the disabled button then keeps searches from starting
        // without credentials.
        super.onUnauthorized();
        searchButton.setEnabled(false);
    }
}
