package com.prisario.photoeditor.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The template material catalog: template categories and the templates in them. Read from the
 * catalog JSON ({"types":[{"type"}],"templates":[{"name","type","preview","download","photoCount"}]}).
 */
public class TemplateBean {

    private final List<Type> types = new ArrayList<>();
    private final List<Template> templates = new ArrayList<>();

    public List<Type> getTypes() {
        return types;
    }

    public List<Template> getTemplates() {
        return templates;
    }

    public static TemplateBean fromJson(JSONObject json) {
        TemplateBean bean = new TemplateBean();
        if (json == null) {
            return bean;
        }
        JSONArray typeArray = json.optJSONArray("types");
        if (typeArray != null) {
            for (int i = 0; i < typeArray.length(); i++) {
                JSONObject item = typeArray.optJSONObject(i);
                if (item != null) {
                    bean.types.add(new Type(item.optString("type")));
                }
            }
        }
        JSONArray templateArray = json.optJSONArray("templates");
        if (templateArray != null) {
            for (int i = 0; i < templateArray.length(); i++) {
                JSONObject item = templateArray.optJSONObject(i);
                if (item != null) {
                    bean.templates.add(new Template(item.optString("name"), item.optString("type"),
                            item.optString("preview"), item.optString("download"), item.optInt("photoCount", 1)));
                }
            }
        }
        return bean;
    }

    /** A template category. */
    public static class Type {
        private final String type;

        public Type(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /** One template: its preview and zip on the material server and how many photos it holds. */
    public static class Template {
        private final String name;
        private final String type;
        private final String preview;
        private final String download;
        private final int photoCount;

        public Template(String name, String type, String preview, String download, int photoCount) {
            this.name = name;
            this.type = type;
            this.preview = preview;
            this.download = download;
            this.photoCount = photoCount;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getPreview() {
            return preview;
        }

        public String getDownload() {
            return download;
        }

        public int getPhotoCount() {
            return photoCount;
        }
    }
}
