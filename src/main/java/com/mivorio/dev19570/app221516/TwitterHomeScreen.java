/*
 * Shows the home timeline. TwitterScreen runs the toggle on every resume, and newTask builds a
 * HOME timeline task from the screen's credentials.
 */
package com.mivorio.dev19570.app221516;

/**
 * The signed-in account's home timeline: the tweets it follows.
 */
public final class TwitterHomeScreen extends TwitterScreen {

    @Override
    TwitterAction toggle() {
        return new TwitterHomeToggle(this);
    }

    @Override
    TwitterSearchTaskBase newTask() {
        return new TwitterTimelineTask(this, TwitterTimelineTask.HOME);
    }
}
