/*
 * Mutable holder for one torrent's name, image, path, hash, url and two counts, size and
 * downloaded, each set and read through its own accessor. The fields are package-private, so
 * classes in the model package can also reach them directly.
 */
package com.movie.downloader.yu.torrent.model;

public class TorrentInfo {

    /**
     * Both counts start at 0 until their setters are called; nothing here links downloaded to
     * size.
     */
    long size;
    long downloaded;
    String name;
    String image;
    String path;
    String hash;
    String url;

    public String getPath() {
        return path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }



    public long getSize() {
        return size;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public String getHash() {
        return hash;
    }
}
