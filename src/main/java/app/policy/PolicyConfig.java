package app.policy;

import android.graphics.drawable.Drawable;

/**
 * What the privacy policy screen shows: the policy address (with a separate one for Chinese),
 * the title, and the colors and background that match the app's theme.
 */
public class PolicyConfig {
    private String url;
    private String urlCn;
    private String title;
    private Drawable background;
    private int titleColor = 0xff000000;
    private int textColor = 0xff333333;
    private int buttonColor = 0xff000000;
    private int linkColor = 0xff1a73e8;

    public PolicyConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public PolicyConfig setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public PolicyConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public PolicyConfig setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public PolicyConfig setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PolicyConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PolicyConfig setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        return this;
    }

    public PolicyConfig setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /** The address for the language: the Chinese one for "zh" when there is one. */
    public String getUrlFor(String language) {
        return "zh".equals(language) && urlCn != null ? urlCn : url;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getLinkColor() {
        return linkColor;
    }
}
