/*
 * Decodes an entry's thumbnail off the main thread and shows it in a list row's ImageView.
 * doInBackground opens the entry URI through the adapter's content resolver and decodes the
 * stream. onPostExecute stores any bitmap in EntryListAdapter's shared soft-reference cache, then
 * sets it only if the view still holds this task as its tag, because rows are recycled. A weak
 * reference keeps a pending task from holding on to a discarded view.
 */
package com.mivorio.dev19570.app221516;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

final class ThumbnailLoadTask extends AsyncTask
{

    private final WeakReference imageViewRef;
    private Uri imageUri;
    final EntryListAdapter owner;

    public ThumbnailLoadTask(EntryListAdapter entrylistadapter, ImageView imageview)
    {
        super();
        owner = entrylistadapter;
        imageViewRef = new WeakReference(imageview);
    }

    private Bitmap loadBitmap(Uri uris[])
    {
        // Saved as the cache key for onPostExecute; only the first URI is used.
        imageUri = uris[0];
        Bitmap bitmap = null;
        try
        {
            InputStream inputstream = owner.context.getContentResolver().openInputStream(imageUri);
            BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream, 4096);
            // Any exception leaves the bitmap null, which onPostExecute shows as the default icon.
            bitmap = BitmapFactory.decodeStream(bufferedinputstream);
            bufferedinputstream.close();
            inputstream.close();
        }
        catch(Exception e)
        {
        }
        return bitmap;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return loadBitmap((Uri[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Bitmap bitmap = (Bitmap)result;
        if(bitmap != null)
        {
            // Cached even if the view has moved on to another entry, so a later bind of this entry
            // finds the bitmap.
            EntryListAdapter.bitmapCache.put(imageUri.toString(), new SoftReference(bitmap));
        }
        ImageView imageview;
        if(imageViewRef != null)
        {
            if((imageview = (ImageView)imageViewRef.get()) != null && this == imageview.getTag())
            {
                if(bitmap != null)
                {
                    imageview.setImageBitmap(bitmap);
                } else
                {
                    imageview.setImageResource(R.drawable.rss_feed_default);
                }
                // Clearing the tag marks the load as finished, so bindView and other tasks see
                // nothing pending on this view.
                imageview.setTag(null);
            }
        }
    }
}
