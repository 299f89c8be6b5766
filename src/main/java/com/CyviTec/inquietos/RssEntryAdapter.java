/*
 * Binds RSS entry rows from a cursor to list items whose child views are cached in an
 * RssViewHolder. newView inflates the layout and fills the holder; bindView writes the title as
 * HTML, the summary, a relative date and, when thumbnails are on, a thumbnail taken from a shared
 * soft-reference cache or loaded by a ThumbnailLoadTask keyed by the entry's content URI. The item
 * view's tag must hold the holder, and the thumbnail view's tag names the one task allowed to
 * update it. onContentChanged keeps the first visible entry in place after the cursor is
 * requeried.
 */
package com.CyviTec.inquietos;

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

/**
 * Cursor adapter for lists of RSS entries
 */
public final class RssEntryAdapter extends CursorAdapter {

    /**
     * Returned for every inline image in HTML titles, so images in titles draw nothing.
     */
    protected static ColorDrawable PLACEHOLDER_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
    /**
     * Bitmaps keyed by the entry content URI string and shared by all adapters; soft references
     * let the system reclaim them under memory pressure. 15 is only an initial capacity, not a
     * size limit.
     */
    protected static final ConcurrentHashMap<String, SoftReference<Bitmap>> IMAGE_CACHE =
            new ConcurrentHashMap<>(15);

    /**
     * Used when titles are parsed as HTML; PlaceholderImageGetter answers every source with
     * PLACEHOLDER_DRAWABLE.
     */
    static Html.ImageGetter IMAGE_GETTER = new PlaceholderImageGetter();

    protected Context context;

    protected final LayoutInflater inflater;

    protected int layoutResId;
    /**
     * Column indexes are resolved once in the constructor, so any cursor used later must have the
     * same column layout.
     */
    protected int idColumn;
    protected int titleColumn;
    protected int summaryColumn;
    protected int linkColumn;
    protected int contentColumn;
    protected int pubdateColumn;
    protected int thumbColumn;
    protected int mediaLinkColumn;
    protected int titleViewId;
    protected int descriptionViewId;
    protected int dateViewId;
    protected ListView listView;

    /**
     * When true, bindView looks at media_link before thumb to decide whether a thumbnail exists.
     */
    protected boolean useMediaLink = false;

    protected int thumbViewId;
    protected boolean showThumbnails;

    /**
     * newView applies a custom thumbnail size only when both are non-zero; the constructors set
     * them to 0.
     */
    protected int thumbWidth;
    protected int thumbHeight;
    protected int thumbGravity;
    /**
     * When true, onContentChanged treats list position 0 as a header and subtracts one from the
     * first visible position.
     */
    protected boolean hasHeaderView;

    /**
     * Builds an adapter with thumbnails off. Each getColumnIndexOrThrow throws
     * IllegalArgumentException if the cursor lacks that column, so all eight columns must be
     * present.
     */
    public RssEntryAdapter(final Context context, final Cursor cursor, final ListView listView,
                           final int layoutResId) {
        // autoRequery true registers a content observer, so data changes reach onContentChanged
        // below.
        super(context, cursor, true);

        this.showThumbnails = false;
        this.thumbWidth = 0;
        this.thumbHeight = 0;
        this.thumbGravity = Gravity.CENTER;

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.layoutResId = layoutResId;

        this.idColumn = cursor.getColumnIndexOrThrow("_id");
        this.titleColumn = cursor.getColumnIndexOrThrow("title");
        this.summaryColumn = cursor.getColumnIndexOrThrow("summary");
        this.linkColumn = cursor.getColumnIndexOrThrow("link");
        this.contentColumn = cursor.getColumnIndexOrThrow("content");
        this.pubdateColumn = cursor.getColumnIndexOrThrow("pubdate");
        this.thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        this.mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");
        this.titleViewId = R.id.entry_title;
        this.descriptionViewId = R.id.entry_description;
        this.dateViewId = R.id.entry_date;
        this.listView = listView;
        this.hasHeaderView = false;
    }

