/*
 * A Robolectric test used as an entry point rather than a check. It starts MainActivity and drives
 * the main looper until the row icons have arrived or about two seconds have passed. Then it
 * prints every visible text and renders the window into a PNG file.
 */
package com.CyviTec.inquietos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: Robolectric hosts the app, so this builds the launcher, waits for the
 * feed icons, prints the texts on the screen and writes target/screen.png.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class Launch {
    @Test
    public void start() throws Exception {
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        // Allows at most 200 rounds of 10 ms each, about two seconds. Each idle runs what the icon
        // loader has posted to the main thread, and the screen is captured even if icons are still
        // pending.
        for (int i = 0; i < 200 && hasPendingIcon(root); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        printTexts(root);
        // Needs the decor view to be laid out already; the NATIVE graphics mode makes draw produce
        // real pixels.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }

    /**
     * A row's icon view keeps its tag until its icon has arrived.
     */
    private static boolean hasPendingIcon(View view) {
        // An ImageView whose tag is still an Integer counts as waiting for its icon; the search is
        // depth-first and stops at the first match.
        if (view instanceof ImageView && view.getTag() instanceof Integer) {
            return true;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasPendingIcon(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        // Hidden TextViews are skipped, so only text actually on screen is printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
