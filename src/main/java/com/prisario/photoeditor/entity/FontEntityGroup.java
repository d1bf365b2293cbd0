package com.prisario.photoeditor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the font shop: a named group (a language's native name, or a style) and its fonts.
 */
public class FontEntityGroup {

    private final String name;
    private final List<FontEntity> fonts = new ArrayList<>();

    public FontEntityGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<FontEntity> getFonts() {
        return fonts;
    }

    /** One font: its name, preview image and font file on the material server. */
    public static class FontEntity {
        private final String name;
        private final String preview;
        private final String download;

        public FontEntity(String name, String preview, String download) {
            this.name = name;
            this.preview = preview;
            this.download = download;
        }

        public String getName() {
            return name;
        }

        public String getPreview() {
            return preview;
        }

        public String getDownload() {
            return download;
        }
    }
}
