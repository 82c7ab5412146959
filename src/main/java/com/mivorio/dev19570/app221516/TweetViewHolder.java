/*
 * Holds a row's child views, found once per inflated row; any may be null when the layout lacks
 * that id.
 */
package com.mivorio.dev19570.app221516;

import android.widget.ImageView;
import android.widget.TextView;

final class TweetViewHolder {

    TextView nameView = null;
    TextView screenNameView = null;
    TextView descriptionView = null;
    TextView dateView = null;
    ImageView thumbView = null;

    int rowIndex = 0;

}
