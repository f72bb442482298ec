/*
 * Shows the searches stored by AppPrefs in a vertical RecyclerView, through HistoryAdapter.
 */
package com.movie.downloader.yu.torrent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.movie.downloader.yu.torrent.services.AppPrefs;

/**
 * Lists the saved searches; a tapped one is searched again.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        RecyclerView historyList = findViewById(R.id.rcHistory);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        // The searches are read once, in onCreate, so a search saved later appears only when the
        // screen is created again.
        historyList.setAdapter(new HistoryAdapter(this, AppPrefs.getSearches(this)));
    }
}
