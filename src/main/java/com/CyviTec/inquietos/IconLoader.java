/*
 * Loads icon drawables by index from a resource typed array on a background thread, caching them
 * as it goes. loadIcon queues an IconRequest and starts a thread that runs the shared
 * IconLoaderTask; that task drains the queue and posts results back through the handler. The
 * context and the typed array are held weakly, and when the array has been collected the task
 * calls reloadIcons to obtain it again from the context's resources.
 */
package com.CyviTec.inquietos;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader {
    final IconCache cache;
    final Handler handler;
    final ArrayList<IconRequest> queue;
    Thread loaderThread;
    final IconLoaderTask loaderRunnable;
    WeakReference<Context> contextRef;
    WeakReference<TypedArray> iconArrayRef;
    private int iconArrayId;

    IconLoader(IconCache iconCache, Context context) {
        // The Handler binds to the looper of the thread that constructs the loader, so deliveries
        // run there; that thread must have a looper.
        this.handler = new Handler();
        this.loaderRunnable = new IconLoaderTask(this, (byte) 0);
        this.contextRef = null;
        this.iconArrayRef = null;
        this.iconArrayId = 0;
        // Created but not started; loadIcon starts it on the first request.
        this.loaderThread = new Thread(this.loaderRunnable);
        this.cache = iconCache;
        this.queue = new ArrayList<>();
        this.iconArrayId = R.array.activity_000_icons;
        this.contextRef = new WeakReference<>(context);
        Resources resources = context.getResources();
        if (resources != null) {
            this.iconArrayRef = new WeakReference<>(resources.obtainTypedArray(this.iconArrayId));
        }
    }

    /**
     * Queues the icon at that index and starts a loader thread after it, so no request waits on a
     * thread that has already finished draining the queue; a thread started while another drains
     * finds the queue empty and ends.
     */
    public final void loadIcon(int iconIndex, DrawableCallback callback) {
        IconRequest request = new IconRequest(this, (byte) 0);
        request.iconIndex = iconIndex;
        request.callback = callback;
        // Uses the task's monitor, which run holds for the whole drain, so an add waits until any
        // running drain has finished.
        synchronized (this.loaderRunnable) {
            this.queue.add(request);
        }
        // A Thread can be started only once, so a thread past NEW is replaced before start.
        if (this.loaderThread.getState() != Thread.State.NEW) {
            this.loaderThread = new Thread(this.loaderRunnable);
        }
        this.loaderThread.start();
    }

    /**
     * Recycles the typed array if it is still reachable; the array must not be read again until
     * reloadIcons obtains a new one.
     */
    public final void recycleIcons() {
        TypedArray iconArray;
        if (this.iconArrayRef != null && (iconArray = this.iconArrayRef.get()) != null) {
            iconArray.recycle();
        }
    }

    /**
     * Recycles the current array first, then obtains a fresh one from the same resource id; with
     * null resources only the recycle happens.
     */
    public final void reloadIcons(Resources resources) {
        recycleIcons();
        if (resources != null) {
            this.iconArrayRef = new WeakReference<>(resources.obtainTypedArray(this.iconArrayId));
        }
    }
}
