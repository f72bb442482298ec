/*
 * Shows one torrent from TorrentTaskService, found by the hash in its arguments, and lets the user
 * browse its files as folders built from their paths. currentDir and checked hold the browsing
 * state: showFiles builds the rows for currentDir, onItemClick moves through folders, and
 * onItemChecked and setTorrentFiles edit checked. Each action that changes the task redraws
 * through showFiles, which also refreshes status and progress with MainFragment's helpers through
 * showState.
 */
package com.movie.downloader.yu.torrent.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.movie.downloader.yu.torrent.R;
import com.movie.downloader.yu.torrent.adapter.FileAdapter;
import com.movie.downloader.yu.torrent.core.filetree.FileItem;
import com.movie.downloader.yu.torrent.core.filetree.FileKinds;
import com.movie.downloader.yu.torrent.services.TorrentTaskService;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import bt.metainfo.TorrentFile;

/**
 * One torrent: its name, state and progress and its files, folder by folder. Its controls go
 * through the activity's DetailCallbacks, which hand them back to this fragment's methods of the
 * same names.
 */
public class DetailTorrentFragment extends Fragment implements FileAdapter.FileViewHolder.FileActionListener {

    public interface DetailCallbacks {
        void onDetailClosed();

        void openTorrent(String uri);

        void setTorrentFiles(ArrayList<String> files, boolean select);

        void pauseTorrent();

        void resumeTorrent();
    }

    /**
     * Looked up once in onCreateView; every action below works on this same task object.
     */
    private TorrentTaskService.Task task;
    /** The shown folder inside the torrent: "" or a path ending in "/". */
    private String currentDir = "";
    /** The checked files, as paths inside the torrent. */
    private final ArrayList<String> checked = new ArrayList<>();
    private TextView statusView;
    private ProgressBar progressBar;
    private RecyclerView fileList;

    public static DetailTorrentFragment newInstance(String hash) {
        DetailTorrentFragment fragment = new DetailTorrentFragment();
        Bundle args = new Bundle();
        args.putString("hash", hash);
        fragment.setArguments(args);
        return fragment;
    }

