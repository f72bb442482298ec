/*
 * Copies the EXTRA_TEXT of the launching intent to the clipboard and shows a toast, then closes at
 * once. Without that extra it only closes.
 */
package com.movie.downloader.yu.torrent;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class SendTextToClipboard extends Activity {
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        if(intent.hasExtra(Intent.EXTRA_TEXT)){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
            // The intent's MIME type becomes the clip label.
            ClipData clip = ClipData.newPlainText(intent.getType(),text);

            clipboard.setPrimaryClip(clip);

            Context context = getApplicationContext();
            CharSequence toastText = getResources().getText(R.string.text_copied_to_clipboard);
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        }



        finish();
        // Zero animations, so the short-lived screen closes without a visible transition.
        overridePendingTransition(0, 0);
    }
}
