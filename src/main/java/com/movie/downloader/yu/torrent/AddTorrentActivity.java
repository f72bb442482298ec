/*
 * Turns a link or file into a torrent to add. onCreate reads it on a background thread through
 * readTorrent, then on the UI thread either shows it with showInfo or reveals the error view. uri,
 * info and metainfo are written by the reader thread and read on the UI thread only after
 * runOnUiThread hands control back. showInfo is what enables the add button, and addTorrent relies
 * on the fragment and info that showInfo set. Add sends every choice to TorrentTaskService as
 * intent extras, opens MainActivity and closes this screen.
 */
package com.movie.downloader.yu.torrent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.movie.downloader.yu.torrent.core.TorrentMetaInfo;
import com.movie.downloader.yu.torrent.fragments.AddTorrentInfoFragment;
import com.movie.downloader.yu.torrent.services.TorrentTaskService;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import bt.magnet.MagnetUri;
import bt.magnet.MagnetUriParser;

/**
 * Reads the torrent the "uri" extra names (a magnet link, an http(s) link or a file), shows it in
 * AddTorrentInfoFragment, and on Add hands it to TorrentTaskService and opens the downloads.
 */
public class AddTorrentActivity extends AppCompatActivity {

    private Uri uri;
    /**
     * Set by readTorrent on the worker thread; for a magnet link only the name and hash are
     * filled.
     */
    private TorrentMetaInfo info;
    /** The .torrent file's content; null for a magnet link. */
    private byte[] metainfo;
    private AddTorrentInfoFragment fragment;
    private Button addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_torrent);
        // Any scheme may arrive here: readTorrent branches on magnet, http, https and file, and
        // reads anything else through the ContentResolver.
        uri = getIntent().getParcelableExtra("uri");
        addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTorrent();
            }
        });
        // Reading may hit the network or storage, so it runs off the main thread; any exception,
        // including a parse failure in TorrentMetaInfo, leads to the error view instead of
        // showInfo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    readTorrent();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInfo();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.add_torrent_error).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A magnet link gives its hash and name at once; a file or an http(s) link is read whole.
     */
    private void readTorrent() throws Exception {
        String scheme = uri.getScheme();
        if ("magnet".equals(scheme)) {
            // The whole magnet string goes to the lenient parser, and the info hash string becomes
            // the name when the link carries no display name.
            MagnetUri magnet = MagnetUriParser.lenientParser().parse(uri.toString());
            String hash = magnet.getTorrentId().toString();
            // The display name comes form-encoded, with '+' for a space.
            info = new TorrentMetaInfo(magnet.getDisplayName().map(name -> name.replace('+', ' ')).orElse(hash), hash);
            return;
        }
        // An http(s) link streams straight from the URL, a file Uri opens its path directly, and
        // content and other schemes go through the ContentResolver.
        InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(uri.toString()).openStream()
                : "file".equals(scheme) ? new FileInputStream(uri.getPath())
                : getContentResolver().openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read returns -1 at the end of the stream; the finally
            // closes the stream even when a read fails, and that exception then reaches onCreate's
            // catch.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        metainfo = out.toByteArray();
        // Parsing throws on data that is not a .torrent file, so info stays unset and the error
        // view is shown.
        info = new TorrentMetaInfo(metainfo);
    }

    private void showInfo() {
        // The read may finish after the user has left; the result is then dropped rather than
        // attaching a fragment to an activity that is going away.
        if (isFinishing() || isDestroyed()) return;
        fragment = AddTorrentInfoFragment.newInstance(info);
        getSupportFragmentManager().beginTransaction().replace(R.id.add_torrent_container, fragment).commit();
        addButton.setEnabled(true);
    }

    /**
     * An empty name keeps the screen open, where the fragment shows its error.
     */
    private void addTorrent() {
        String name = fragment.getTorrentName();
        if (TextUtils.isEmpty(name)) return;
        Intent add = new Intent(this, TorrentTaskService.class);
        add.setAction(TorrentTaskService.ACTION_ADD_TORRENT);
        // For a magnet link the "torrent" extra is null, so the service receives only the hash,
        // the name and the uri string.
        add.putExtra("hash", info.sha1Hash);
        add.putExtra("name", name);
        add.putExtra("uri", uri.toString());
        add.putExtra("torrent", metainfo);
        add.putExtra("dir", fragment.getDownloadDir());
        add.putExtra("sequential", fragment.isSequentialDownload());
        add.putExtra("start", fragment.isStartTorrent());
        startService(add);

        Intent main = new Intent(this, MainActivity.class);
        // MainActivity receives the same Uri under add_torrent_params, and finish removes this
        // screen from the back stack.
        main.putExtra("add_torrent_params", uri);
        startActivity(main);
        finish();
    }
}
