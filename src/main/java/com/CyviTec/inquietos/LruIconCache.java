/*
 * IconCache backed by Picasso's LruCache and keyed by the decimal string of the icon index, so
 * index 12 is stored under "12". Icons are kept as bitmaps: putIcon converts any drawable to one,
 * and getIcon wraps the stored bitmap in a new BitmapDrawable using the context's resources.
 */
package com.CyviTec.inquietos;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruIconCache implements IconCache {
    private final LruCache lruCache;
    private WeakReference<Context> contextRef = null;

    public LruIconCache(Context context) {
        this.lruCache = new LruCache(context);
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public final Drawable getIcon(int i) {
        Context context;
        Resources resources = null;
        // Returns null on a cache miss and also when the weakly held context is gone, even if the
        // bitmap is cached.
        Bitmap bitmap = this.lruCache.get(Integer.toString(i));
        if (this.contextRef != null && (context = this.contextRef.get()) != null) {
            resources = context.getResources();
        }
        if (bitmap == null || resources == null) {
            return null;
        }
        return new BitmapDrawable(resources, bitmap);
    }

    @Override
    public final void putIcon(int i, Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is stored directly; any other drawable is rendered into a
        // new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            // Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap
            // valid and yields a 1x1 bitmap.
            if (intrinsicWidth <= 0) {
                intrinsicWidth = 1;
            }
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicHeight <= 0) {
                intrinsicHeight = 1;
            }
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, or the drawable paints into an empty area.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        if (bitmap != null) {
            this.lruCache.set(Integer.toString(i), bitmap);
        }
    }

    @Override
    public final boolean hasIcon(int i) {
        return this.lruCache.get(Integer.toString(i)) != null;
    }
}
