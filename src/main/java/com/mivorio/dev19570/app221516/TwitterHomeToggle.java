/*
 * Runs the home screen's authorized or unauthorized handler, depending on whether its
 * twitterHelper reports authorization when perform is called.
 */
package com.mivorio.dev19570.app221516;

final class TwitterHomeToggle implements TwitterAction {

    /*package*/ final TwitterHomeScreen screen;

    /*package*/ TwitterHomeToggle(TwitterHomeScreen screen) {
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
