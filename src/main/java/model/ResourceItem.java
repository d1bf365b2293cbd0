package model;

/**
 * One downloadable editor material (a background or border pack): its id, where its archive and
 * thumbnail are served, the folder it is unpacked into, and the names of its top and bottom
 * images inside that folder.
 */
public class ResourceItem {
    private String id;
    private String downloadUrl;
    private String thumbUrl;
    private String directory;
    private String topImageName;
    private String bottomImageName;

    public ResourceItem() {
    }

    public ResourceItem(String id, String downloadUrl, String thumbUrl, String directory,
                        String topImageName, String bottomImageName) {
        this.id = id;
        this.downloadUrl = downloadUrl;
        this.thumbUrl = thumbUrl;
        this.directory = directory;
        this.topImageName = topImageName;
        this.bottomImageName = bottomImageName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * The local folder the material is unpacked into.
     */
    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getTopImageName() {
        return topImageName;
    }

    public void setTopImageName(String topImageName) {
        this.topImageName = topImageName;
    }

    public String getBottomImageName() {
        return bottomImageName;
    }

    public void setBottomImageName(String bottomImageName) {
        this.bottomImageName = bottomImageName;
    }
}
