/*
 * Reads the torrent download folder from the default shared preferences, under the
 * pref_key_save_torrents_in key.
 */
package com.movie.downloader.yu.torrent.core.utils;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.movie.downloader.yu.torrent.R;

public class SettingsManager {

    /**
     * The folder new torrents are saved in; the device's Download folder until it is set.
     */
    public static String getDownloadDir(Context context) {
        // The path of the public Download folder is worked out on every call but is used only when
        // no value is stored.
        String defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_save_torrents_in), defaultDir);
    }
}
