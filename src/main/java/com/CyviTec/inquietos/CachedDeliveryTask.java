/*
 * Delivers an already cached icon: IconLoaderTask posts it to the loader's handler, and run
 * re-reads the cache, calling the request's callback only when both the callback and the cached
 * icon are non-null.
 */
package com.CyviTec.inquietos;

import android.graphics.drawable.Drawable;

final class CachedDeliveryTask implements Runnable {
    final IconRequest request;
    final IconLoaderTask task;

    CachedDeliveryTask(IconLoaderTask iconLoaderTask, IconRequest iconRequest) {
        this.task = iconLoaderTask;
        this.request = iconRequest;
    }

    @Override
    public final void run() {
        Drawable icon;
        if (this.request.callback != null && (icon = this.task.loader.cache.getIcon(this.request.iconIndex)) != null) {
            this.request.callback.onDrawableLoaded(icon);
        }
    }
}
