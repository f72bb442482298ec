/*
 * Reports the free space usable at a path through File.getUsableSpace.
 */
package com.movie.downloader.yu.torrent.core.utils;

import java.io.File;

public class FileIOUtils {

    /**
     * Free bytes available to the app at path; 0 when the path does not exist.
     */
    public static long getFreeSpace(String path) {
        return new File(path).getUsableSpace();
    }
}
