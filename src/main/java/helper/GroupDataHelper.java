package helper;

import com.prisario.photoeditor.entity.ResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.download.AppAssets;
import app.download.FileDownloader;

/**
 * Turns a downloaded background group into the list its detail panel shows: the local path of
 * each image, where {@link app.download.FileDownloader#downloadGroup} put it (the group's folder
 * under {@link AppAssets#groupDir}, named after the last part of the image's address).
 */
public final class GroupDataHelper {

    private GroupDataHelper() {
    }

    /** Local paths of the images from position {@code from} on, in catalog order. */
    public static List<String> buildItems(List<ResourceBean.GroupBean.DataListBean> dataList, String groupName, int from) {
        List<String> items = new ArrayList<>();
        if (dataList == null || groupName == null) {
            return items;
        }
        String folder = getGroupFolder(groupName);
        for (int i = Math.max(0, from); i < dataList.size(); i++) {
            String url = dataList.get(i).getUrl();
            if (url != null && !url.isEmpty()) {
                items.add(folder + FileDownloader.fileName(url));
            }
        }
        return items;
    }

    /** Every downloaded background picture, group folder by group folder. */
    public static List<String> listDownloadedImages() {
        List<String> paths = new ArrayList<>();
        File[] groups = new File(AppAssets.groupDir).listFiles();
        if (groups == null) {
            return paths;
        }
        java.util.Arrays.sort(groups);
        for (File group : groups) {
            File[] files = group.isDirectory() ? group.listFiles() : null;
            if (files == null) {
                continue;
            }
            java.util.Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && !name.endsWith(".part")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** The group's folder, ending with a separator. */
    public static String getGroupFolder(String groupName) {
        return AppAssets.groupDir + groupName + File.separator;
    }
}
