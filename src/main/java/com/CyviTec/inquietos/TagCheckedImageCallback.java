/*
 * Sets a loaded drawable on an ImageView only if the view's tag still equals the expected integer,
 * so a view reused for another item ignores a late result. The view is held softly, and the tag is
 * cleared once the image is set.
 */
package com.CyviTec.inquietos;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class TagCheckedImageCallback implements DrawableCallback {
    private final SoftReference<ImageView> viewRef;
    private final int expectedTag;

    public TagCheckedImageCallback(ImageView view, int expectedTag) {
        this.viewRef = new SoftReference<>(view);
        this.expectedTag = expectedTag;
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable) {
        ImageView view = this.viewRef.get();
        if (view != null) {
            Object foundTag = view.getTag();
            if (foundTag != null && (foundTag instanceof Integer) && ((Integer) foundTag).intValue() == this.expectedTag) {
                // Clearing the tag makes any later delivery with the same expected tag a no-op.
                view.setTag(null);
                view.setImageDrawable(drawable);
            }
        }
    }
}
