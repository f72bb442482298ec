/*
 * Shows a list of strings in a RecyclerView, one text row per entry. Tapping a row starts
 * SearchActivity with that string as the "search" extra and finishes the current screen. The
 * RecyclerView callbacks onCreateViewHolder and onBindViewHolder only cast and delegate to
 * createHolder and bindHolder, where the inflating and binding happen. The list passed to the
 * constructor is kept as given, so the item count follows whatever that list holds.
 */
package com.movie.downloader.yu.torrent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class HistoryAdapter extends RecyclerView.Adapter {

    private ArrayList<String> items;
    Context context;

    public HistoryAdapter(Context ctx, ArrayList<String> data) {
        this.items = data;
        this.context = ctx;
    }

    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_list, parent, false);
        return new HistoryViewHolder(view);
    }

    public void bindHolder(HistoryViewHolder holder, int position) {
        // Declared final so the click listener keeps the string for this position as it was at
        // bind time.
        final String item = items.get(position);
        holder.label.setText(item);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(context,item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public RelativeLayout container;

        public HistoryViewHolder(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.label);
            // The row's click target is the view with id ic_history, not the whole row view.
            container = (RelativeLayout) v.findViewById(R.id.ic_history);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((HistoryViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The context must be an Activity, because it is cast and finished right after SearchActivity
     * is started, so the current screen is replaced rather than kept behind the new one.
     */
    void search(Context ctx, String query) {
        Intent intent = new Intent(ctx, SearchActivity.class);
        intent.putExtra("search", query);
        ctx.startActivity(intent);
        ((Activity)ctx).finish();
    }


}
