/*
 * On perform, checks the profile screen's twitterHelper.isAuthorized() at that moment and
 * dispatches to the screen's onAuthorized or onUnauthorized.
 */
package com.mivorio.dev19570.app221516;

final class TwitterProfileToggle implements TwitterAction {

    /*package*/ final TwitterProfileScreen screen;

    /*package*/ TwitterProfileToggle(TwitterProfileScreen screen) {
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
