package com.selvetro.joopic.ui.bean;

/**
 * One photo folder on the camera's card, from the device's folder list: its path and how many
 * files it holds. name is the last path segment, filled in by the list screen.
 */
public class FolderBean {

    private String path;
    private int count;
    private String name;

    public FolderBean(String path, int count) {
        this.path = path;
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
