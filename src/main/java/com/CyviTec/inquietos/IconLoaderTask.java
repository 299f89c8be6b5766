/*
 * Body of the loader thread: while holding its own monitor, it removes requests from the front of
 * the loader's queue one at a time. A request whose icon is already cached gets a
 * CachedDeliveryTask posted. Otherwise the icon is read from the typed array, stored in the cache,
 * and delivered through a posted DrawableDelivery.
 */
package com.CyviTec.inquietos;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class IconLoaderTask implements Runnable {
    final IconLoader loader;

    private IconLoaderTask(IconLoader iconLoader) {
        this.loader = iconLoader;
    }

    IconLoaderTask(IconLoader iconLoader, byte b) {
        this(iconLoader);
    }

    @Override
    public final void run() {
        synchronized (this) {
            while (this.loader.queue.size() > 0) {
                IconRequest iconRequest = this.loader.queue.remove(0);
                if (iconRequest != null) {
                    // An entry that reports present but reads back null is treated as missing and
                    // loaded again.
                    if (!this.loader.cache.hasIcon(iconRequest.iconIndex) || this.loader.cache.getIcon(iconRequest.iconIndex) == null) {
                        Context context = this.loader.contextRef != null ? this.loader.contextRef.get() : null;
                        TypedArray array = this.loader.iconArrayRef != null ? this.loader.iconArrayRef.get() : null;
                        // The weakly held array may have been collected; reloadIcons obtains it
                        // again from the context's resources.
                        if (array == null && context != null) {
                            this.loader.reloadIcons(context.getResources());
                            if (this.loader.iconArrayRef != null) {
                                array = this.loader.iconArrayRef.get();
                            }
                        }
                        // A lost context, a missing array or an out-of-range index skips the
                        // request silently, so its callback is never called.
                        if (context != null && array != null && iconRequest != null && iconRequest.iconIndex >= 0 && iconRequest.iconIndex < 16777215 && iconRequest.iconIndex < array.length()) {
                            try {
                                // A missing resource throws Resources.NotFoundException, which is
                                // caught and ignored, and a null drawable is skipped; either way
                                // the request gets no callback.
                                Drawable drawable = array.getDrawable(iconRequest.iconIndex);
                                if (drawable != null) {
                                    this.loader.cache.putIcon(iconRequest.iconIndex, drawable);
                                    this.loader.handler.post(new DrawableDelivery(this, iconRequest, drawable));
                                }
                            } catch (Resources.NotFoundException e) {
                            }
                        }
                    } else {
                        this.loader.handler.post(new CachedDeliveryTask(this, iconRequest));
                    }
                }
            }
        }
    }
}
