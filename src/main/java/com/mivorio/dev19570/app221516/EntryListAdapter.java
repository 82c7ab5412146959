/*
 * Binds feed entry rows from a cursor to list item views, with optional thumbnails loaded in the
 * background. newView inflates the layout and stores its child views in an EntryViewHolder set as
 * the view's tag. bindView fills those views using column indexes resolved in the constructor. For
 * thumbnails it reuses bitmaps from a shared soft-reference cache keyed by entry URI, or starts a
 * ThumbnailLoadTask. When the cursor content changes, onContentChanged scrolls the list so the
 * same entry stays at the top. The cache, image getter and placeholder are static, so every
 * adapter instance shares them.
 */
package com.mivorio.dev19570.app221516;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class EntryListAdapter extends CursorAdapter
{

    /**
     * Maps an entry URI string to a SoftReference to that entry's decoded thumbnail.
     * ThumbnailLoadTask fills it, and bindView removes references that have been cleared.
     */
    protected static final ConcurrentHashMap bitmapCache = new ConcurrentHashMap(15);
    /**
     * Replaces every image in HTML titles with the transparent placeholder, so titles render
     * without fetching any images.
     */
    static Html.ImageGetter imageGetter = new PlaceholderImageGetter();
    protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
    protected Context context;
    protected int contentColumn;
    protected int dateViewId;
    protected int descriptionViewId;
    protected int gravity;
    /**
     * True when the list has a header row, which puts each list position one ahead of its cursor
     * position.
     */
    protected boolean hasHeader;
    /**
     * When set, newView hides the date view and drops it from the holder, so bindView never fills
     * it.
     */
    protected boolean hideDate;
    protected int idColumn;
    protected final LayoutInflater inflater;
    protected int layoutRes;
    protected ListView listView;
    protected int linkColumn;
    protected int mediaLinkColumn;
    /**
     * When set, a non-empty media_link is used instead of thumb to decide whether a thumbnail load
     * starts.
     */
    protected boolean preferMediaLink;
    protected int pubDateColumn;
    protected int summaryColumn;
    protected int thumbColumn;
    /**
     * Thumbnail size in pixels. newView applies it only when both this and thumbWidth are
     * non-zero.
     */
    protected int thumbHeight;
    protected int thumbWidth;
    /**
     * Set only by the five-argument constructor. It controls whether newView looks up the
     * thumbnail view and whether bindView loads thumbnails.
     */
    protected boolean thumbnailEnabled;
    protected int thumbnailViewId;
    protected int titleColumn;
    protected int titleViewId;

    /**
     * Resolves every column index once, so this throws if the cursor lacks any of the eight
     * columns. Thumbnails stay off with this constructor.
     */
    public EntryListAdapter(Context ctx, Cursor cursor, ListView listview, int layoutResId)
    {
        // autoRequery true means changes to the cursor's content reach onContentChanged.
        super(ctx, cursor, true);
        preferMediaLink = false;
        thumbnailEnabled = false;
        thumbWidth = 0;
        thumbHeight = 0;
        gravity = Gravity.CENTER;
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        layoutRes = layoutResId;
        idColumn = cursor.getColumnIndexOrThrow("_id");
        titleColumn = cursor.getColumnIndexOrThrow("title");
        summaryColumn = cursor.getColumnIndexOrThrow("summary");
        linkColumn = cursor.getColumnIndexOrThrow("link");
        contentColumn = cursor.getColumnIndexOrThrow("content");
        pubDateColumn = cursor.getColumnIndexOrThrow("pubdate");
        thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");
        titleViewId = R.id.entry_title;
        descriptionViewId = R.id.entry_description;
        dateViewId = R.id.entry_date;
        listView = listview;
        hasHeader = false;
        hideDate = false;
    }

    /**
     * Same as the four-argument constructor but turns thumbnails on and sets the thumbnail view
     * id. The byte argument only selects this overload.
     */
    public EntryListAdapter(Context ctx, Cursor cursor, ListView listview, int layoutResId, byte unused)
    {
        super(ctx, cursor, true);
        preferMediaLink = false;
        thumbnailEnabled = false;
        thumbWidth = 0;
        thumbHeight = 0;
        gravity = Gravity.CENTER;
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        layoutRes = layoutResId;
        idColumn = cursor.getColumnIndexOrThrow("_id");
        titleColumn = cursor.getColumnIndexOrThrow("title");
        summaryColumn = cursor.getColumnIndexOrThrow("summary");
        linkColumn = cursor.getColumnIndexOrThrow("link");
        contentColumn = cursor.getColumnIndexOrThrow("content");
        pubDateColumn = cursor.getColumnIndexOrThrow("pubdate");
        thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");
        titleViewId = R.id.entry_title;
        descriptionViewId = R.id.entry_description;
        dateViewId = R.id.entry_date;
        thumbnailViewId = R.id.thumbnail;
        thumbnailEnabled = true;
        listView = listview;
        hasHeader = false;
        hideDate = false;
    }

    @Override
    public final void bindView(View view, Context ctx, Cursor cursor)
    {
        if(view != null && cursor != null) {
            EntryViewHolder entryviewholder = (EntryViewHolder)view.getTag();
            if(entryviewholder != null)
            {
                // Stored so that onContentChanged can tell which entry a visible row shows.
                entryviewholder.entryId = cursor.getInt(idColumn);
                if(thumbnailEnabled && entryviewholder.thumbnailView != null)
                {
                    ImageView imageview = entryviewholder.thumbnailView;
                    if(imageview != null && cursor != null)
                    {
                        // Clearing the tag detaches any task still loading for this recycled
                        // view's previous entry, because ThumbnailLoadTask only sets the image
                        // when it is still the view's tag.
                        imageview.setTag(null);
                        try
                        {
                            // For entry id 42 this is the entries URI with /42 appended; it is
                            // both the cache key and the stream the task reads.
                            Uri uri = ContentUris.withAppendedId(EntryColumns.ENTRIES_URI, cursor.getInt(idColumn));
                            if(uri != null)
                            {
                                String uriKey = uri.toString();
                                Bitmap bitmap = null;
                                SoftReference softreference = (SoftReference)bitmapCache.get(uriKey);
                                if(softreference != null)
                                {
                                    bitmap = (Bitmap)softreference.get();
                                    if(bitmap == null)
                                    {
                                        // The bitmap has been reclaimed, so the stale entry is
                                        // dropped and the image is loaded again below.
                                        bitmapCache.remove(uriKey);
                                    }
                                }
                                if(bitmap != null)
                                {
                                    imageview.setImageBitmap(bitmap);
                                    imageview.setTag(null);
                                } else
                                {
                                    String imageLink;
                                    // The media link is used only when it is non-null and
                                    // non-empty; otherwise the thumb column decides.
                                    if(preferMediaLink && (imageLink = cursor.getString(mediaLinkColumn)) != null && !imageLink.equals(""))
                                    {
                                        imageLink = cursor.getString(mediaLinkColumn);
                                    } else
                                    {
                                        imageLink = cursor.getString(thumbColumn);
                                    }
                                    // Only whether a link exists is checked here. The task reads
                                    // the image through the entry URI, not through this link.
                                    if(imageLink != null && !imageLink.equals("")) {
                                        // Blanks the image so a recycled row does not show the
                                        // previous entry's thumbnail while this one loads.
                                        imageview.setImageBitmap(null);
                                        ThumbnailLoadTask thumbnailloadtask = new ThumbnailLoadTask(this, imageview);
                                        // Tagging the view with its task lets a later bind, or the
                                        // task's onPostExecute, tell whether the result is still
                                        // wanted.
                                        imageview.setTag(thumbnailloadtask);
                                        thumbnailloadtask.execute(new Uri[] {
                                            uri
                                        });
                                    } else {
                                        imageview.setImageResource(R.drawable.rss_feed_default);
                                    }
                                }
                            }
                        }
                        catch(Exception e)
                        {}
                    }
                }
                if(entryviewholder.titleView != null)
                {
                    String title = cursor.getString(titleColumn);
                    if(title != null)
                    {
                        // Titles may contain HTML; any images in them become the transparent
                        // placeholder.
                        entryviewholder.titleView.setText(Html.fromHtml(title, imageGetter, null));
                    } else
                    {
                        entryviewholder.titleView.setText("");
                    }
                }
                if(entryviewholder.summaryView != null)
                {
                    String summary = cursor.getString(summaryColumn);
                    if(summary != null)
                    {
                        // A summary that repeats the title or is empty is hidden. Otherwise
                        // leading whitespace is stripped and the view is made visible again,
                        // because a recycled view may have been hidden.
                        if(summary.equals(cursor.getString(titleColumn)) || summary.equals(""))
                        {
                            entryviewholder.summaryView.setVisibility(View.GONE);
                        } else
                        {
                            entryviewholder.summaryView.setText(summary.replaceAll("^\\s+", ""));
                            if(entryviewholder.summaryView.getVisibility() != View.VISIBLE)
                            {
                                entryviewholder.summaryView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else
                    {
                        entryviewholder.summaryView.setVisibility(View.GONE);
                    }
                }
                if(entryviewholder.dateView != null)
                {
                    String pubDate = cursor.getString(pubDateColumn);
                    if(pubDate != null && !pubDate.equals(""))
                    {
                        // An unparseable date leaves the text empty, and the view's visibility is
                        // not changed.
                        Date date = DateUtil.parseDate(pubDate);
                        Date now = new Date();
                        if(date != null)
                        {
                            String dateText = DateUtil.formatRelative(date, now);
                            entryviewholder.dateView.setText(dateText);
                            entryviewholder.dateView.setVisibility(View.VISIBLE);
                        } else
                        {
                            entryviewholder.dateView.setText("");
                        }
                    } else
                    {
                        entryviewholder.dateView.setText("");
                    }
                }
            }
        }
    }

    @Override
    public final View newView(Context ctx, Cursor cursor, ViewGroup viewgroup)
    {
        // attachToRoot is false because the list adds the row itself.
        View view = inflater.inflate(layoutRes, viewgroup, false);
        if(view != null) {
            EntryViewHolder entryviewholder = new EntryViewHolder();
            entryviewholder.titleView = (TextView)view.findViewById(titleViewId);
            entryviewholder.summaryView = (TextView)view.findViewById(descriptionViewId);
            entryviewholder.dateView = (TextView)view.findViewById(dateViewId);
            if(hideDate) {
                if(entryviewholder.dateView != null) {
                    entryviewholder.dateView.setVisibility(View.GONE);
                }
                // With the holder's date view set to null, bindView skips dates for this row.
                entryviewholder.dateView = null;
            }
            if(thumbnailEnabled)
            {
                entryviewholder.thumbnailView = (ImageView)view.findViewById(thumbnailViewId);
            } else
            {
                entryviewholder.thumbnailView = null;
            }
            // A custom size is applied only when both dimensions are non-zero, centred. The
            // selector overlay gets the same size so it keeps covering the thumbnail.
            if(thumbWidth != 0 && thumbHeight != 0 && entryviewholder.thumbnailView != null)
            {
                entryviewholder.thumbnailView.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER));
                ImageView selectorView = (ImageView)view.findViewById(R.id.thumbnail_selector);
                if(selectorView != null) {
                    selectorView.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER));
                }
            }
            view.setTag(entryviewholder);
        }
        return view;
    }

    @Override
    protected final void onContentChanged()
    {
        // Remember the first visible entry so the list can be scrolled back to it after the data changes
        int entryId = -1;
        int firstPosition = 0;
        if(listView != null) {
            firstPosition = listView.getFirstVisiblePosition();
            // The header takes list position 0, so one is subtracted to get a cursor position; -1
            // means the header is at the top and nothing is restored.
            if(hasHeader) {
                firstPosition--;
            }
            if(firstPosition >= 0) {
                View firstChild = listView.getChildAt(0);
                if(firstChild != null) {
                    EntryViewHolder entryviewholder = (EntryViewHolder)firstChild.getTag();
                    if(entryviewholder != null) {
                        entryId = entryviewholder.entryId;
                    }
                }
            }
        }
        // Requeries the cursor, so positions read after this refer to the new rows.
        super.onContentChanged();
        if(entryId != -1 && listView != null) {
            Cursor cursor = getCursor();
            if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                int position = 0;
                // Scans rows from cursor position 0 looking for the remembered entry id.
                do {
                    if(cursor.getInt(idColumn) == entryId) {
                        if(position != firstPosition) {
                            // Example: the entry was at cursor row 5 and is now at row 8, so the
                            // list moves forward by 3 from its current first position while
                            // keeping the first child's top offset. With a header, first visible
                            // position 6 becomes list position 9.
                            int targetPosition = (position - firstPosition) + listView.getFirstVisiblePosition();
                            int top;
                            View topChild = listView.getChildAt(0);
                            if(topChild != null){
                                top = topChild.getTop();
                            }else{
                                top = 0;
                            }
                            listView.setSelectionFromTop(targetPosition, top);
                        }
                        break;
                    }
                    position++;
                } while (cursor.moveToNext());
            }
        }
    }
}
