/*
 * An entry of a torrent's file tree that adds the file's index, its size in bytes and its
 * selection state to the shared name and kind; all of these are fixed at construction.
 */
package com.movie.downloader.yu.torrent.core.filetree;

/**
 * A row of a torrent's file tree: a folder, or a file with its index in the torrent, size and
 * whether it is chosen for download.
 */
public class FileItem extends FileKinds {

    private final int index;
    private final long size;
    private final boolean selected;

    /**
     * DetailTorrentFragment builds folder rows and the ".." row with index -1, size 0 and not
     * selected.
     */
    public FileItem(String name, int index, int type, long size, boolean selected) {
        super(name, type);
        this.index = index;
        this.size = size;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }
}
