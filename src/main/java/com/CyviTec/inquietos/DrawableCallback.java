/*
 * Callback through which IconLoader answers requests, posted on the loader's handler.
 */
package com.CyviTec.inquietos;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableLoaded(Drawable drawable);
}
