package com.prisario.photoeditor.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The background material catalog: groups of downloadable background images. Read from the
 * catalog's JSON ({"backgrounds":[{"group_name","group_bg_url","dataList":[{"url"}]}]}).
 */
public class ResourceBean {

    private final List<GroupBean> backgrounds = new ArrayList<>();

    public List<GroupBean> getBackgrounds() {
        return backgrounds;
    }

    /** Parses the catalog JSON; a malformed group is skipped. */
    public static ResourceBean fromJson(JSONObject json) {
        ResourceBean bean = new ResourceBean();
        JSONArray array = json == null ? null : json.optJSONArray("backgrounds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    bean.backgrounds.add(GroupBean.fromJson(item));
                }
            }
        }
        return bean;
    }

    /**
     * One background group: its name (also its folder name), its cover and its images. Serializable
     * so it can be handed to the shop details screen.
     */
    public static class GroupBean implements Serializable {
        private String group_name;
        private String group_bg_url;
        private final List<DataListBean> dataList = new ArrayList<>();

        public GroupBean() {
        }

        public GroupBean(String groupName, String groupBgUrl) {
            this.group_name = groupName;
            this.group_bg_url = groupBgUrl;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_bg_url() {
            return group_bg_url;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        static GroupBean fromJson(JSONObject json) {
            GroupBean group = new GroupBean(json.optString("group_name"), json.optString("group_bg_url"));
            JSONArray data = json.optJSONArray("dataList");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item != null) {
                        group.dataList.add(new DataListBean(item.optString("url")));
                    }
                }
            }
            return group;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GroupBean && group_name != null && group_name.equals(((GroupBean) o).group_name);
        }

        @Override
        public int hashCode() {
            return group_name == null ? 0 : group_name.hashCode();
        }

        /** One image of a group, by its address relative to the material server. */
        public static class DataListBean implements Serializable {
            private final String url;

            public DataListBean(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
