/*
 * Holds a list row's child views and the id of the entry it shows; EntryListAdapter stores it as
 * the row view's tag. A null view means bindView skips that part of the row.
 */
package com.mivorio.dev19570.app221516;

import android.widget.ImageView;
import android.widget.TextView;

public final class EntryViewHolder
{

    TextView dateView;
    TextView summaryView;
    TextView titleView;
    ImageView thumbnailView;
    int entryId;

    protected EntryViewHolder()
    {
        titleView = null;
        summaryView = null;
        dateView = null;
        thumbnailView = null;
        entryId = 0;
    }
}
