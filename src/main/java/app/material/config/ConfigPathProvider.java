/*
 * Builds the locations of the app's configuration files and returns a new ConfigPaths on each
 * request. Groups with versioned content get six strings: template, decorate, font, sticker, frame
 * and background. Those strings are a JSON data file and a version text file, each given as the
 * bare relative path, then prefixed with StoragePaths.getRootPath(), then prefixed with
 * FilePaths.rootPath. The other groups get a single relative path to a JSON or XML file. Both
 * roots are read on every call, so a changed root shows up in the next result.
 */
package app.material.config;

import storage.StoragePaths;

import files.FilePaths;

import source.ConfigPathSource;
import source.ConfigPaths;

/**
 * Holds no fields, so the getters have no required call order and share no state.
 */
public class ConfigPathProvider implements ConfigPathSource {
    @Override public ConfigPaths getTemplateConfigs() {
        // Arguments are the data file's three forms followed by the version file's three forms.
        // Each prefix is joined by plain concatenation with no separator added, so a root is
        // expected to end with one, e.g. a root of "/sdcard/app/" gives
        // "/sdcard/app/config/template_new_art.json".
        return new ConfigPaths(
            "config/template_new_art.json",
            StoragePaths.getRootPath() + "config/template_new_art.json",
            FilePaths.rootPath + "config/template_new_art.json",
            "config/template_new_version_art.txt",
            StoragePaths.getRootPath() + "config/template_new_version_art.txt",
            FilePaths.rootPath + "config/template_new_version_art.txt"
        );
    }

    /**
     * Single-file groups go through the one-argument ConfigPaths constructor, with no storage-root
     * or file-root variant.
     */
    @Override public ConfigPaths getCollageConfig() { return new ConfigPaths("config/collage.json"); }
    @Override public ConfigPaths getColorsConfig() { return new ConfigPaths("config/colors.xml"); }
    @Override public ConfigPaths getLocalStickerConfig() { return new ConfigPaths("config/local_sticker.json"); }
    @Override public ConfigPaths getFreestyleConfig() { return new ConfigPaths("config/freestyle.json"); }
    @Override public ConfigPaths getMosaicConfig() { return new ConfigPaths("config/mosaic.xml"); }

    /**
     * Uses the same six-string layout as the template group, for the decorate files.
     */
    @Override public ConfigPaths getDecorateConfigs() {
        return new ConfigPaths(
            "config/decorate_art.json",
            StoragePaths.getRootPath() + "config/decorate_art.json",
            FilePaths.rootPath + "config/decorate_art.json",
            "config/decorate_version_art.txt",
            StoragePaths.getRootPath() + "config/decorate_version_art.txt",
            FilePaths.rootPath + "config/decorate_version_art.txt"
        );
    }

    /**
     * Uses the same six-string layout, for the font files.
     */
    @Override public ConfigPaths getFontConfigs() {
        return new ConfigPaths(
            "config/font_art.json",
            StoragePaths.getRootPath() + "config/font_art.json",
            FilePaths.rootPath + "config/font_art.json",
            "config/font_version_art.txt",
            StoragePaths.getRootPath() + "config/font_version_art.txt",
            FilePaths.rootPath + "config/font_version_art.txt"
        );
    }

    /**
     * Uses the same six-string layout, for the sticker files.
     */
    @Override public ConfigPaths getStickerConfigs() {
        return new ConfigPaths(
            "config/sticker_art.json",
            StoragePaths.getRootPath() + "config/sticker_art.json",
            FilePaths.rootPath + "config/sticker_art.json",
            "config/sticker_version_art.txt",
            StoragePaths.getRootPath() + "config/sticker_version_art.txt",
            FilePaths.rootPath + "config/sticker_version_art.txt"
        );
    }

    /**
     * Uses the same six-string layout, for the frame files.
     */
    @Override public ConfigPaths getFrameConfigs() {
        return new ConfigPaths(
            "config/frame_art.json",
            StoragePaths.getRootPath() + "config/frame_art.json",
            FilePaths.rootPath + "config/frame_art.json",
            "config/frame_version_art.txt",
            StoragePaths.getRootPath() + "config/frame_version_art.txt",
            FilePaths.rootPath + "config/frame_version_art.txt"
        );
    }

    /**
     * Returns a single relative XML path, like the other one-argument groups.
     */
    @Override public ConfigPaths getCutoutBgConfig() { return new ConfigPaths("config/cutout_bg.xml"); }
    @Override public ConfigPaths getMirrorConfig() { return new ConfigPaths("config/mirror.xml"); }
    @Override public ConfigPaths getDrawConfig() { return new ConfigPaths("config/draw.xml"); }
    @Override public ConfigPaths getFitBorderConfig() { return new ConfigPaths("config/fit_border.xml"); }

    /**
     * Uses the same six-string layout, for the background files.
     */
    @Override public ConfigPaths getBgConfigs() {
        return new ConfigPaths(
            "config/bg_art.json",
            StoragePaths.getRootPath() + "config/bg_art.json",
            FilePaths.rootPath + "config/bg_art.json",
            "config/bg_version_art.txt",
            StoragePaths.getRootPath() + "config/bg_version_art.txt",
            FilePaths.rootPath + "config/bg_version_art.txt"
        );
    }
}
