/*
 * Binds TweetItem objects to ListView rows. getView inflates the row layout once per row, caches
 * its child views in a TweetViewHolder stored as the row's tag, then fills names, tweet text with
 * colored mentions, hashtags and URLs, a relative date and a thumbnail looked up through
 * ImageCache. Highlighting goes through applyColorSpan using a color resolved in the constructor,
 * and row ids are tweet status ids.
 */
package com.mivorio.dev19570.app221516;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import twitter4j.HashtagEntity;
import twitter4j.URLEntity;
import twitter4j.UserMentionEntity;

public final class TweetListAdapter extends ArrayAdapter {

    private final LayoutInflater mInflater;
    /**
     * Layout and view ids are fixed in the constructor and used by getView to inflate and look up
     * row children.
     */
    private int rowLayout;
    private int descriptionId;
    private int dateId;
    private int thumbId;
    private int nameId;
    private int screenNameId;
    private ListView mListView;
    /**
     * Color for highlighted entities; set once in the constructor from resources or a fixed
     * fallback.
     */
    private int linkColor;
    private Context mCtx;
    private ImageCache mImgCache;
    private Bitmap mThumbBitmap = null;
    private boolean mShowHideImages = false;

    public TweetListAdapter(Context ctx, ArrayList items, ListView listView) {
        super(ctx, R.layout.twitter_list_row, R.id.twitter_description, items);
        mCtx = ctx;
        mInflater = LayoutInflater.from(ctx);

        rowLayout = R.layout.twitter_list_row;
        descriptionId = R.id.twitter_description;
        dateId = R.id.twitter_date;
        thumbId = R.id.thumbnail;
        nameId = R.id.twitter_name;
        screenNameId = R.id.twitter_screenname;
        mListView = listView;
        mImgCache = ImageCache.getInstance();

        // Highlight color from the current theme, with a fixed fallback
        Resources res = ctx.getResources();
        // Set when resources are missing or the color id cannot be resolved, so the fallback below
        // applies.
        boolean colorMissing = false;
        if (res != null) {
            try {
                linkColor = res.getColor(R.color.secondary_color);
            } catch (Resources.NotFoundException e) {
                colorMissing = true;
            }
        } else {
            colorMissing = true;
        }
        if (colorMissing) {
            linkColor = 0xff0084c1;
        }
    }

