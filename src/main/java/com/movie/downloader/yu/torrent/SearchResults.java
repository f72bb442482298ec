/*
 * Static holder for the latest search results, shared between activities.
 */
package com.movie.downloader.yu.torrent;

import com.movie.downloader.yu.torrent.model.TorrentInfo;

import java.util.ArrayList;

public class SearchResults {
    public static ArrayList<TorrentInfo> searchResults;
}
