/*
 * TwitterAction for the mentions screen: perform asks the screen's twitterHelper for authorization
 * and calls onAuthorized or onUnauthorized accordingly.
 */
package com.mivorio.dev19570.app221516;

final class TwitterMentionsToggle implements TwitterAction {

    /*package*/ final TwitterMentionsScreen screen;

    /*package*/ TwitterMentionsToggle(TwitterMentionsScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void perform() {
        if (screen.twitterHelper.isAuthorized()) {
            screen.onAuthorized();
        } else {
            screen.onUnauthorized();
        }
    }
}
