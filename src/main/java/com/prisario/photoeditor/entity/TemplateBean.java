package com.prisario.photoeditor.entity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The template material catalog: template categories and the templates in them. Read from the
 * catalog JSON ({"types":[{"type"}],"templates":[{"name","type","preview","download","photoCount"}]}).
 */
public class TemplateBean extends MaterialCatalog {

    private final List<Template> templates = new ArrayList<>();

    public List<Template> getTemplates() {
        return templates;
    }

    public static TemplateBean fromJson(JSONObject json) {
        TemplateBean bean = new TemplateBean();
        bean.read(json, "templates", bean.templates, item -> new Template(item.optString("name"), item.optString("type"),
                item.optString("preview"), item.optString("download"), item.optInt("photoCount", 1)));
        return bean;
    }

    /** One template: its preview and zip on the material server and how many photos it holds. */
    public static class Template extends Material {
        private final String type;
        private final int photoCount;

        public Template(String name, String type, String preview, String download, int photoCount) {
            super(name, preview, download);
            this.type = type;
            this.photoCount = photoCount;
        }

        public String getType() {
            return type;
        }

        @Override
        protected String getFolder() {
            return "template";
        }
    }
}
