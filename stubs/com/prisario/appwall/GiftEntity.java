package com.prisario.appwall;

/**
 * Stand-in for the gift wall (cross-promotion ad service): one promoted app. The stand-in wall
 * holds none, so no entity is ever handed out; the fields exist for the code that reads them.
 */
public class GiftEntity {
    private String title;
    private String description;
    private String packageName;
    private String giftCode;
    private String iconPath;
    private String iconUrl;
    private boolean installed;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isInstalled() {
        return installed;
    }
}
