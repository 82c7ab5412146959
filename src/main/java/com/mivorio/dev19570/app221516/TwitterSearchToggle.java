/*
 * Search screen action: perform calls onAuthorized when the screen's twitterHelper is authorized,
 * and onUnauthorized otherwise, re-checking on every call.
 */
package com.mivorio.dev19570.app221516;

final class TwitterSearchToggle implements TwitterAction {

    /*package*/ final TwitterSearchScreen screen;

    /*package*/ TwitterSearchToggle(TwitterSearchScreen screen) {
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
