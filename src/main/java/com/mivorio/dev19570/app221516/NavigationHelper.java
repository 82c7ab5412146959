/*
 * Looks up the parent activity that the manifest declares for up navigation; the call needs API
 * level 16.
 */
package com.mivorio.dev19570.app221516;

import android.app.Activity;
import android.content.Intent;

final class NavigationHelper {

    private NavigationHelper() {
    }

    /** An intent for the activity's parent as the manifest declares it, or null without one. */
    static Intent getParent(Activity activity) {
        return activity.getParentActivityIntent();
    }
}
