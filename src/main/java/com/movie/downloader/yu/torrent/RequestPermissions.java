/*
 * Opens with no content of its own: it closes at once when write access to storage is already
 * granted, and otherwise asks for storage access and closes on the answer.
 */
package com.movie.downloader.yu.torrent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.movie.downloader.yu.torrent.core.utils.PermissionHelper;

/**
 * Asks for the storage permission and closes once it is answered.
 */
public class RequestPermissions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionHelper.hasPermissions(this)) {
            finish();
        } else {
            PermissionHelper.requestPermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes whatever the request code or answer; code that needs the permission must check
        // PermissionHelper.hasPermissions again.
        finish();
    }
}
