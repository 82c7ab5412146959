/*
 * Answers every HTML image request with EntryListAdapter's shared transparent placeholder, so HTML
 * text shows no real images and fetches nothing.
 */
package com.mivorio.dev19570.app221516;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class PlaceholderImageGetter
    implements Html.ImageGetter
{

    PlaceholderImageGetter()
    {
    }

    @Override
    public final Drawable getDrawable(String source)
    {
        return EntryListAdapter.placeholderDrawable;
    }
}
