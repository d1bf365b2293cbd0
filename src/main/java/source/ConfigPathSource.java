package source;

/**
 * Where the editor's material configs live, one {@link ConfigPaths} per kind. Each member has two
 * names (the material library's {@code get...Config(s)} and the gallery's {@code get...Template});
 * an implementation provides one name of every pair and the other name answers the same.
 */
public interface ConfigPathSource {

    /** Paths of the template catalog. */
    default ConfigPaths getTemplateConfigs() {
        return getNewArtTemplate();
    }

    default ConfigPaths getNewArtTemplate() {
        return getTemplateConfigs();
    }

    /** Paths of the collage layouts. */
    default ConfigPaths getCollageConfig() {
        return getCollageTemplate();
    }

    default ConfigPaths getCollageTemplate() {
        return getCollageConfig();
    }

    /** Paths of the colour swatches. */
    default ConfigPaths getColorsConfig() {
        return getColorsTemplate();
    }

    default ConfigPaths getColorsTemplate() {
        return getColorsConfig();
    }

    /** Paths of the bundled stickers. */
    default ConfigPaths getLocalStickerConfig() {
        return getLocalStickerTemplate();
    }

    default ConfigPaths getLocalStickerTemplate() {
        return getLocalStickerConfig();
    }

    /** Paths of the freestyle layouts. */
    default ConfigPaths getFreestyleConfig() {
        return getFreestyleTemplate();
    }

    default ConfigPaths getFreestyleTemplate() {
        return getFreestyleConfig();
    }

    /** Paths of the mosaic brushes. */
    default ConfigPaths getMosaicConfig() {
        return getMosaicTemplate();
    }

    default ConfigPaths getMosaicTemplate() {
        return getMosaicConfig();
    }

    /** Paths of the decoration catalog. */
    default ConfigPaths getDecorateConfigs() {
        return getDecorateTemplate();
    }

    default ConfigPaths getDecorateTemplate() {
        return getDecorateConfigs();
    }

    /** Paths of the font catalog. */
    default ConfigPaths getFontConfigs() {
        return getFontTemplate();
    }

    default ConfigPaths getFontTemplate() {
        return getFontConfigs();
    }

    /** Paths of the sticker catalog. */
    default ConfigPaths getStickerConfigs() {
        return getStickerTemplate();
    }

    default ConfigPaths getStickerTemplate() {
        return getStickerConfigs();
    }

    /** Paths of the frame catalog. */
    default ConfigPaths getFrameConfigs() {
        return getFrameTemplate();
    }

    default ConfigPaths getFrameTemplate() {
        return getFrameConfigs();
    }

    /** Paths of the cutout backgrounds. */
    default ConfigPaths getCutoutBgConfig() {
        return getCutoutTemplate();
    }

    default ConfigPaths getCutoutTemplate() {
        return getCutoutBgConfig();
    }

    /** Paths of the mirror effects. */
    default ConfigPaths getMirrorConfig() {
        return getMirrorTemplate();
    }

    default ConfigPaths getMirrorTemplate() {
        return getMirrorConfig();
    }

    /** Paths of the draw brushes. */
    default ConfigPaths getDrawConfig() {
        return getDrawTemplate();
    }

    default ConfigPaths getDrawTemplate() {
        return getDrawConfig();
    }

    /** Paths of the fit borders. */
    default ConfigPaths getFitBorderConfig() {
        return getFitBorderTemplate();
    }

    default ConfigPaths getFitBorderTemplate() {
        return getFitBorderConfig();
    }

    /** Paths of the background catalog. */
    default ConfigPaths getBgConfigs() {
        return getBackgroundTemplate();
    }

    default ConfigPaths getBackgroundTemplate() {
        return getBgConfigs();
    }
}
