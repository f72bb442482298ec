/*
 * Static helpers over the default shared preferences. They read search site links with the shipped
 * site as the default, keep a search history as one JSON array string under "searches" with the
 * newest entry first, and hold the exit dialog switch, which defaults to on. saveSearch reads the
 * whole history through getSearches, puts the new text in front and writes the array back.
 */
package com.movie.downloader.yu.torrent.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.movie.downloader.yu.torrent.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Search site links, the search history and the exit dialog switch, in the default shared
 * preferences.
 */
public class AppPrefs {

    private static final String KEY_SEARCHES = "searches";
    private static final String KEY_SHOW_EXIT_DIALOG = "show_exit_dialog";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A search site link ("link1", or "link2" as the fallback); both default to the shipped site.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, context.getString(R.string.default_search_site));
    }

    /**
     * Keeps a search for the history, newest first. Empty text is not kept.
     */
    public static void saveSearch(Context context, String text) {
        // Repeated text is stored again at the front; earlier copies stay in the history.
        if (TextUtils.isEmpty(text)) return;
        JSONArray searches = new JSONArray();
        searches.put(text);
        for (String search : getSearches(context)) {
            searches.put(search);
        }
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // array for the next read.
        prefs(context).edit().putString(KEY_SEARCHES, searches.toString()).apply();
    }

    public static ArrayList<String> getSearches(Context context) {
        ArrayList<String> searches = new ArrayList<>();
        try {
            // A missing key reads as "[]", an empty list.
            JSONArray saved = new JSONArray(prefs(context).getString(KEY_SEARCHES, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                searches.add(saved.getString(i));
            }
        } catch (JSONException e) {
            // An unreadable history reads as empty.
        }
        return searches;
    }

    public static boolean shouldShowExitDialog(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_EXIT_DIALOG, true);
    }
}
