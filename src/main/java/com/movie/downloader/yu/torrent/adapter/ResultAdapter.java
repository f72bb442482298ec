/*
 * Binds search results to result_item rows and turns a tap on a row into an AddTorrentActivity
 * launch. The adapter keeps the caller's list itself, not a copy, so changes to that list appear
 * only after the owner notifies the adapter. Each row's views are looked up once in
 * ResultViewHolder and reused as RecyclerView recycles rows.
 */
package com.movie.downloader.yu.torrent.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.movie.downloader.yu.torrent.AddTorrentActivity;
import com.movie.downloader.yu.torrent.R;
import com.movie.downloader.yu.torrent.model.TorrentInfo;

import java.util.List;

/**
 * Search result rows as SearchActivity fills them: the link text is in image, the upload date in
 * name, the size text in url, seeders in size, leechers in downloaded and the torrent's link in
 * hash. A tapped row opens AddTorrentActivity on that link.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    private final Context context;
    /**
     * Shared with the caller; getItemCount and onBindViewHolder read it at the moment they run.
     */
    private final List<TorrentInfo> results;

    public ResultAdapter(Context context, List<TorrentInfo> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        final TorrentInfo result = results.get(position);
        holder.nameView.setText(result.getImage());
        holder.dateView.setText(result.getName());
        holder.sizeView.setText(result.getUrl());
        // The counts go through String.valueOf, because a number passed straight to setText could
        // be taken as a string resource id.
        holder.seedersView.setText(String.valueOf(result.getSize()));
        holder.leechersView.setText(String.valueOf(result.getDownloaded()));
        // A fresh listener is set on every bind, so a recycled row opens the result it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddTorrentActivity.class);
                // The link string is parsed into a Uri because AddTorrentActivity reads its "uri"
                // extra as a Parcelable and branches on its scheme.
                intent.putExtra("uri", Uri.parse(result.getHash()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class ResultViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView, dateView, sizeView, seedersView, leechersView;

        ResultViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.result_name);
            dateView = view.findViewById(R.id.result_date);
            sizeView = view.findViewById(R.id.result_size);
            seedersView = view.findViewById(R.id.result_seeders);
            leechersView = view.findViewById(R.id.result_leechers);
        }
    }
}
