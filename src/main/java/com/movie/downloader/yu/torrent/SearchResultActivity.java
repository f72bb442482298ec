/*
 * Shows the results that SearchActivity left in SearchResults.searchResults, as a vertical
 * RecyclerView through ResultAdapter. A no-data text is shown instead when that list is null or
 * empty. An Appnext banner is loaded at the end of onCreate.
 */
package com.movie.downloader.yu.torrent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.appnext.base.Appnext;
import com.movie.downloader.yu.torrent.adapter.ResultAdapter;

public class SearchResultActivity extends AppCompatActivity {

    RecyclerView resultList;
    ResultAdapter resultAdapter;
    TextView noDataView;
    /**
     * Assigned in onCreate to the most recently created instance.
     */
    public static SearchResultActivity currentInstance;

    private void bindViews() {
        resultList = (RecyclerView) findViewById(R.id.rcResult);
    }

    private void setupResults() {
        // The adapter gets the static list itself, so the rows show whatever the most recent
        // search stored there.
        resultAdapter = new ResultAdapter(SearchResultActivity.this, SearchResults.searchResults);
        resultList.setLayoutManager(new LinearLayoutManager(SearchResultActivity.this, LinearLayoutManager.VERTICAL, false));
        resultList.setAdapter(resultAdapter);
    }
    private void placeholder() {

    }
    private void setupBanner() {
        // Appnext.init also runs in onCreate, so by this point it has been called twice.
        Appnext.init (this);
        BannerView bannerView = (BannerView) findViewById(R.id.banner);
        BannerAdRequest bannerAdRequest = new BannerAdRequest();

        bannerView.loadAd (bannerAdRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        Appnext.init (this);
        currentInstance = this;
        bindViews();
        placeholder();

        // With no list (none kept after the process was restarted) or an empty one, the no-data
        // text shows and the list gets no adapter.
        if (SearchResults.searchResults == null || SearchResults.searchResults.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            setupResults();
        }

        setupBanner();
    }

}
