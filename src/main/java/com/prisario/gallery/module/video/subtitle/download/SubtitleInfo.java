package com.prisario.gallery.module.video.subtitle.download;

import java.util.Objects;

/**
 * One subtitle file found by a subtitle search: its file name, title, language, size in bytes and
 * the address it is downloaded from. Two are the same subtitle when name and address agree.
 */
public class SubtitleInfo {

    private String name;
    private String title;
    private String language;
    private long size;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubtitleInfo)) {
            return false;
        }
        SubtitleInfo other = (SubtitleInfo) o;
        return Objects.equals(name, other.name) && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, url);
    }
}
