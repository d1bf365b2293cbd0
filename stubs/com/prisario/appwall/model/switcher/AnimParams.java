package com.prisario.appwall.model.switcher;

/**
 * Stand-in for the gift wall's display settings (cross-promotion ad service): the layout and
 * the defaults shown while no gift is loaded, which here is always.
 */
public class AnimParams {
    private final int layoutId;
    private final int defaultIcon;
    private final String defaultTitle;
    private final String defaultDescription;

    public AnimParams(int layoutId, int defaultIcon, String defaultTitle, String defaultDescription) {
        this.layoutId = layoutId;
        this.defaultIcon = defaultIcon;
        this.defaultTitle = defaultTitle;
        this.defaultDescription = defaultDescription;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }
}
