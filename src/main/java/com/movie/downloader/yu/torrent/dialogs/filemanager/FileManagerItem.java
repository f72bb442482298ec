/*
 * A plain folder-or-file entry for the file manager, using only the name, kind and ordering from
 * FileKinds.
 */
package com.movie.downloader.yu.torrent.dialogs.filemanager;

import com.movie.downloader.yu.torrent.core.filetree.FileKinds;

/**
 * A folder or file shown by the file manager.
 */
public class FileManagerItem extends FileKinds {

    public FileManagerItem(String name, int type) {
        super(name, type);
    }
}
