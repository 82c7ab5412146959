/*
 * Wraps a twitter4j Status, which may be null, plus a thumbnail URL, and derives text, names, ids
 * and links from it. Every accessor checks the status, and the user where needed, and falls back
 * to an empty string or -1 so callers need not test for null.
 */
package com.mivorio.dev19570.app221516;

import twitter4j.Status;
import twitter4j.User;

public final class TweetItem {

    Status status = null;
    final String thumbUrl;

    public TweetItem(Status status, String thumbUrl) {
        this.status = status;
        this.thumbUrl = thumbUrl;
    }

    public final String getTweetUrl(boolean forApp) {
        String postUrl = "";
        if (hasStatus()) {
            final String sname = getScreenName();
            final long sid = getStatusId();
            // forApp picks an app deep link built from the status id alone; otherwise a mobile web
            // link with screen name and id, e.g. screen name alice and id 42 give a path ending
            // alice/status/42.
            postUrl = (forApp) ? "twitter://tweet?status_id=" + sid :
                    "https://mobile.twitter.com/" + sname + "/status/" + sid;
        }
        return postUrl;
    }

    public final boolean hasStatus() {
        return (status != null);
    }

    public final long getStatusId() {
        return (status != null) ? status.getId() : -1L;
    }

    public final String getUserUrl(boolean forApp) {
        return (hasStatus()) ? (forApp) ? "twitter://user?screen_name=" + getScreenName() :
                "https://mobile.twitter.com/" + getScreenName() : "";
    }

    public final String getUserName() {
        String uname = "";
        if (status != null) {
            final User user = status.getUser();
            if (user != null) {
                uname = user.getName();
            }
        }
        return uname;
    }

    public final String getScreenName() {
        String sname = "";
        if (status != null) {
            final User u = status.getUser();
            if (u != null) {
                sname = u.getScreenName();
            }
        }
        return sname;
    }

    public final String getText() {
        return (status != null) ? status.getText() : "";
    }

    public final String getSummary() {
        // E.g. text hi, name Ann and screen name ann give: hi -- Ann (@ann).
        return (hasStatus()) ? getText() + " -- " + getUserName() + " (@" + getScreenName() + ")" : "";
    }
}
