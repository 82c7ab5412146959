/*
 * Keeps downloaded drawables by URL for the whole process; ImageFetchTask fills the map from a
 * background thread while getDrawable reads it, hence the concurrent map.
 */
package com.mivorio.dev19570.app221516;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloaded tweet thumbnails, by URL.
 */
final class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    final ConcurrentHashMap<String, Drawable> images = new ConcurrentHashMap<>();

    static ImageCache getInstance() {
        return INSTANCE;
    }

    /** The cached image of url; without one, starts task to fetch it and returns null. */
    Drawable getDrawable(String url, ImageFetchTask task) {
        Drawable drawable = images.get(url);
        // An empty URL never starts a download, and an AsyncTask runs only once, so every call
        // needs a fresh task.
        if (drawable == null && task != null && !url.equals("")) {
            task.execute();
        }
        return drawable;
    }
}
