package com.prisario.gallery.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled run of media items: one date section of the timeline, one album or place in search
 * results, one set of similar photos in a scan.
 */
public class ImageGroupEntity {

    private String title;
    private final List<ImageEntity> images = new ArrayList<>();

    public ImageGroupEntity() {
    }

    public ImageGroupEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The items of the group (a live, mutable list of {@link ImageEntity}). */
    public List<ImageEntity> getImages() {
        return images;
    }

    public int size() {
        return images.size();
    }
}
