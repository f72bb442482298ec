/*
 * Shows movie categories in a RecyclerView. onCreateViewHolder and onBindViewHolder hand off to
 * inflateHolder and bindHolder, which fill each row with the category name and a thumbnail. Glide
 * loads the thumbnail from the string CipherClient.pirate() returns, followed by "/uploads/" and
 * the image name. Tapping a row stores the category's id and name in the static fields and starts
 * MoviesListingActivity with the name under the "category" extra. The row at position 1 also gets
 * a native ad, which NativeAdLoader places into that row's ad layout.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.movie.downloader.yu.torrent.MovieCategoryActivity;
import com.movie.downloader.yu.torrent.MoviesListingActivity;
import com.movie.downloader.yu.torrent.R;
import com.movie.downloader.yu.torrent.core.ads.NativeAdLoader;
import com.movie.downloader.yu.torrent.model.Category;

import java.util.List;

import net.idik.lib.cipher.so.CipherClient;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Only passed to NativeAdLoader when the ad row is bound; the context field serves Glide and
     * the intents.
     */
    private final MovieCategoryActivity activity;
    /**
     * Holds the most recently inflated row view; each inflateHolder call replaces it.
     */
    View currentView;
    private Context context;
    private List<Category> categories;
    /**
     * These are static, so the last tapped category outlives this adapter. selectedCategoryId
     * receives the category id and selectedCategory its name.
     */
    public static String selectedCategoryId,selectedCategory;

    public CategoryAdapter(MovieCategoryActivity activity, Context context, List<Category> categories) {
        this.activity = activity;
        this.categories = categories;
        this.context = context;

    }

    public CategoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_category_list, parent, false);
        return new CategoryViewHolder(currentView);
    }

    public void bindHolder(final CategoryViewHolder holder, int position) {
        final Category category = categories.get(position);
        // Rows are recycled, so every bind resets the ad layout to hidden and only position 1
        // turns it back on; without the reset, an ad would reappear in whichever row reused that
        // holder.
        holder.objectLayout.setVisibility(View.VISIBLE);
        holder.adLayout.setVisibility(View.GONE);
        holder.titleView.setText(categories.get(position).getCatName());
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder_images);

        Glide.with(context).load(CipherClient.pirate() + "/uploads/" + categories.get(position).getImage()).apply(options).into(holder.thumbView);


        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The id is read through the holder's adapter position at tap time, while the name
                // comes from the category captured when the row was bound.
                selectedCategoryId = categories.get(holder.getAdapterPosition()).getId();
                selectedCategory = category.getCatName();

                Intent intent = new Intent(context, MoviesListingActivity.class);
                intent.putExtra("category",category.getCatName());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity, such as the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
        // The second row also hosts a native ad
        if (position == 1) {
            holder.adLayout.setVisibility(View.VISIBLE);
            NativeAdLoader.getInstance().showNativeAd(activity, context, holder.adLayout, 100);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Looks up the row's views once so bindHolder can reuse them; objectLayout holds the category
     * content, adLayout the ad slot and container takes the taps.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RelativeLayout container;
        private final ImageView thumbView;
        private final LinearLayout objectLayout,adLayout;

        public CategoryViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textViewHead);
            thumbView = (ImageView) view.findViewById(R.id.iv_category);
            container = (RelativeLayout) view.findViewById(R.id.linearLayout);
            objectLayout = (LinearLayout) view.findViewById(R.id.object_layout);
            adLayout = (LinearLayout) view.findViewById(R.id.ad_native);
        }
    }
}
