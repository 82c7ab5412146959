/*
 * Shows the account's own timeline. TwitterScreen runs this toggle on every resume, and newTask
 * builds a PROFILE timeline task from its credentials.
 */
package com.mivorio.dev19570.app221516;

/**
 * The signed-in account's own tweets.
 */
public final class TwitterProfileScreen extends TwitterScreen {

    @Override
    TwitterAction toggle() {
        return new TwitterProfileToggle(this);
    }

    @Override
    TwitterSearchTaskBase newTask() {
        return new TwitterTimelineTask(this, TwitterTimelineTask.PROFILE);
    }
}
