package catalog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.download.AppAssets;
import model.ResourceItem;
import storage.StoragePaths;

/**
 * The photo editor's frame resources: decorations laid over the top and the bottom of the
 * picture. Resource {@code fit_frame_N} is the archive {@code fit_frame/fit_frame_N.zip} on the
 * material server with the thumbnail {@code fit_frame/fit_frame_N.png}; it unpacks into
 * {@code fit_frame/fit_frame_N/} of the app's folder, holding {@code top.png} and
 * {@code bottom.png}.
 */
public final class ResourceCatalog {
    public static final int COUNT = 8;
    private static final ResourceCatalog INSTANCE = new ResourceCatalog();

    private List<ResourceItem> items;
    private String builtFor;

    private ResourceCatalog() {
    }

    public static ResourceCatalog getInstance() {
        return INSTANCE;
    }

    /** The resources, the same instances on every call while the server address stays. */
    public synchronized List<ResourceItem> getItems() {
        if (items == null || !AppAssets.BASE_URL.equals(builtFor)) {
            builtFor = AppAssets.BASE_URL;
            List<ResourceItem> list = new ArrayList<>();
            for (int i = 1; i <= COUNT; i++) {
                String id = "fit_frame_" + i;
                list.add(new ResourceItem(id,
                        AppAssets.BASE_URL + "fit_frame/" + id + ".zip",
                        AppAssets.BASE_URL + "fit_frame/" + id + ".png",
                        StoragePaths.getRootPath() + "fit_frame" + File.separator + id,
                        "top.png", "bottom.png"));
            }
            items = Collections.unmodifiableList(list);
        }
        return items;
    }
}
