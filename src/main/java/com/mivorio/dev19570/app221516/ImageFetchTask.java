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

/**
 * Downloads one image into the ImageCache and shows it in the view if the view still waits for
 * that URL (its tag).
 */
final class ImageFetchTask extends AsyncTask<Void, Void, Drawable> {

    private final WeakReference<ImageView> viewRef;
    private final String url;

    ImageFetchTask(ImageView view, String url) {
        this.viewRef = new WeakReference<>(view);
        this.url = url;
    }

    /** The image at url, or null when it can't be fetched or decoded. */
    static Drawable download(String url) {
        try (InputStream in = new SkipFullyInputStream(new URL(url).openStream())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return (bitmap == null) ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        Drawable drawable = download(url);
        if (drawable != null) {
            ImageCache.getInstance().images.put(url, drawable);
        }
        return drawable;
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
