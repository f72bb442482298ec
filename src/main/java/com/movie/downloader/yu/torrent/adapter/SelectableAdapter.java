/*
 * Base for the file list adapters. It holds the items list that subclasses fill, reports its size,
 * and uses each item's FileKinds type as the RecyclerView view type. clear and addItems change the
 * list and send the matching change notifications.
 */
package com.movie.downloader.yu.torrent.adapter;

import android.support.v7.widget.RecyclerView;

import com.movie.downloader.yu.torrent.core.filetree.FileKinds;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder, F extends FileKinds>
        extends BaseRecyclerAdapter<VH> {

    private static final String TAG = "SelectableAdapter";
    protected List<F> items;

    public void clear() {
        // The size is read before clearing so the removal notice covers exactly the rows that
        // existed; an empty list sends no notice.
        int nrItems = items.size();
        if (nrItems > 0) {
            items.clear();
            notifyItemRangeRemoved(0, nrItems);
        }
    }

    /**
     * The list is re-sorted after every add, so new items can land anywhere in it and the whole
     * list is rebound.
     */
    public synchronized void addItems(Collection<F> newItems) {
        items.addAll(newItems);
        Collections.sort(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can ask before a subclass constructor
        // has set items.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        F item = items.get(position);
        return item.getType();
    }
}
