/*
 * Shows a grid of movies in which a null list entry stands for an ad slot. getItemViewType maps
 * null to type 1, for which onCreateViewHolder inflates the ad layout; type 0 rows get the name, a
 * formatted size and a poster loaded with Glide. Tapping a poster opens MovieDetailsActivity with
 * the Movie under the "movie" extra. If the Appnext interstitial has loaded, it is shown first and
 * the details open from its close callback. The interstitial and pendingPosition are shared by all
 * rows, so the most recently bound interstitial and the last tapped position decide what opens.
 */
package com.movie.downloader.yu.torrent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClosed;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.movie.downloader.yu.torrent.MovieDetailsActivity;
import com.movie.downloader.yu.torrent.MoviesListingActivity;
import com.movie.downloader.yu.torrent.R;
import com.movie.downloader.yu.torrent.model.Movie;

import java.util.List;

import net.idik.lib.cipher.so.CipherClient;

public class MovieAdapter extends RecyclerView.Adapter {
    private Interstitial interstitial;
    /**
     * Position of the poster tapped while an ad was shown; the close callback reads it to open
     * that movie's details.
     */
    private int pendingPosition = 0;

    private final MoviesListingActivity activity;
    private List<Movie> movies;
    private Context context;


    public MovieAdapter(final MoviesListingActivity activity, Context context,
                        List<Movie> movies) {
        this.context = context;
        this.activity = activity;
        this.movies = movies;
    }

    private void openDetails(int position) {
        Intent intent=new Intent(context,MovieDetailsActivity.class);
        // Movie implements Serializable, which lets it travel in the intent as an extra.
        intent.putExtra("movie",movies.get(position));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are ad placeholders; any non-null Movie is a content row.
        if (movies.get(position) == null) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Each bind builds a new interstitial and stores it in the field; click handlers read the
        // field when tapped, so they act on the most recently bound one.
        interstitial = new Interstitial(context, context.getResources().getString(R.string.appnextInter));
        interstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                // Loading the next ad before opening the details lets a later tap show one again.
                interstitial.loadAd();
                openDetails(pendingPosition);
            }
        });
        interstitial.loadAd();

        if (holder instanceof AdViewHolder) {
            // An ad row has nothing to bind.
        } else if (holder instanceof MovieViewHolder) {
            MovieViewHolder movieHolder = (MovieViewHolder) holder;
            final Movie movie = movies.get(position);
            System.out.println(movie.getName() + "," + position);
            movieHolder.nameView.setText(movie.getName());
            // The movie_size string resource is a format pattern that receives the size text
            // exactly as stored in the Movie.
            movieHolder.sizeView.setText(String.format(context.getString(R.string.movie_size),
                    movie.getSize()));

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.movie_placeholder_images);

            Glide.with(context).load(CipherClient.pirate() + "/uploads/" + movie.getImage()).apply(options).into(movieHolder.posterView);


            movieHolder.posterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show the interstitial first; the details open once it is closed
                    if(interstitial.isAdLoaded()){
                        // The tapped position waits here until onAdClosed passes it to
                        // openDetails.
                        pendingPosition = position;
                        interstitial.showAd();
                    }else {
                        openDetails(position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a movie card; any other type, which here can only be 1, gets the ad layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.movie_grid_item, parent, false);
            return new MovieViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.admob_layout, parent, false);
            return new AdViewHolder(view);
        }
    }



    public class MovieViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView sizeView;

        public ImageView posterView;
        public View titleBackground;

        public MovieViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.movie_name);
            sizeView = (TextView) view.findViewById(R.id.movie_size);
            posterView = (ImageView) view.findViewById(R.id.movie_poster);
            titleBackground = view.findViewById(R.id.title_background);
        }
    }

    /**
     * The ad row only looks up its container from admob_layout; onBindViewHolder leaves it
     * untouched.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout adContainer;

        public AdViewHolder(View view) {
            super(view);
            adContainer = (LinearLayout) view.findViewById(R.id.native_admob_container);
        }
    }
}
