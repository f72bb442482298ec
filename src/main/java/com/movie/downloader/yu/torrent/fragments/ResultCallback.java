/*
 * Interface an activity implements so a hosted fragment can hand back an intent and how it ended.
 */
package com.movie.downloader.yu.torrent.fragments;

import android.content.Intent;

/**
 * Lets a fragment report back to its activity how it was left.
 */
public interface ResultCallback {

    enum Result {
        OK, BACK, CANCEL
    }

    void onResult(Intent intent, Result result);
}