    /**
     * Same setup with thumbnails on and thumbViewId set; the byte argument only selects this
     * overload and is ignored.
     */
    public RssEntryAdapter(final Context context, final Cursor cursor, final ListView listView,
                           final int layoutResId, byte dummy) {
        super(context, cursor, true);

        this.showThumbnails = true;
        this.thumbWidth = 0;
        this.thumbHeight = 0;
        this.thumbGravity = Gravity.CENTER;

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.layoutResId = layoutResId;

        this.idColumn = cursor.getColumnIndexOrThrow("_id");
        this.titleColumn = cursor.getColumnIndexOrThrow("title");
        this.summaryColumn = cursor.getColumnIndexOrThrow("summary");
        this.linkColumn = cursor.getColumnIndexOrThrow("link");
        this.contentColumn = cursor.getColumnIndexOrThrow("content");
        this.pubdateColumn = cursor.getColumnIndexOrThrow("pubdate");
        this.thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        this.mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");
        this.titleViewId = R.id.entry_title;
        this.descriptionViewId = R.id.entry_description;
        this.dateViewId = R.id.entry_date;
        this.thumbViewId = R.id.thumbnail;
        this.listView = listView;
        this.hasHeaderView = false;
    }

    /**
     * Null bitmaps are skipped, so a failed decode stores no key; an existing key is overwritten.
     */
    static void cacheBitmap(String key, Bitmap bitmap) {
        if (bitmap != null) {
            IMAGE_CACHE.put(key, new SoftReference<>(bitmap));
        }
    }

    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        final String id = "bindView" + cursor.getPosition();
        if (view == null || cursor == null) {
            return;
        }
        final RssViewHolder holder = (RssViewHolder) view.getTag();
        if (holder != null) {
            // Stored so onContentChanged can identify the first visible row after a requery.
            holder.entryId = cursor.getInt(this.idColumn);
            if (this.showThumbnails && holder.thumbnailView != null) {
                ImageView thumb = holder.thumbnailView;
                if (thumb != null && cursor != null) {
                    // Clear the tag so that a pending task no longer updates this view.
                    thumb.setTag(null);
                    try {
                        // The entry's content URI is both the cache key and the stream
                        // ThumbnailLoadTask opens; for entry 42 the key is the entries URI
                        // followed by /42.
                        final Uri imageUri = ContentUris.withAppendedId(EntriesColumns.ENTRIES_URI, cursor.getInt(idColumn));
                        if (imageUri != null) {
                            final String imageUriString = imageUri.toString();
                            SoftReference<Bitmap> cachedReference = IMAGE_CACHE.get(imageUriString);
                            Bitmap cachedBitmap = null;
                            if (cachedReference != null) {
                                cachedBitmap = cachedReference.get();
                                // A reclaimed soft reference leaves a dead key; removing it sends
                                // the next bind straight to loading.
                                if (cachedBitmap == null) IMAGE_CACHE.remove(imageUriString);
                            }
                            if (cachedBitmap != null) {
                                thumb.setImageBitmap(cachedBitmap);
                                thumb.setTag(null);
                            } else {
                                String str = null;

                                // The empty statement means str keeps a non-empty media_link when
                                // useMediaLink is set; in every other case str is re-read from the
                                // thumb column.
                                if (this.useMediaLink && (str = cursor.getString(this.mediaLinkColumn)) != null && !str.equals(""))
                                    ;
                                else
                                    str = cursor.getString(this.thumbColumn);

                                // str only decides whether a thumbnail exists; the task loads from
                                // the entry URI, not from str.
                                if (str != null && !str.equals("")) {
                                    // Required to avoid stale data while the image is loaded.
                                    thumb.setImageBitmap(null);
                                    final ThumbnailLoadTask task = new ThumbnailLoadTask(this, thumb);
                                    // The tag records the newest task for this view;
                                    // ThumbnailLoadTask applies its result only while the tag
                                    // still points to it, so a recycled view ignores older loads.
                                    thumb.setTag(task);
                                    task.execute(new Uri[]{imageUri});
                                } else {
                                    thumb.setImageResource(R.drawable.rss_feed_default);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            if (holder.titleView != null) {
                final String title = cursor.getString(this.titleColumn);
                if (title != null) {
                    // Parsed as HTML so entities and tags render; inline images become the
                    // transparent placeholder.
                    holder.titleView.setText(Html.fromHtml(title, IMAGE_GETTER, null));
                } else {
                    holder.titleView.setText("");
                }
            }

            if (holder.summaryView != null) {
                final String description = cursor.getString(this.summaryColumn);
                if (description != null) {
                    // The summary is hidden when empty or equal to the title; otherwise leading
                    // whitespace is stripped, so "  Hello" shows as "Hello".
                    if (!description.equals(cursor.getString(this.titleColumn)) && !description.equals("")) {
                        holder.summaryView.setText(description.replaceAll("^\\s+", ""));
                        if (holder.summaryView.getVisibility() != View.VISIBLE)
                            holder.summaryView.setVisibility(View.VISIBLE);
                    } else
                        holder.summaryView.setVisibility(View.GONE);
                } else
                    holder.summaryView.setVisibility(View.GONE);
            }

            if (holder.dateView != null) {
                String dateStr = null;
                Date date;
                final Date curDate;
                dateStr = cursor.getString(this.pubdateColumn);
                // A missing or unparsable date clears the text but leaves visibility as it was;
                // only a parsed date sets it VISIBLE.
                if (dateStr != null && !dateStr.equals("")) {
                    date = RelativeDateFormatter.parse(dateStr);
                    curDate = new Date();
                    if (date != null) {
                        // Formatted against the time of binding, so the text only changes when the
                        // row is bound again.
                        holder.dateView.setText(RelativeDateFormatter.format(date, curDate));
                        holder.dateView.setVisibility(View.VISIBLE);
                    } else
                        holder.dateView.setText("");
                } else
                    holder.dateView.setText("");
            }
        }
    }

    @Override
    public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // attachToRoot is false because the ListView adds the view itself; passing parent still
        // gives the root its layout params.
        final View view = this.inflater.inflate(this.layoutResId, parent, false);
        if (view != null) {
            final RssViewHolder holder = new RssViewHolder();
            holder.titleView = (TextView) view.findViewById(this.titleViewId);
            holder.summaryView = (TextView) view.findViewById(this.descriptionViewId);
            holder.dateView = (TextView) view.findViewById(this.dateViewId);

            if (this.showThumbnails) {
                holder.thumbnailView = (ImageView) view.findViewById(this.thumbViewId);
            } else {
                holder.thumbnailView = null;
            }
            // A custom size applies only when both dimensions are non-zero.
            if (this.thumbWidth != 0 && this.thumbHeight != 0 && holder.thumbnailView != null) {

                // FrameLayout.LayoutParams are applied, so the thumbnail's parent is expected to
                // be a FrameLayout.
                final FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(this.thumbWidth, this.thumbHeight, Gravity.CENTER);
                holder.thumbnailView.setLayoutParams(thumbParams);

                final ImageView selector = (ImageView) view.findViewById(R.id.thumbnail_selector);
                if (selector != null) {
                    selector.setLayoutParams(new FrameLayout.LayoutParams(this.thumbWidth, this.thumbHeight, Gravity.CENTER));
                }
            }
            view.setTag(holder);
        }
        return view;
    }

    @Override
    protected final void onContentChanged() {
        // -1 means no anchor entry was found, which skips the restore step after the requery.
        int currentTopId = -1;
        int currentTop = 0;
        if (this.listView != null) {
            // Remember first visible ID in ListView
            currentTop = this.listView.getFirstVisiblePosition();
            if (this.hasHeaderView)
                --currentTop;

            // A negative value means the header is the first visible row, so no entry serves as
            // anchor.
            if (currentTop >= 0) {
                View firstVisibleChild = this.listView.getChildAt(0);
                RssViewHolder holder;
                if (firstVisibleChild != null && (holder = (RssViewHolder) firstVisibleChild.getTag()) != null) {
                    currentTopId = holder.entryId;
                }
            }
        }

        // Perform the default behavior
        super.onContentChanged();

        // Find the first visible ID and scroll to it if needed
        if (currentTopId != -1 && this.listView != null) {
            Cursor c = getCursor();
            if (c != null && !c.isClosed() && c.moveToFirst()) {
                int i = 0;
                do {
                    if (c.getInt(this.idColumn) == currentTopId) {
                        // Nothing moves if the anchor keeps its index. Otherwise the target is the
                        // new index plus the header offset: with a header and first visible
                        // position 5, currentTop is 4; if the entry now sits at index 7, the
                        // target is 7 - 4 + 5 = 8.
                        if (i != currentTop) {
                            currentTop = i - currentTop + this.listView.getFirstVisiblePosition();

                            View firstVisibleChild = this.listView.getChildAt(0);
                            int distanceFromTop = 0;
                            if (firstVisibleChild != null) {
                                // Reusing the first child's top offset keeps the partial scroll of
                                // that row, so the list does not jump by a fraction of an item.
                                distanceFromTop = firstVisibleChild.getTop();
                            }
                            this.listView.setSelectionFromTop(currentTop, distanceFromTop);
                        }
                        break;
                    }
                    ++i;
                } while (c.moveToNext());
            }
        }
    }

}
