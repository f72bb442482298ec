/*
 * The helpers are static and keep no state. waitFor and row let the tests wait for background
 * loads and find list rows, fetch reads a server path directly, and runService starts the app's
 * service under Robolectric.
 */
package com.movie.downloader.yu.torrent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.movie.downloader.yu.torrent.services.TorrentTaskService;

import net.idik.lib.cipher.so.CipherClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * The tests' side of stubs/start.sh (its server, tracker and seeder must be running) and of the
 * host: turning the main looper and running the service the app starts.
 */
public class Stub {

    /**
     * The path is relative to the process's working directory.
     */
    public static final File PAYLOAD = new File("stubs/work/payload");

    /**
     * Every server URL the tests expect is built on this base.
     */
    public static String server() {
        return CipherClient.pirate();
    }

    /**
     * The whole response body is read into memory, and the stream is closed even if reading fails.
     */
    public static byte[] fetch(String path) throws Exception {
        try (InputStream in = new URL(server() + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** Turns the main looper until the condition holds, failing after the given seconds. */
    public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        // Multiplying by 1000L makes the product a long, so a large seconds value cannot overflow
        // an int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked before any idling, so one that already holds returns at once.
        // The timeout is tested only after a false check.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs the results that background threads have posted to the main thread; the
            // 50 ms sleep lets those threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Lays the list out and returns its row whose view textId shows text. */
    public static View row(RecyclerView list, int textId, String text) {
        // An exact 480 by 2000 pixel size makes the RecyclerView create its rows. Only rows that
        // fit in that height become children, so a row further down is reported as not listed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every laid-out row must contain a TextView with textId, or this cast or lookup
            // fails.
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) return row;
        }
        throw new AssertionError(text + " is not listed");
    }

    /** Hands an intent to TorrentTaskService as Android would. */
    public static ServiceController<TorrentTaskService> runService(Intent intent) {
        // The service is created and then given one onStartCommand with flags 0 and start id 1;
        // the controller is returned so a caller can drive later lifecycle steps.
        return Robolectric.buildService(TorrentTaskService.class, intent).create().startCommand(0, 1);
    }
}
