package category;

import com.prisario.photoeditor.entity.ResourceBean;

import java.util.ArrayList;
import java.util.List;

import helper.GroupDataHelper;

/**
 * The images of a downloaded background group for the square editor's group panel: their local
 * paths ({@link GroupDataHelper#buildItems}). Lists already built are kept until
 * {@link CategoryHelper#clear()}.
 */
public final class CategoryDataLoader {

    private CategoryDataLoader() {
    }

    public static List<String> loadCategory(List<ResourceBean.GroupBean.DataListBean> dataList, String groupName, int from) {
        String key = groupName + "#" + from;
        List<String> cached = CategoryHelper.getCached(key);
        if (cached != null && dataList != null && cached.size() == Math.max(0, dataList.size() - Math.max(0, from))) {
            return new ArrayList<>(cached);
        }
        List<String> items = GroupDataHelper.buildItems(dataList, groupName, from);
        CategoryHelper.putCached(key, items);
        return new ArrayList<>(items);
    }
}
