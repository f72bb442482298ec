/*
 * Shared base for file-tree rows, holding a name and a Kind code, with an ordering that lets lists
 * sort the rows for display.
 */
package com.movie.downloader.yu.torrent.core.filetree;

/**
 * A named entry of a file tree, a folder or a file. Entries sort with ".." first, then folders,
 * then files, each by name.
 */
public abstract class FileKinds implements Comparable<FileKinds> {

    public static class Kind {
        public static final int DIR = 0;
        public static final int FILE = 1;
    }

    protected String name;
    protected int type;

    public FileKinds(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    @Override
    public int compareTo(FileKinds other) {
        // ".." always sorts first, and two ".." entries compare equal; names then compare
        // case-sensitively with String.compareTo, so "Z" sorts before "a".
        if (name.equals("..")) return other.name.equals("..") ? 0 : -1;
        if (other.name.equals("..")) return 1;
        if (type != other.type) return type == Kind.DIR ? -1 : 1;
        return name.compareTo(other.name);
    }
}
