/*
 * Runnable that IconLoaderTask posts after loading and caching a new drawable; on the handler's
 * thread it passes that same drawable to the request's callback, or drops it when the callback is
 * null.
 */
package com.CyviTec.inquietos;

import android.graphics.drawable.Drawable;

final class DrawableDelivery implements Runnable {

    final IconLoaderTask task;
    final IconRequest request;
    final Drawable drawable;

    DrawableDelivery(IconLoaderTask iconLoaderTask, IconRequest iconRequest, Drawable drawable) {
        this.task = iconLoaderTask;
        this.request = iconRequest;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        if (this.request.callback != null) {
            this.request.callback.onDrawableLoaded(this.drawable);
        }
    }
}
