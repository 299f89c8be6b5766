/*
 * Decodes an entry's bitmap off the UI thread from the content URI it is given, then, on the UI
 * thread, stores it in RssEntryAdapter's cache and shows it in the target ImageView. The view is
 * held weakly and updated only while its tag still names this task, so a view reused for another
 * row keeps its newer content. A failed decode shows the default feed image.
 */
package com.CyviTec.inquietos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

final class ThumbnailLoadTask extends AsyncTask {

    final RssEntryAdapter adapter;

    private Uri uri;
    /**
     * Weak so a pending task does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> imageViewRef;

    public ThumbnailLoadTask(RssEntryAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageViewRef = new WeakReference<>(imageView);
    }

    private Bitmap loadThumbnail(Uri... params) {
        this.uri = params[0];
        Bitmap arg = null;

        try (InputStream in = this.adapter.context.getContentResolver().openInputStream(this.uri);
             BufferedInputStream buf = new BufferedInputStream(in, 4096)) {
            // Both streams are closed even if decoding throws.
            arg = BitmapFactory.decodeStream(buf);
        } catch (Exception e) {
        }
        return arg;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadThumbnail((Uri[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Bitmap bitmap = (Bitmap) result;
        if (bitmap != null) {
            RssEntryAdapter.cacheBitmap(this.uri.toString(), bitmap);
        }
        if (this.imageViewRef != null) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null && imageView.getTag() == this) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.drawable.rss_feed_default);
                }
                imageView.setTag(null);
            }
        }
    }

}
