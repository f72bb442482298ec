/*
 * Holds the displayable facts of a torrent and carries them between components as a Parcelable. A
 * magnet link fills only the name and hash through the two-string constructor, while a .torrent
 * file fills every field from its bencoded data. writeToParcel and the private Parcel constructor
 * must write and read the fields in the same order and with the same types, or unparcelled values
 * land in the wrong fields.
 */
package com.movie.downloader.yu.torrent.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.time.Instant;

import bt.bencoding.model.BEObject;
import bt.bencoding.serializers.BEParser;
import bt.bencoding.types.BEString;
import bt.metainfo.MetadataService;
import bt.metainfo.Torrent;

/**
 * What AddTorrentInfoFragment shows of a torrent. A zero size, file count or creation date means
 * it is unknown, as for a magnet link before its metadata is fetched.
 */
public class TorrentMetaInfo implements Parcelable {

    public String torrentName = "";
    public String sha1Hash = "";
    public String comment = "";
    public String createdBy = "";
    public long torrentSize = 0;
    public int fileCount = 0;
    /** Milliseconds since the epoch. */
    public long creationDate = 0;

    public TorrentMetaInfo(String torrentName, String sha1Hash) {
        this.torrentName = torrentName;
        this.sha1Hash = sha1Hash;
    }

    /**
     * Reads a .torrent file's metainfo; throws a RuntimeException when the data is not one.
     */
    public TorrentMetaInfo(byte[] data) {
        Torrent torrent = new MetadataService().fromByteArray(data);
        torrentName = torrent.getName();
        sha1Hash = torrent.getTorrentId().toString();
        torrentSize = torrent.getSize();
        fileCount = torrent.getFiles().size();
        // A missing creation date is stored as 0, which the class treats as unknown; for example,
        // an Instant 1.5 seconds after the epoch is stored as 1500.
        creationDate = torrent.getCreationDate().map(Instant::toEpochMilli).orElse(0L);
        createdBy = torrent.getCreatedBy().orElse("");
        // The data is parsed a second time with BEParser to read the top-level "comment" key; a
        // missing key or a non-string value leaves comment empty, and try-with-resources closes
        // the parser.
        try (BEParser parser = new BEParser(data)) {
            BEObject<?> value = parser.readMap().getValue().get("comment");
            if (value instanceof BEString) comment = ((BEString) value).getValueAsString();
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    private TorrentMetaInfo(Parcel source) {
        torrentName = source.readString();
        sha1Hash = source.readString();
        comment = source.readString();
        createdBy = source.readString();
        torrentSize = source.readLong();
        fileCount = source.readInt();
        creationDate = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(torrentName);
        dest.writeString(sha1Hash);
        dest.writeString(comment);
        dest.writeString(createdBy);
        dest.writeLong(torrentSize);
        dest.writeInt(fileCount);
        dest.writeLong(creationDate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<TorrentMetaInfo> CREATOR = new Creator<TorrentMetaInfo>() {
        @Override
        public TorrentMetaInfo createFromParcel(Parcel source) {
            return new TorrentMetaInfo(source);
        }

        @Override
        public TorrentMetaInfo[] newArray(int size) {
            return new TorrentMetaInfo[size];
        }
    };
}
