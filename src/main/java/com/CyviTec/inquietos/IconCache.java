/*
 * Icon storage keyed by integer index, shared by IconLoader and its tasks.
 */
package com.CyviTec.inquietos;

import android.graphics.drawable.Drawable;

public interface IconCache {
    Drawable getIcon(int i);

    void putIcon(int i, Drawable drawable);

    boolean hasIcon(int i);
}
