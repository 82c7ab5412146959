/*
 * Keeps one factory per share key for the whole process, and each factory carries that key's
 * intent. It turns the intent into the list of apps that can handle it, and a menu index into an
 * intent aimed at one of those apps. The targets are re-queried on every call, so a menu built
 * from one query and a click resolved by another agree only while the installed apps stay the
 * same.
 */
package com.mivorio.dev19570.app221516;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the share intent of one key and the apps that take it; item n of a share menu is app n.
 */
final class ShareIntentFactory {

    /**
     * It is only read and written inside the synchronized get, so its lookup and insert are never
     * interleaved.
     */
    private static final HashMap<String, ShareIntentFactory> FACTORIES = new HashMap<>();

    private Context context;
    Intent intent;

    static synchronized ShareIntentFactory get(Context context, String key) {
        ShareIntentFactory factory = FACTORIES.get(key);
        if (factory == null) {
            factory = new ShareIntentFactory();
            FACTORIES.put(key, factory);
        }
        // It is replaced by the application context on every call, so the long-lived factory never
        // keeps an activity alive.
        factory.context = context.getApplicationContext();
        return factory;
    }

    List<ResolveInfo> getTargets() {
        // If no intent has been set yet, there are no targets, and so the menu is empty and
        // getIntent returns null.
        return (intent == null) ? Collections.<ResolveInfo>emptyList() : context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /** The share intent aimed at the itemId-th app, or null when there is no such app. */
    Intent getIntent(int itemId) {
        List<ResolveInfo> targets = getTargets();
        if (itemId < 0 || itemId >= targets.size()) {
            return null;
        }
        ActivityInfo target = targets.get(itemId).activityInfo;
        // The shared intent is copied before it is pinned to that one package and class, so it
        // stays unchanged.
        return new Intent(intent).setClassName(target.packageName, target.name);
    }
}
