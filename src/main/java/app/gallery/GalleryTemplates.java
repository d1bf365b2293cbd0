/*
 * Supplies config file locations for gallery editing features, building a new ConfigPaths object
 * on each call. Nine features get only a relative path under gallery3d/. The decorate, font,
 * sticker, frame, background and new-art templates also get a local-storage path and an asset
 * path, plus the same three paths for a version text file. Each local path is
 * AppStorage.getRootPath() followed by the relative path, and each asset path is
 * AppAssets.assetRoot followed by it.
 */
package app.gallery;

import util.AppStorage;

import source.ConfigPathSource;
import source.ConfigPaths;

import app.download.AppAssets;

public class GalleryTemplates implements ConfigPathSource {
    @Override
    public ConfigPaths getCollageTemplate() {
        // Only the relative path is passed; no local or asset location is built for this feature.
        return new ConfigPaths("gallery3d/collage.json");
    }

    @Override
    public ConfigPaths getColorsTemplate() {
        return new ConfigPaths("gallery3d/colors.xml");
    }

    @Override
    public ConfigPaths getLocalStickerTemplate() {
        return new ConfigPaths("gallery3d/local_sticker.json");
    }

    @Override
    public ConfigPaths getFreestyleTemplate() {
        return new ConfigPaths("gallery3d/freestyle.json");
    }

    @Override
    public ConfigPaths getMosaicTemplate() {
        return new ConfigPaths("gallery3d/mosaic.xml");
    }

    @Override
    public ConfigPaths getDecorateTemplate() {
        String decoratePath = "gallery3d/decorate.json";
        // Plain concatenation inserts no separator, so the root must end with one: a root of
        // <root>/ gives <root>/gallery3d/decorate.json.
        String localDecoratePath = AppStorage.getRootPath() + decoratePath;
        String assetDecoratePath = AppAssets.assetRoot + decoratePath;
        // The version file name cannot be derived from the data file name, so each data and
        // version pair has to be edited together.
        String versionPath = "gallery3d/decorate_version.txt";
        String localVersionPath = AppStorage.getRootPath() + versionPath;
        String assetVersionPath = AppAssets.assetRoot + versionPath;
        // Argument order is data relative, local and asset, then version relative, local and
        // asset; all six-path methods here follow it.
        return new ConfigPaths(decoratePath, localDecoratePath, assetDecoratePath, versionPath, localVersionPath, assetVersionPath);
    }

    @Override
    public ConfigPaths getFontTemplate() {
        // Font paths use the _art names: font_art.json for the data and font_version_art.txt for
        // its version.
        String fontPath = "gallery3d/font_art.json";
        String localFontPath = AppStorage.getRootPath() + fontPath;
        String assetFontPath = AppAssets.assetRoot + fontPath;
        String versionPath = "gallery3d/font_version_art.txt";
        String localVersionPath = AppStorage.getRootPath() + versionPath;
        String assetVersionPath = AppAssets.assetRoot + versionPath;
        return new ConfigPaths(fontPath, localFontPath, assetFontPath, versionPath, localVersionPath, assetVersionPath);
    }

    @Override
    public ConfigPaths getStickerTemplate() {
        // Sticker follows the same _art pattern as font, separate from the single-path local
        // sticker config above.
        String stickerPath = "gallery3d/sticker_art.json";
        String localStickerPath = AppStorage.getRootPath() + stickerPath;
        String assetStickerPath = AppAssets.assetRoot + stickerPath;
        String versionPath = "gallery3d/sticker_version_art.txt";
        String localVersionPath = AppStorage.getRootPath() + versionPath;
        String assetVersionPath = AppAssets.assetRoot + versionPath;
        return new ConfigPaths(stickerPath, localStickerPath, assetStickerPath, versionPath, localVersionPath, assetVersionPath);
    }

    @Override
    public ConfigPaths getFrameTemplate() {
        // Frame paths follow the same six-path pattern with frame_art.json and
        // frame_version_art.txt.
        String framePath = "gallery3d/frame_art.json";
        String localFramePath = AppStorage.getRootPath() + framePath;
        String assetFramePath = AppAssets.assetRoot + framePath;
        String versionPath = "gallery3d/frame_version_art.txt";
        String localVersionPath = AppStorage.getRootPath() + versionPath;
        String assetVersionPath = AppAssets.assetRoot + versionPath;
        return new ConfigPaths(framePath, localFramePath, assetFramePath, versionPath, localVersionPath, assetVersionPath);
    }

    @Override
    public ConfigPaths getCutoutTemplate() {
        // Cutout, mirror, draw and fit-border configs are .xml files, like colors and mosaic; the
        // single-path json files are collage, local sticker and freestyle.
        return new ConfigPaths("gallery3d/cutout_bg.xml");
    }

    @Override
    public ConfigPaths getMirrorTemplate() {
        return new ConfigPaths("gallery3d/mirror.xml");
    }

    @Override
    public ConfigPaths getDrawTemplate() {
        return new ConfigPaths("gallery3d/draw.xml");
    }

    @Override
    public ConfigPaths getFitBorderTemplate() {
        return new ConfigPaths("gallery3d/fit_border.xml");
    }

    @Override
    public ConfigPaths getBackgroundTemplate() {
        // Background uses the bg_ prefix rather than the full word for both the data and the
        // version file.
        String backgroundPath = "gallery3d/bg_art.json";
        String localBackgroundPath = AppStorage.getRootPath() + backgroundPath;
        String assetBackgroundPath = AppAssets.assetRoot + backgroundPath;
        String versionPath = "gallery3d/bg_version_art.txt";
        String localVersionPath = AppStorage.getRootPath() + versionPath;
        String assetVersionPath = AppAssets.assetRoot + versionPath;
        return new ConfigPaths(backgroundPath, localBackgroundPath, assetBackgroundPath, versionPath, localVersionPath, assetVersionPath);
    }

    @Override
    public ConfigPaths getNewArtTemplate() {
        // The new-art names add a template_ prefix to both files.
        String newArtPath = "gallery3d/template_new_art.json";
        String localNewArtPath = AppStorage.getRootPath() + newArtPath;
        String assetNewArtPath = AppAssets.assetRoot + newArtPath;
        String versionPath = "gallery3d/template_new_version_art.txt";
        String localVersionPath = AppStorage.getRootPath() + versionPath;
        String assetVersionPath = AppAssets.assetRoot + versionPath;
        return new ConfigPaths(newArtPath, localNewArtPath, assetNewArtPath, versionPath, localVersionPath, assetVersionPath);
    }
}
