// Stands in for the media picker's Media entity.
package com.dmcbig.mediapicker.entity;

public class Media {
    public String path;
    public String name;
    public int mediaType;

    public Media(String path, String name, int mediaType) {
        this.path = path;
        this.name = name;
        this.mediaType = mediaType;
    }
}