    private DetailCallbacks callbacks() {
        // The host activity must implement DetailCallbacks, or every press of a control throws
        // ClassCastException.
        return (DetailCallbacks) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_torrent, container, false);
        // The hash must name a torrent the service already holds, because its name is read right
        // away.
        task = TorrentTaskService.getTorrent(getArguments().getString("hash"));
        ((TextView) rootView.findViewById(R.id.torrent_name)).setText(task.name);
        statusView = rootView.findViewById(R.id.torrent_status);
        progressBar = rootView.findViewById(R.id.torrent_progress);
        fileList = rootView.findViewById(R.id.file_list);
        fileList.setLayoutManager(new LinearLayoutManager(getActivity()));
        View.OnClickListener controls = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.pause_button) callbacks().pauseTorrent();
                else if (id == R.id.resume_button) callbacks().resumeTorrent();
                else if (id == R.id.download_button) callbacks().setTorrentFiles(new ArrayList<>(checked), true);
                else if (id == R.id.skip_button) callbacks().setTorrentFiles(new ArrayList<>(checked), false);
                else if (id == R.id.open_button) openChecked();
                else if (id == R.id.close_button) callbacks().onDetailClosed();
            }
        };
        // All six buttons share one listener that branches on the view id.
        for (int id : new int[]{R.id.pause_button, R.id.resume_button, R.id.download_button,
                R.id.skip_button, R.id.open_button, R.id.close_button}) {
            rootView.findViewById(id).setOnClickListener(controls);
        }
        showFiles();
        return rootView;
    }

    /**
     * Opens the first checked file that is downloaded.
     */
    private void openChecked() {
        for (String path : checked) {
            // The test uses the whole task's finished state and the file's skip flag, not the
            // file's own progress; checked paths are tried in the order they were checked, and the
            // first one that passes is opened.
            if (task.isFinished() && !task.isSkipped(path)) {
                callbacks().openTorrent(Uri.fromFile(task.getFile(path)).toString());
                return;
            }
        }
    }

    /**
     * Package-private, so other classes in this package can refresh the status and progress
     * without rebuilding the file list.
     */
    void showState() {
        statusView.setText(MainFragment.statusOf(this, task));
        progressBar.setProgress(MainFragment.progressOf(task.getInfo()));
    }

    private void showFiles() {
        showState();
        List<FileItem> items = new ArrayList<>();
        // Inside a subfolder a ".." row comes first, with index -1 because it is not a torrent
        // file.
        if (!currentDir.isEmpty()) items.add(new FileItem("..", -1, FileKinds.Kind.DIR, 0, false));
        // A LinkedHashSet keeps each folder once, in the order it is first seen, however many
        // files it holds.
        Set<String> folders = new LinkedHashSet<>();
        List<TorrentFile> files = task.getFiles();
        for (int i = 0; i < files.size(); i++) {
            String path = TorrentTaskService.Task.pathOf(files.get(i));
            // With currentDir "a/", the path "a/b/c.mkv" leaves rest "b/c.mkv" and adds folder
            // "b", "a/d.srt" leaves "d.srt" and adds a file row, and "x/e.txt" is skipped.
            if (!path.startsWith(currentDir)) continue;
            String rest = path.substring(currentDir.length());
            int slash = rest.indexOf('/');
            if (slash >= 0) {
                folders.add(rest.substring(0, slash));
            } else {
                // A file row keeps its index in the torrent's file list and shows as checked when
                // its full path is in checked, so checks survive moving between folders.
                items.add(new FileItem(rest, i, FileKinds.Kind.FILE, files.get(i).getSize(), checked.contains(path)));
            }
        }
        // Folder rows are appended after all the file rows of this folder.
        for (String folder : folders) {
            items.add(new FileItem(folder, -1, FileKinds.Kind.DIR, 0, false));
        }
        fileList.setAdapter(new FileAdapter(items, getActivity(), R.layout.file_item, this));
    }

    @Override
    public void onItemClick(FileItem file) {
        if (file.getType() != FileKinds.Kind.DIR) return;
        if (file.getName().equals("..")) {
            // Going up drops the trailing slash, then cuts after the slash before it: "a/b/"
            // becomes "a/b" and then "a/", and "a/" becomes "" at the top.
            String parent = currentDir.substring(0, currentDir.length() - 1);
            currentDir = parent.contains("/") ? parent.substring(0, parent.lastIndexOf('/') + 1) : "";
        } else {
            // Keeps the rule that a non-empty currentDir ends in "/".
            currentDir += file.getName() + "/";
        }
        showFiles();
    }

    @Override
    public void onItemChecked(FileItem file, boolean isChecked) {
        String path = currentDir + file.getName();
        // Removing first keeps each path in the list at most once, and checking a path again moves
        // it to the end of the list.
        checked.remove(path);
        if (isChecked) checked.add(path);
    }

    public void openTorrent(String uri) {
        File file = new File(Uri.parse(uri).getPath());
        // The file is shared through FileProvider with the package name plus ".files" as
        // authority, which the manifest must declare, because a plain file Uri handed to another
        // app is refused on newer Android versions.
        Uri content = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".files", file);
        Intent view = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the file extension; an unknown extension gives null, which
        // leaves the type unset.
        view.setDataAndType(content, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(file.getName())));
        // Gives the receiving app read access to this one content Uri.
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(view);
    }

    /**
     * Downloads (select) or skips the given files.
     */
    public void setTorrentFiles(ArrayList<String> files, boolean select) {
        // select true clears the skip flag and false sets it; checked is emptied afterwards and
        // the list redrawn, so every checkbox resets.
        task.setSkipped(files, !select);
        checked.clear();
        showFiles();
    }

    public void pauseTorrent() {
        // Redraws the whole file list, which also refreshes the status and progress through
        // showState.
        task.pause();
        showFiles();
    }

    public void resumeTorrent() {
        task.resume();
        showFiles();
    }

    /**
     * Works only when this fragment is a child of a MainFragment.
     */
    public void close() {
        ((MainFragment) getParentFragment()).closeDetail();
    }
}
