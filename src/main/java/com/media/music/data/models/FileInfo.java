package com.media.music.data.models;

import java.io.Serializable;

/**
 * One entry of the folder tree: a file or directory path with the name shown for it and, for the
 * storage roots, which storage it belongs to.
 */
public class FileInfo implements Serializable {

    private String path;
    private String name;
    private String categoryAccess;
    public boolean isDirectory;
    public boolean isCheckBoxSelected;
    /** The library song at this path, for files that are songs. */
    public transient Song song;
    /** Scroll state of the list while this folder is shown: first visible row and its offset. */
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
        this.isDirectory = path != null && new java.io.File(path).isDirectory();
    }

    public FileInfo(String path, String name, String categoryAccess) {
        this.path = path;
        this.name = name;
        this.categoryAccess = categoryAccess;
        this.isDirectory = path != null && new java.io.File(path).isDirectory();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryAccess() {
        return categoryAccess;
    }

    public void setCategoryAccess(String categoryAccess) {
        this.categoryAccess = categoryAccess;
    }
}
