/*
 * Opens a URL in whichever app handles ACTION_VIEW for it, such as the browser.
 */
package com.mivorio.dev19570.app221516;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class LinkOpener {

    private LinkOpener() {
    }

    /** Opens url in the browser; ActivityNotFoundException when nothing takes it. */
    static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
