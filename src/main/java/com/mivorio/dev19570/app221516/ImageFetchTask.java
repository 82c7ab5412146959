/*
 * Fetches one image off the main thread. doInBackground downloads and decodes it into ImageCache's
 * shared map, and onPostExecute, back on the main thread, sets it on the ImageView only if the
 * view still exists and its tag is still this URL. A view that was reused for another URL keeps
 * its own image, and the tag is cleared once the image is set.
 */
package com.mivorio.dev19570.app221516;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one image into the ImageCache and shows it in the view if the view still waits for
 * that URL (its tag).
 */
final class ImageFetchTask extends AsyncTask<Void, Void, Drawable> {

    /**
     * Held weakly, so a pending download does not keep the view of a closed screen alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final String url;

    ImageFetchTask(ImageView view, String url) {
        this.viewRef = new WeakReference<>(view);
        this.url = url;
    }

    /** Downloads the image at url into cache; null when it can't be fetched or decoded. */
    static Drawable download(Map cache, String url) {
        // Only images that decode are cached; a failed fetch or decode caches nothing, so a later
        // getDrawable starts a new download.
        try (InputStream in = new SkipFullyInputStream(new URL(url).openStream())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            Drawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
            cache.put(url, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        return download(ImageCache.getInstance().images, url);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        ImageView view = viewRef.get();
        if (drawable != null && view != null && url.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
