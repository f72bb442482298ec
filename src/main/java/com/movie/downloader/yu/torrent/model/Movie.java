/*
 * Holds one movie parsed by Gson from the JSON keys named on each field, all kept as strings. It
 * is Serializable so MovieAdapter can put it into an intent extra for MovieDetailsActivity. It has
 * getters only, so its values come from deserialization.
 */
package com.movie.downloader.yu.torrent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Movie implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("detail")
    @Expose
    private String detail;
    /**
     * Kept as text; MovieAdapter inserts it unchanged into the movie_size format string.
     */
    @SerializedName("size")
    @Expose
    private String size;
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("star_cast")
    @Expose
    private String starCast;
    @SerializedName("release_date")
    @Expose
    private String releaseDate;
    /**
     * File name only; MovieAdapter prefixes it with the base string and "/uploads/" before loading
     * it.
     */
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("audio")
    @Expose
    private String audio;
    @SerializedName("hash")
    @Expose
    private String hash;

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getSize() {
        return size;
    }

    public String getRating() {
        return rating;
    }

    public String getStarCast() {
        return starCast;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }

    public String getHash() {
        return hash;
    }
}
