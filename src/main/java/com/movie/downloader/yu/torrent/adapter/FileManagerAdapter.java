/*
 * Lists the entries of a directory browser (FileManagerItem) and reports taps by entry name and
 * kind. The constructor sorts the list in place and stores it as SelectableAdapter's items.
 * bindHolder also stores each row's item in its holder, so the click handler reads it directly
 * instead of indexing the list. Names whose extension appears in highlightPaths are drawn in the
 * highlight color, others in the theme's primary text color. Directories and files get different
 * icons.
 */
package com.movie.downloader.yu.torrent.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.movie.downloader.yu.torrent.R;
import com.movie.downloader.yu.torrent.core.filetree.FileKinds;
import com.movie.downloader.yu.torrent.dialogs.filemanager.FileManagerItem;

import org.apache.commons.io.FilenameUtils;

import java.util.Collections;
import java.util.List;

public class FileManagerAdapter extends SelectableAdapter {
    private static final String TAG = "FileManagerAdapter";
    private Context context;
    private int layoutRes;
    private FileManagerViewHolder.OnPathClickListener listener;
    private List<String> highlightPaths;

    public FileManagerAdapter(List<FileManagerItem> items, List<String> highlightPaths, Context context,
                              int layoutRes, FileManagerViewHolder.OnPathClickListener listener) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.listener = listener;
        // Sorting happens in place on the caller's list before it becomes the adapter's items.
        Collections.sort(items);
        this.items = items;
        this.highlightPaths = highlightPaths;
    }

    public FileManagerViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        return new FileManagerViewHolder(view, listener, items);
    }

    public void bindHolder(FileManagerViewHolder holder, int position) {
        FileManagerItem item = (FileManagerItem) items.get(position);
        // The holder keeps the bound item so onClick can report it without a list lookup; each
        // rebind replaces it.
        holder.file = item;


        // A null highlightPaths means nothing is highlighted. The lookup uses the name's
        // extension, so the entries are extensions such as "torrent".
        if (highlightPaths != null && highlightPaths.contains(FilenameUtils.getExtension(item.getName()))) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.file_manager_highlight));
        } else {
            // Resolves textColorPrimary through obtainStyledAttributes and recycles the TypedArray
            // after the single read; if the attribute has no value, 0 is used as the color.
            final TypedValue typedValue = new TypedValue();
            TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimary});
            holder.nameView.setTextColor(a.getColor(0, 0));
            a.recycle();
        }

        holder.nameView.setText(item.getName());

        if (item.getType() == FileKinds.Kind.DIR) {
            holder.iconView.setImageResource(R.drawable.ic_folder_grey600_24dp);
        } else if (item.getType() == FileKinds.Kind.FILE) {
            holder.iconView.setImageResource(R.drawable.ic_file_grey600_24dp);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FileManagerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public static class FileManagerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private FileManagerItem file;
        private OnPathClickListener listener;
        TextView nameView;
        ImageView iconView;

        public FileManagerViewHolder(View view, OnPathClickListener listener, List<FileManagerItem> items) {
            super(view);
            this.listener = listener;
            view.setOnClickListener(this);

            nameView = (TextView) view.findViewById(R.id.file_name);
            iconView = (ImageView) view.findViewById(R.id.file_icon);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (listener != null && position >= 0) {
                // Only the entry's name is passed as the path, together with its FileKinds type.
                listener.onPathClick(file.getName(), file.getType());
            }
        }

        /**
         * Receives the tapped entry's name and its FileKinds type.
         */
        public interface OnPathClickListener {
            void onPathClick(String path, int type);
        }
    }
}
