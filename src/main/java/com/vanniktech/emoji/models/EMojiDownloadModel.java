/*
 * Its fields have no setters or constructor here; the settings screen shows getName() and stores
 * getKey() for the "emoji" list.
 */
package com.vanniktech.emoji.models;

/**
 * One downloadable emoji pack of EmojiLoadingManager's list.
 */
public class EMojiDownloadModel {
    private String name;
    private String image;
    private String key;
    private String url;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
