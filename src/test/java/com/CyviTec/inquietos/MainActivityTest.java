/*
 * Robolectric tests of the home screen. The first checks that every configured feed gets a row
 * with its title and icon, and that tapping a row opens RSSFeedActivity for that feed. The second
 * drives IconLoader directly to show that a request still gets an answer after the loader's thread
 * has ended, and that an index outside the icon array gets no callback.
 */
package com.CyviTec.inquietos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class MainActivityTest {
    /**
     * The expected centre colours of the three icons, in the same order as the rows.
     */
    private static final int[] ICON_COLORS = {Color.rgb(230, 81, 0), Color.rgb(21, 101, 192), Color.rgb(46, 125, 50)};

    private static int centerColor(Drawable drawable) {
        // Assumes the loaded drawable is a BitmapDrawable and samples its middle pixel.
        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Idles the main looper until the loader's background thread has delivered.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Allows up to 300 rounds of 10 ms, about three seconds. The sleep gives the background
        // thread time, and idle runs whatever it has posted. On timeout it returns quietly, so the
        // caller's assertions report the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeScreenListsFeedsWithTheirIconsAndOpensTheTappedFeed() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.activity_000_list);
        final String[] titles = activity.getResources().getStringArray(R.array.activity_000_titles);
        // Every title has a row on screen at once, with none scrolled off.
        assertEquals(titles.length, list.getChildCount());
        // Waits only on the last row's icon; the loop below then checks that every icon has
        // arrived.
        waitFor(() -> list.getChildAt(2).findViewById(R.id.activity_000_icon).getTag() == null);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.activity_000_title)).getText());
            final ImageView icon = list.getChildAt(i).findViewById(R.id.activity_000_icon);
            assertNull("icon " + i + " still pending", icon.getTag());
            assertEquals(ICON_COLORS[i], centerColor(icon.getDrawable()));
        }

        // Tapping row 1 must start RSSFeedActivity with the second feed's address and the
        // OPEN_LINK_IN_APP action.
        shadowOf(list).performItemClick(1);
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSSFeedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getResources().getStringArray(R.array.activity_000_feeds)[1],
                started.getStringExtra(RSSFeedActivity.EXTRA_FEED_URL));
        assertEquals("OPEN_LINK_IN_APP", started.getStringExtra(RSSFeedActivity.EXTRA_ACTION));
    }

    @Test
    public void iconLoaderServesRequestsQueuedAfterItsThreadHasFinished() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A loader of its own, with its own cache, so that the state of its loaderThread can be
        // watched.
        final IconLoader loader = new IconLoader(new LruIconCache(activity), activity);
        final AtomicReference<Drawable> first = new AtomicReference<>();
        loader.loadIcon(2, first::set);
        // Waits for both the delivery and the end of the thread, so the next request meets a
        // finished thread.
        waitFor(() -> first.get() != null && !loader.loaderThread.isAlive());
        assertEquals(ICON_COLORS[2], centerColor(first.get()));

        // The first thread has ended; this one is answered from the cache by a new thread.
        final AtomicReference<Drawable> second = new AtomicReference<>();
        loader.loadIcon(2, second::set);
        waitFor(() -> second.get() != null);
        assertEquals(ICON_COLORS[2], centerColor(second.get()));

        // An index outside the icon array is dropped without a callback.
        final AtomicReference<Drawable> outside = new AtomicReference<>();
        // Index 3 is one past the three icons. join waits for the thread to end, and idle then
        // runs anything it posted; no callback may have come.
        loader.loadIcon(3, outside::set);
        loader.loaderThread.join(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(outside.get());
    }
}