    /**
     * Colors start..end of spanString with linkColor. If end passes adjustEnd (the text length),
     * both ends shift back by the excess: with length 20, start 15 and end 23 the offset is 3 and
     * 12..20 is colored. Negative indices or a null spannable skip the span; a range still outside
     * the text is dropped by the caught exception, leaving it uncolored.
     */
    private void applyColorSpan(Spannable spanString, int start, int end, int adjustEnd) {
        if ((spanString != null) && (start >= 0) && (end >= 0)) {
            int adjustOffset = ((end > adjustEnd) ? end - adjustEnd : 0);
            try {
                spanString.setSpan(new ForegroundColorSpan(linkColor), start - adjustOffset, end - adjustOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        // -1 for a missing item or one without a status; otherwise the tweet's status id.
        long id = -1;
        TweetItem item = (TweetItem) getItem(position);
        if ((item != null) && item.hasStatus()) {
            id = item.getStatusId();
        }
        return id;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // If a view is provided then attempt to reuse it
        if (view == null) {
            // Passing false keeps the parent's layout params without adding the row to the
            // ListView, which adds rows itself.
            view = mInflater.inflate(rowLayout, parent, false);
            if (view != null) {
                // Child views are looked up once per inflated row and kept in the holder; recycled
                // rows reuse them through the tag.
                TweetViewHolder hold = new TweetViewHolder();
                hold.nameView = (TextView) view.findViewById(nameId);
                hold.screenNameView = (TextView) view.findViewById(screenNameId);
                hold.descriptionView = (TextView) view.findViewById(descriptionId);
                hold.dateView = (TextView) view.findViewById(dateId);
                hold.thumbView = (ImageView) view.findViewById(thumbId);
                view.setTag(hold);
            }
        }

        if (view != null) {
            final TweetViewHolder hold = (TweetViewHolder) view.getTag();
            final TweetItem dataItem = (TweetItem) getItem(position);
            // Rows with no holder, no item or no status are returned unchanged.
            if ((hold != null) && (dataItem != null) && dataItem.hasStatus()) {
                if (hold.thumbView != null) {
                    // A null thumbnail URL becomes an empty string so neither the tag nor the
                    // cache lookup sees null.
                    final String thumbUrl = (dataItem.thumbUrl != null) ? dataItem.thumbUrl : "";
                    final ImageFetchTask task = new ImageFetchTask(hold.thumbView, thumbUrl);
                    // The URL tag is set before the lookup and cleared below when the cache
                    // returns a drawable immediately; otherwise it stays, with the fetch task
                    // holding the same view and URL.
                    hold.thumbView.setTag(thumbUrl);
                    final Drawable imgDrawable = mImgCache.getDrawable(thumbUrl, task);
                    if (imgDrawable != null) {
                        hold.thumbView.setImageDrawable(imgDrawable);
                        hold.thumbView.setTag(null);
                    }
                }
                String userName = dataItem.getUserName();
                String screenName = dataItem.getScreenName();
                if (!screenName.equals("")) {
                    screenName = "@" + screenName;
                }
                // Without a user name the screen name is shown in its place
                if (userName.equals("")) {
                    // E.g. no user name and screen name bob: the name view shows @bob and the
                    // screen name view is cleared.
                    userName = screenName;
                    screenName = "";
                }
                if (hold.nameView != null) {
                    hold.nameView.setText(userName);
                }
                if (hold.screenNameView != null) {
                    hold.screenNameView.setText(screenName);
                }
                // The text is set as SPANNABLE so getText returns a Spannable the casts below can
                // color in place; its length is the bound passed to applyColorSpan.
                if (hold.descriptionView != null) {
                    // Highlight mentions, hashtags and urls in the tweet text
                    final int fullTextLength = dataItem.getText().length();
                    // TWEET TEXT
                    hold.descriptionView.setText(dataItem.getText(), TextView.BufferType.SPANNABLE);

                    // MENTIONS
                    final UserMentionEntity[] mentionArray = (dataItem.status != null) ? dataItem.status.getUserMentionEntities() : null;
                    if (mentionArray != null) {
                        // Mentions, hashtags and URLs all add spans to this same Spannable, so the
                        // text is set once and colored in three passes.
                        final Spannable userMentionSpan = (Spannable) hold.descriptionView.getText();
                        int umeCt = mentionArray.length;
                        UserMentionEntity ume;
                        for (int i = 0; i < umeCt; i++) {
                            ume = mentionArray[i];
                            applyColorSpan(userMentionSpan, ume.getStart(), ume.getEnd(), fullTextLength);
                        }
                    }

                    // HASHTAGS
                    final HashtagEntity[] hashArray = (dataItem.status != null) ? dataItem.status.getHashtagEntities() : null;
                    if (hashArray != null) {
                        final Spannable hashSpan = (Spannable) hold.descriptionView.getText();
                        for (HashtagEntity he : hashArray) {
                            applyColorSpan(hashSpan, he.getStart(), he.getEnd(), fullTextLength);
                        }
                    }

                    // URLS
                    final URLEntity[] urlArray = (dataItem.status != null) ? dataItem.status.getURLEntities() : null;
                    if (urlArray != null) {
                        final Spannable spanString = (Spannable) hold.descriptionView.getText();
                        for (URLEntity urle : urlArray) {
                            applyColorSpan(spanString, urle.getStart(), urle.getEnd(), fullTextLength);
                        }
                    }
                }

                // DATE
                if (hold.dateView != null) {
                    // Formatted against the current time taken when the row is bound, so the label
                    // can change each time the list rebinds.
                    final Date createDate = (dataItem.status != null) ? dataItem.status.getCreatedAt() : null;
                    final Date fetchDate = new Date();
                    if (createDate != null) {
                        hold.dateView.setText(DateUtil.formatRelative(createDate, fetchDate));
                    } else {
                        // Cleared explicitly so a recycled row does not keep the previous tweet's
                        // date.
                        hold.dateView.setText("");
                    }
                }
            }
        }
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

}
