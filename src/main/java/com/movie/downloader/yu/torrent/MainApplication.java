package com.movie.downloader.yu.torrent;

import android.app.Application;
import android.content.Context;

/**
 * Adds nothing to Application; attachBaseContext only defers to the superclass.
 */
public class MainApplication extends Application {

    private static final String TAG = "MainApplication";

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }
}
