package com.CyviTec.inquietos;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class PlaceholderImageGetter implements Html.ImageGetter {
    @Override
    public final Drawable getDrawable(String source) {
        // Always return the placeholder, images are never fetched
        return RssEntryAdapter.PLACEHOLDER_DRAWABLE;
    }
}
