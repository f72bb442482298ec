/*
 * Shows one movie passed as a Serializable Movie under the extra "movie", fills the poster and
 * text views from it, and loads an Appnext banner. The download button shows the Appnext
 * interstitial when one is loaded. Closing it requests a new ad and starts the download; with no
 * ad loaded, the download starts at once. Starting a download opens AddTorrentActivity with a
 * "uri" extra built from CipherClient.pirate(), "/uploads/" and the movie's hash. onCreate reads
 * the movie before setupViews, which binds it.
 */
package com.movie.downloader.yu.torrent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.movie.downloader.yu.torrent.model.Movie;

import net.idik.lib.cipher.so.CipherClient;

public class MovieDetailsActivity extends AppCompatActivity{

    /**
     * Read from the launching intent in onCreate, before any view is bound or the button can be
     * tapped.
     */
    private Movie movie;
    ImageView posterImage;
    TextView movieNameText;
    private TextView starText;
    TextView yearText;
    TextView ratingText;
    private TextView sizeText;
    private TextView languageText;
    TextView descriptionText;
    private TextView nameLabel, rateLabel, sizeLabel;
    private Button downloadButton;
    Toolbar toolbar;
    private Interstitial interstitialAd;

    private void setupViews() {
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        nameLabel = findViewById(R.id.tv_name);
        rateLabel = findViewById(R.id.tv_rate);
        sizeLabel = findViewById(R.id.tv_size);
        posterImage = findViewById(R.id.movie_poster);
        movieNameText = findViewById(R.id.movie_name);
        starText = findViewById(R.id.movie_star);
        yearText = findViewById(R.id.movie_year);
        ratingText =findViewById(R.id.movie_rating);
        sizeText =findViewById(R.id.movie_size);
        languageText = findViewById(R.id.movie_laungage);
        downloadButton = findViewById(R.id.btn_download);
        descriptionText = findViewById(R.id.movie_description);

        // Appnext.init runs before the Interstitial is built.
        Appnext.init(this);

        interstitialAd = new Interstitial(this, getResources().getString(R.string.appnextInter));
        // A fresh ad is requested first so a later tap can show one again; the download then uses
        // the movie field.
        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd();
                startDownload(movie);
            }
        });
        // The first load starts here so an ad may be ready by the time the button is tapped.
        interstitialAd.loadAd();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an ad loaded, the download waits for onAdClosed; otherwise it starts with
                // no ad.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.showAd();
                } else {
                    startDownload(movie);
                }
            }
        });

        // Runs last, once every view field has been found.
        bindMovie(movie);
    }

    /**
     * The request asks for a video creative in the listed categories, autoplaying with sound, with
     * video length "15"; the banner view must exist in fragment_movie_details.
     */
    private void setupBanner(){
        BannerView bannerView = findViewById(R.id.banner);

        BannerAdRequest adRequest = new BannerAdRequest();
        adRequest.setCategories("Shopping, Entertainment, Media & Video")
            .setCreativeType("video")
            .setAutoPlay(true)
            .setMute(false)
            .setVideoLength("15");

        bannerView.loadAd(adRequest);
    }

    /**
     * The parameter shadows the field, and callers pass the field. A hash "abc" gives the base URL
     * followed by "/uploads/abc", which is parsed into a Uri and passed under "uri".
     */
    private void startDownload(Movie movie){
        final String url = CipherClient.pirate()
                + "/uploads/"+movie.getHash();
        System.out.println("+++++++++++++++++++++"+url);

        Intent intent = new Intent(this, AddTorrentActivity.class);
        intent.putExtra("uri", Uri.parse(url));
        startActivity(intent);
    }

    /**
     * The title goes on the action bar only when one is set. The poster is fetched from the base
     * URL plus "/uploads/" plus the image name, with the launcher icon shown until it loads.
     */
    public void bindMovie(final Movie movie) {
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setTitle(movie.getName());
        }
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher);

        Glide.with(this)
                .load(CipherClient.pirate()
                        + "/uploads/"
                        + movie.getImage())
                .apply(requestOptions)
                .into(posterImage);

        movieNameText.setText(movie.getName());
        nameLabel.setText(movie.getName());
        starText.setText(movie.getStarCast());
        // Rating and size are converted with String.valueOf before formatting, so the rating and
        // size resources must take a string placeholder.
        yearText.setText(String.format(getString(R.string.release_date), movie.getReleaseDate()));
        languageText.setText(String.format(getString(R.string.audio), movie.getAudio()));
        ratingText.setText(String.format(getString(R.string.rating), String.valueOf(movie.getRating())));
        rateLabel.setText(String.valueOf(movie.getRating()));
        sizeText.setText(String.format(getString(R.string.size), String.valueOf(movie.getSize())));
        sizeLabel.setText(String.valueOf(movie.getSize()));
        descriptionText.setText(movie.getDetail());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_movie_details);
        this.movie = (Movie) getIntent().getSerializableExtra("movie");
        setupBanner();
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's Up arrow behaves like Back, then falls through to the superclass
            // handler.
            case android.R.id.home: {
                super.onBackPressed();
            }
            break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }
}
