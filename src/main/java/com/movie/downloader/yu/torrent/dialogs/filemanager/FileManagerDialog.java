/*
 * Runs a simple folder browser as an activity. onCreate reads the config, sets up the title, the
 * list, the select button and a storage spinner with one entry, then opens the start folder.
 * openDir rebuilds the whole list for a folder each time, and onPathClick, called back by
 * FileManagerAdapter, goes up, enters a folder or returns a file. currentDir is the state every
 * action shares: the select button and the spinner read it, and openDir sets it before either can
 * be used.
 */
package com.movie.downloader.yu.torrent.dialogs.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.movie.downloader.yu.torrent.R;
import com.movie.downloader.yu.torrent.adapter.FileManagerAdapter;
import com.movie.downloader.yu.torrent.adapter.StorageSpinnerAdapter;
import com.movie.downloader.yu.torrent.core.filetree.FileKinds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Browses folders from the "config" extra's path (the storage's root when it has none) and returns
 * the chosen file, or in folder mode the shown folder, as "returned_path" with RESULT_OK.
 */
public class FileManagerDialog extends AppCompatActivity
        implements FileManagerAdapter.FileManagerViewHolder.OnPathClickListener {

    private FileManagerConfig config;
    private File currentDir;
    private TextView pathView;
    private RecyclerView fileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager_dialog);
        // Callers must pass a FileManagerConfig under "config"; the screen reads it straight away.
        config = (FileManagerConfig) getIntent().getSerializableExtra("config");
        boolean folderMode = config.showMode == FileManagerConfig.DIR_CHOOSER_MODE;

        TextView titleView = findViewById(R.id.file_manager_title);
        // A null title falls back to the folder chooser title string, whatever the mode.
        titleView.setText(config.title != null ? config.title : getString(R.string.folder_chooser_title));
        pathView = findViewById(R.id.current_path);
        fileList = findViewById(R.id.file_list);
        fileList.setLayoutManager(new LinearLayoutManager(this));

        Button selectButton = findViewById(R.id.select_folder);
        selectButton.setVisibility(folderMode ? View.VISIBLE : View.GONE);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPath(currentDir);
            }
        });

        File storage = Environment.getExternalStorageDirectory();
        final StorageSpinnerAdapter storageAdapter = new StorageSpinnerAdapter(this);
        // The spinner always holds one entry: the primary external storage together with its total
        // size.
        storageAdapter.addAll(Collections.singletonList(new StorageSpinnerAdapter.StorageEntry(
                getString(R.string.internal_storage), storage.getAbsolutePath(), storage.getTotalSpace())));
        storageAdapter.setSelectedPath(storage.getAbsolutePath());
        Spinner storageSpinner = findViewById(R.id.storage_spinner);
        storageSpinner.setAdapter(storageAdapter);
        storageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String path = storageAdapter.getPath(position);
                // The spinner fires this after layout, when openDir has already set currentDir; it
                // reopens only when the folder on screen lies outside the chosen storage, so the
                // first selection leaves the start folder alone.
                if (!currentDir.getAbsolutePath().startsWith(path)) openDir(new File(path));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        openDir(config.path != null ? new File(config.path) : storage);
    }

    private void openDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        List<FileManagerItem> items = new ArrayList<>();
        // The ".." row is added only where a parent exists, so the filesystem root has none.
        if (dir.getParentFile() != null) {
            items.add(new FileManagerItem("..", FileKinds.Kind.DIR));
        }
        // listFiles gives null for an unreadable folder or a path that is not a folder, which
        // leaves just the ".." row; entries are added in the order listFiles returns them.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                items.add(new FileManagerItem(file.getName(), file.isDirectory() ? FileKinds.Kind.DIR : FileKinds.Kind.FILE));
            }
        }
        // Each folder gets a new adapter that replaces the old list entirely, and the highlighted
        // extensions go with it.
        fileList.setAdapter(new FileManagerAdapter(items, config.highlightFileTypes, this, R.layout.filemanager_item, this));
    }

    @Override
    public void onPathClick(String path, int type) {
        // ".." is matched by name before its kind is checked, so it always moves up even though it
        // is also a folder item.
        if (path.equals("..")) {
            openDir(currentDir.getParentFile());
        } else if (type == FileKinds.Kind.DIR) {
            openDir(new File(currentDir, path));
        } else if (config.showMode == FileManagerConfig.FILE_CHOOSER_MODE) {
            returnPath(new File(currentDir, path));
        }
    }

    private void returnPath(File file) {
        // The absolute path goes back under "returned_path" with RESULT_OK; leaving with Back
        // instead gives the default RESULT_CANCELED.
        setResult(RESULT_OK, new Intent().putExtra("returned_path", file.getAbsolutePath()));
        finish();
    }
}
