/*
 * Small static helpers: a storage permission check and request, a clipboard text reader, and
 * http(s) link validation. hasPermissions checks only write access, while the request asks for
 * write and read together. isValidUrl and normalizeUrl share one parse, so a string is valid
 * exactly when normalizeUrl returns non-null.
 */
package com.movie.downloader.yu.torrent.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Storage permission, clipboard and link helpers.
 */
public class PermissionHelper {

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static boolean hasPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for storage access unless it is already granted.
     */
    public static void requestPermissions(Activity activity) {
        if (!hasPermissions(activity)) {
            // Request code 1 comes back in onRequestPermissionsResult; RequestPermissions finishes
            // whatever the code.
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
        }
    }

    /**
     * The text of the clipboard's primary clip, or null when there is none.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service, an empty clipboard, a clip with no items and a first item
        // with no text all give null.
        if (clipboard == null || !clipboard.hasPrimaryClip()) return null;
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return null;
        CharSequence text = clip.getItemAt(0).getText();
        return text == null ? null : text.toString();
    }

    public static boolean isValidUrl(String url) {
        return normalizeUrl(url) != null;
    }

    /**
     * The http(s) URL in text, trimmed and with its path normalized ("a/./b/../c" becomes "a/c"),
     * or null for text that is not an http(s) URL with a host.
     */
    public static String normalizeUrl(String text) {
        if (text == null) return null;
        try {
            // Surrounding whitespace is trimmed before parsing; malformed text throws
            // URISyntaxException, which also yields null.
            URI uri = new URI(text.trim()).normalize();
            String scheme = uri.getScheme();
            // The scheme check ignores case, so "HTTPS" passes as well, while a relative reference
            // has no host and is rejected.
            if (uri.getHost() == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return null;
            }
            return uri.toString();
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
