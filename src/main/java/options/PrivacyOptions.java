package options;

import gallery.PreviewHandler;
import loader.ThumbnailLoader;
import privacy.PrivacyDataSource;
import source.ConfigPathSource;
import source.StickerListSource;

/**
 * What the application hands to the privacy module when it starts: where the editor's template
 * configs live, how a private item is previewed, the sticker/template list, the thumbnail loader
 * and the data source for media and albums. Built with chained setters.
 */
public class PrivacyOptions {

    private ConfigPathSource templates;
    private PreviewHandler previewHandler;
    private StickerListSource templateRepository;
    private ThumbnailLoader thumbnailLoader;
    private PrivacyDataSource dataSource;

    public PrivacyOptions setTemplates(ConfigPathSource templates) {
        this.templates = templates;
        return this;
    }

    public PrivacyOptions setPreviewHandler(PreviewHandler previewHandler) {
        this.previewHandler = previewHandler;
        return this;
    }

    public PrivacyOptions setTemplateRepository(StickerListSource templateRepository) {
        this.templateRepository = templateRepository;
        return this;
    }

    public PrivacyOptions setThumbnailLoader(ThumbnailLoader thumbnailLoader) {
        this.thumbnailLoader = thumbnailLoader;
        return this;
    }

    public PrivacyOptions setDataSource(PrivacyDataSource dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    public ConfigPathSource getTemplates() {
        return templates;
    }

    public PreviewHandler getPreviewHandler() {
        return previewHandler;
    }

    public StickerListSource getTemplateRepository() {
        return templateRepository;
    }

    public ThumbnailLoader getThumbnailLoader() {
        return thumbnailLoader;
    }

    public PrivacyDataSource getDataSource() {
        return dataSource;
    }
}
