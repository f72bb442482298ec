package com.movie.downloader.yu.torrent;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue; attachBaseContext only defers to the superclass.
 */
public class MainApplication extends Application {

    private static final String TAG = "MainApplication";

    private RequestQueue requestQueue;

    /**
     * Built on first use and shared by every screen, so its dispatcher threads start only once.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }
}
