/*
 * Lists the entries of a file tree (FileItem), each with a checkbox. The constructor sorts the
 * given list in place and stores it as SelectableAdapter's items, and every FileViewHolder keeps a
 * reference to that same list, so getAdapterPosition indexes straight into it. Row taps and
 * checkbox taps go to the FileActionListener. A tap on a file row clicks the checkbox first, so
 * onItemChecked fires before onItemClick, while a tap on a directory row reports only onItemClick.
 * The ".." entry is drawn without checkbox or size.
 */
package com.movie.downloader.yu.torrent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.movie.downloader.yu.torrent.R;
import com.movie.downloader.yu.torrent.core.filetree.FileItem;
import com.movie.downloader.yu.torrent.core.filetree.FileKinds;

import java.util.Collections;
import java.util.List;

public class FileAdapter extends SelectableAdapter {

    private Context context;
    private int layoutRes;
    private FileViewHolder.FileActionListener listener;

    public FileAdapter(List<FileItem> items, Context context,
                       int layoutRes, FileViewHolder.FileActionListener listener) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.listener = listener;

        // Sorting happens in place on the caller's list, which the holders later share as well.
        Collections.sort(items);
        this.items = items;
    }

    public FileViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        // Each holder gets the adapter's items list itself, so items added later through addItems
        // are also visible to its click handling.
        return new FileViewHolder(view, listener, items);
    }

    public void bindHolder(FileViewHolder holder, int position) {
        FileItem item = (FileItem) items.get(position);
        holder.nameView.setText(item.getName());

        if (item.getType() == FileKinds.Kind.DIR) {
            holder.iconView.setImageResource(R.drawable.ic_folder_grey600_24dp);
        } else if (item.getType() == FileKinds.Kind.FILE) {
            holder.iconView.setImageResource(R.drawable.ic_file_grey600_24dp);
        }

        // The parent directory entry has no checkbox and no size
        if (item.getName().equals("..")) {
            holder.checkBox.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The check mark is taken from the item on every bind; otherwise a recycled row would
            // keep the previous item's state.
            holder.checkBox.setChecked(item.isSelected());
            holder.sizeView.setVisibility(View.VISIBLE);
            // formatFileSize turns the byte count into a short human-readable size string with a
            // unit.
            holder.sizeView.setText(Formatter.formatFileSize(context, item.getSize()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FileViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private FileActionListener listener;
        private List<FileItem> items;
        TextView nameView;
        TextView sizeView;
        ImageView iconView;
        CheckBox checkBox;

        public FileViewHolder(View view, FileActionListener listener, List<FileItem> items) {
            super(view);
            this.listener = listener;
            this.items = items;
            // The whole row is clickable; the checkbox gets its own listener below.
            view.setOnClickListener(this);

            nameView = (TextView) view.findViewById(R.id.file_name);
            sizeView = (TextView) view.findViewById(R.id.file_size);
            iconView = (ImageView) view.findViewById(R.id.file_icon);
            checkBox = (CheckBox) view.findViewById(R.id.file_selected);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // As in the row's onClick, a click on an unbound row (-1) is ignored.
                    if (listener != null && position >= 0) {
                        listener.onItemChecked(items.get(position), checkBox.isChecked());
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (listener != null && position >= 0) {
                FileItem file = items.get(position);
                // Clicking a file row toggles its checkbox
                if (file.getType() == FileKinds.Kind.FILE) {
                    // performClick toggles the checkbox and runs its listener, so onItemChecked
                    // with the new state is reported before onItemClick.
                    checkBox.performClick();
                }
                listener.onItemClick(file);
            }
        }

        /**
         * onItemClick receives every row tap with a bound position; onItemChecked receives every
         * checkbox change made by a tap.
         */
        public interface FileActionListener {
            void onItemClick(FileItem file);

            void onItemChecked(FileItem file, boolean isChecked);
        }
    }
}
