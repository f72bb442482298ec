/*
 * Lists the movies of the category chosen in CategoryAdapter. onCreate requests getMovie with
 * CategoryAdapter.selectedCategoryId through the shared Volley queue, and the response's "data"
 * value is parsed by Gson into Movie objects shown two per row through MovieAdapter. onResume
 * takes the toolbar title from CategoryAdapter.selectedCategory, so both static fields must be set
 * before this screen opens. An Appnext banner with a default request loads under the list. Request
 * and parse errors are only logged.
 */
package com.movie.downloader.yu.torrent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.appnext.base.Appnext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ironsource.mediationsdk.IronSource;
import com.movie.downloader.yu.torrent.adapter.CategoryAdapter;
import com.movie.downloader.yu.torrent.adapter.MovieAdapter;
import com.movie.downloader.yu.torrent.model.Movie;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONObject;

public class MoviesListingActivity extends AppCompatActivity {

    private RecyclerView movieList;
    private MovieAdapter adapter;
    /**
     * Overrides the snap preference so that a target item is aligned with the top of the list.
     */
    private LinearSmoothScroller scroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_movies);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        scroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        // The request is queued before Appnext.init; it does not depend on the ad setup.
        loadMovies();
        Appnext.init(this);
        BannerView bannerView = findViewById(R.id.banner);
        BannerAdRequest adRequest = new BannerAdRequest();
        bannerView.loadAd(adRequest);
    }

    /**
     * Uses CategoryAdapter.selectedCategoryId as it stands when onCreate runs; the list is not
     * refetched on resume.
     */
    private void loadMovies() {
        // For example, selectedCategoryId "0", the "All" entry made in MovieCategoryActivity, ends
        // the URL with "&category=0".
        final JsonObjectRequest request = new JsonObjectRequest(CipherClient.pirate()
                + "/api/webservice.php?action=getMovie&category="
                + CategoryAdapter.selectedCategoryId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Gson gson = new Gson();
                            Type t = new TypeToken<List<Movie>>() {

                            }.getType();
                            // getString hands Gson the "data" value as text; a missing key throws
                            // JSONException, caught below.
                            List<Movie> movieList = gson.fromJson(response.getString("data"), t);
                            List<Movie> resultMovieList = new ArrayList<>();

                            // The parsed movies are copied one by one into a new list, which the
                            // adapter then holds.
                            for (int i = 0; i < movieList.size(); i++) {
                                resultMovieList.add(movieList.get(i));
                            }

                            System.out.println(resultMovieList);

                            // The local list shadows the RecyclerView field, so the field is
                            // reached through the outer instance.
                            MoviesListingActivity.this.movieList = findViewById(R.id.movies_listing);

                            // A span count of 2 lays the movies out two per row.
                            GridLayoutManager layoutManager = new GridLayoutManager(MoviesListingActivity.this, 2);

                            MoviesListingActivity.this.movieList.setLayoutManager(layoutManager);

                            MoviesListingActivity.this.adapter = new MovieAdapter(MoviesListingActivity.this,
                                    MoviesListingActivity.this, resultMovieList);

                            MoviesListingActivity.this.movieList.setAdapter(MoviesListingActivity.this.adapter);

                        } catch (Exception ex) {
                            // The screen stays empty, with only this log entry.
                            Log.e("Exception", "" + ex);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Exception", "Volley exception " + volleyError);
            }
        });
        ((MainApplication) getApplication()).getRequestQueue().add(request);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.b(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.a(this);
        if (getSupportActionBar()!=null) {
            // The title is set again on each resume from the static selectedCategory.
            getSupportActionBar().setTitle(CategoryAdapter.selectedCategory);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }
}
