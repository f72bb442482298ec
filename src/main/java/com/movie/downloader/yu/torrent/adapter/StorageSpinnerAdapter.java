/*
 * Feeds a Spinner for picking a storage location. The closed spinner always shows the selected
 * path text, whatever position it is at, while the open drop-down lists each StorageEntry with its
 * name, formatted size and path. clear and addAll change the entries without notifying, so the
 * views refresh only on the next notifyDataSetChanged, which setSelectedPath sends.
 */
package com.movie.downloader.yu.torrent.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.movie.downloader.yu.torrent.R;

import java.util.ArrayList;
import java.util.List;

public class StorageSpinnerAdapter extends BaseAdapter {

    private static final String TAG = "StorageSpinnerAdapter";
    /**
     * Starts empty and is filled only through addAll.
     */
    private List<StorageEntry> items = new ArrayList<>();
    private Context context;
    private String selectedPath;

    public StorageSpinnerAdapter(Context context) {
        this.context = context;
    }

    public String getPath(int position) {
        return items.get(position).getPath();
    }

    public void clear() {
        items.clear();
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
        this.notifyDataSetChanged();
    }

    public void addAll(List<StorageEntry> entries) {
        items.addAll(entries);
    }

    public StorageEntry getEntry(int position) {
        if (position < 0 || position >= items.size())
            return null;
        return items.get(position);
    }

    public String getSelectedPath() {
        if (selectedPath != null)
            return selectedPath;

        // An unset path reads as an empty string, so the closed spinner then shows blank text.
        return "";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The item for a position is its path string, not the StorageEntry.
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

        // Closed rows and drop-down rows use different layouts, marked by the tags "non_dropdown"
        // and "dropdown"; a recycled view carrying the other tag is inflated anew instead of
        // reused.
        if (convertView == null
                || !convertView.getTag().toString().equals("non_dropdown")) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.filemanager_storage_spinner_item,
                    parent, false);
            rowView.setTag("non_dropdown");
        } else {
            rowView = convertView;
        }

        TextView selectedPathText = (TextView) rowView.findViewById(R.id.storage_title);
        // The position is not used here: every closed row shows the selected path.
        selectedPathText.setText(getSelectedPath());

        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowView;

        if (convertView == null
                || !convertView.getTag().toString().equals("dropdown")) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.filemanager_storage_spinner_item_dropdown,
                    parent, false);
            rowView.setTag("dropdown");
        } else {
            rowView = convertView;
        }

        String nameSizeMsg = context.getString(R.string.storage_name_and_size);
        TextView nameSizeView = (TextView) rowView
                .findViewById(R.id.storage_name_and_size);
        TextView pathView = (TextView) rowView.findViewById(R.id.storage_path);

        StorageEntry entry = getEntry(position);
        // For a null entry, the row keeps whatever text its layout or recycled view already had.
        if (entry != null) {
            nameSizeView.setText(String.format(nameSizeMsg, entry.name, Formatter.formatFileSize(context, entry.size)));
            pathView.setText(entry.getPath());
        }

        return rowView;
    }

    /**
     * One storage location: a display name, a path and a size that the drop-down formats with
     * formatFileSize.
     */
    public static class StorageEntry {
        private String name;
        private String path;
        private long size;

        public StorageEntry(String name, String path, long size) {
            this.name = name;
            this.path = path;
            this.size = size;
        }

        public String getPath() {
            return path;
        }
    }
}
