package com.prisario.gallery.module.video.subtitle.download;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * A subtitle search for a video: the video, the languages wanted, the name searched for (and
 * given to the downloaded file), and the name of the app asking. Built with chained setters.
 */
public class SubtitleRequest {

    private ImageEntity imageEntity;
    private List languages;
    private String fileName;
    private String appName;

    public ImageEntity getImageEntity() {
        return imageEntity;
    }

    public SubtitleRequest setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
        return this;
    }

    public List getLanguages() {
        return languages;
    }

    public SubtitleRequest setLanguages(List languages) {
        this.languages = languages;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public SubtitleRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public SubtitleRequest setAppName(String appName) {
        this.appName = appName;
        return this;
    }
}
