/*
 * Shows the mentions timeline. TwitterScreen runs this toggle on every resume, and newTask builds
 * a MENTIONS timeline task from the screen's credentials.
 */
package com.mivorio.dev19570.app221516;

/**
 * The signed-in account's mentions: the tweets that name it.
 */
public final class TwitterMentionsScreen extends TwitterScreen {

    @Override
    TwitterAction toggle() {
        return new TwitterMentionsToggle(this);
    }

    @Override
    TwitterSearchTaskBase newTask() {
        return new TwitterTimelineTask(this, TwitterTimelineTask.MENTIONS);
    }
}
