/*
 * Shows the movie categories. onCreate sets the toolbar, places an IronSource banner in
 * your_banner_container, seeds the list with an "All" entry whose id is "0", then fetches
 * categories through the shared Volley queue. The response's "data" value is parsed by Gson into
 * Category objects, appended after "All", and shown through CategoryAdapter in a one-column grid.
 * Parse and network errors are only logged, and since the adapter is attached only on success, in
 * that case not even "All" appears.
 */
package com.movie.downloader.yu.torrent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ironsource.c.h_2;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.movie.downloader.yu.torrent.adapter.CategoryAdapter;
import com.movie.downloader.yu.torrent.model.Category;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONObject;

public class MovieCategoryActivity extends AppCompatActivity {

    /**
     * "All" stays at index 0: it is added in onCreate before the request is sent, and the server
     * results are appended after it.
     */
    List<Category> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        IronSource.a(this, getResources().getString(R.string.appKey), IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        IronSource.a(this, getResources().getString(R.string.appKey), IronSource.AD_UNIT.BANNER);
        IntegrationHelper.validateIntegration(this);

        // The banner becomes the first child of your_banner_container, with wrap_content width and
        // match_parent height.
        IronSourceBannerLayout bannerView = IronSource.createBanner(this, h_2.BANNER);

        FrameLayout adContainer = findViewById(R.id.your_banner_container);
        adContainer.addView(bannerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        IronSource.a(bannerView);
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void a() {
                System.out.println("banner loaded");
            }

            @Override
            public void a(IronSourceError error) {
                System.out.println("banner fail" + error);
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.movie_guide);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // This synthetic entry has id "0" and an empty image.
        Category category = new Category();
        category.setId("0");
        category.setCatName("All");
        category.setImage("");

        this.categories.add(category);

        // Sent last, once the list already holds "All".
        loadCategories();
    }

    private void loadCategories() {
        // The base URL comes from CipherClient.pirate(); the query selects the getCategory action.
        final JsonObjectRequest request = new JsonObjectRequest(CipherClient.pirate() + "/api/webservice.php?action=getCategory", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Gson gson = new Gson();
                            Type t = new TypeToken<List<Category>>(){}.getType();
                            // getString returns the "data" value as text, so Gson parses it
                            // whether it arrives as an array or as a string holding one; a missing
                            // key throws JSONException, caught below.
                            final List<Category> categories = gson.fromJson(response.getString("data"), t);
                            System.out.println(categories);
                            // The local list shadows the field, so the field is reached through
                            // MovieCategoryActivity.this.
                            MovieCategoryActivity.this.categories.addAll(categories);

                            RecyclerView movieCategory = findViewById(R.id.movie_category);
                            // A span count of 1 makes the grid a single column.
                            movieCategory.setLayoutManager(new GridLayoutManager(MovieCategoryActivity.this, 1));
                            movieCategory.setAdapter(new CategoryAdapter(MovieCategoryActivity.this, getApplicationContext(), MovieCategoryActivity.this.categories));

                        } catch (Exception ex) {
                            // The list stays empty on screen, with only this log entry.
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
    }
}
