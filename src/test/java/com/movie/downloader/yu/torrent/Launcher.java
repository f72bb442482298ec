/*
 * A single JUnit test with no assertions, so the runner supplies the Android environment and the
 * output is only the console text and the PNG. NATIVE graphics mode makes Canvas drawing real, so
 * the image holds actual pixels.
 */
package com.movie.downloader.yu.torrent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host: builds MainActivity, turns the main looper, creates the
 * services the app starts, then prints the texts on the screen and writes the window to
 * target/screen.png. Run by README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // The loop polls until no start is queued, so services started while an earlier one runs
        // are also handled.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Stub.runService(service);
        }
        // The looper is idled after the services so results they post to the main thread are on
        // screen before it is read.
        shadowOf(activity.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The size comes from the decor view as laid out by setup(); a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening fails if target does not
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The walk is depth-first in child order. A view that is not VISIBLE is skipped along with its
     * whole subtree. Any TextView subclass with text, such as a button, is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
