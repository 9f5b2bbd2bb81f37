/*
 * Holds one directory entry as the listing helpers return it: the constructor takes a name, a
 * path, a modification time, a size and two kind flags, and the getters return them unchanged,
 * with no setters and no checks.
 */
package com.elrovex.uniplugin_fileutils.model;

public class FUFileEntity {

    private String name;
    private String path;
    /**
     * Both numbers are long, so a size past 2 GB is kept whole.
     */
    private long lastModified;
    private long size;
    private boolean isFile;
    private boolean isDirectory;

    public FUFileEntity(String name, String path, long lastModified, long size, boolean isFile, boolean isDirectory) {
        this.name = name;
        this.path = path;
        this.lastModified = lastModified;
        this.size = size;
        this.isFile = isFile;
        this.isDirectory = isDirectory;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getSize() {
        return size;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isDirectory() {
        return isDirectory;
    }
}
