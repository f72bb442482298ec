/*
 * Settings passed to FileManagerDialog as a single Serializable intent extra, so every field has
 * to stay serializable.
 */
package com.movie.downloader.yu.torrent.dialogs.filemanager;

import java.io.Serializable;
import java.util.List;

/**
 * What FileManagerDialog shows: the starting folder (null for the storage's root), the title, the
 * file extensions to highlight, and whether it picks a file or a folder.
 */
public class FileManagerConfig implements Serializable {

    public static final int FILE_CHOOSER_MODE = 0;
    public static final int DIR_CHOOSER_MODE = 1;

    public String path;
    public String title;
    /**
     * The concrete list must be serializable as well, or putting the config into an intent fails.
     */
    public List<String> highlightFileTypes;
    /**
     * In FILE_CHOOSER_MODE a tapped file is returned; DIR_CHOOSER_MODE shows a select button that
     * returns the folder on screen.
     */
    public int showMode;

    public FileManagerConfig(String path, String title, List<String> highlightFileTypes, int mode) {
        this.path = path;
        this.title = title;
        this.highlightFileTypes = highlightFileTypes;
        this.showMode = mode;
    }
}
