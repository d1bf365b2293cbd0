package com.prisario.photoeditor.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import app.download.AppAssets;
import storage.StoragePaths;

/**
 * A material catalog read from JSON: the categories ({"types":[{"type"}]}) and the materials in
 * them, each a zip on the material server unzipped into its own folder.
 */
public abstract class MaterialCatalog {

    private final List<Type> types = new ArrayList<>();

    public List<Type> getTypes() {
        return types;
    }

    /** Reads the catalog's types and, through {@code parser}, its {@code key} array into {@code items}. */
    protected <T> void read(JSONObject json, String key, List<T> items, Function<JSONObject, T> parser) {
        if (json != null) {
            readArray(json.optJSONArray("types"), types, Type::new);
            readArray(json.optJSONArray(key), items, parser);
        }
    }

    private static <T> void readArray(JSONArray array, List<T> items, Function<JSONObject, T> parser) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                items.add(parser.apply(item));
            }
        }
    }

    /** A category. */
    public static class Type {
        private final String type;

        Type(JSONObject item) {
            type = item.optString("type");
        }

        public String getType() {
            return type;
        }
    }

    /** A material downloaded as a zip from the material server and unzipped under the app's root. */
    public abstract static class Material {
        private final String name;
        private final String preview;
        private final String download;

        /** The folder under the app's root the zip is saved and unzipped in. */
        protected abstract String getFolder();

        protected Material(String name, String preview, String download) {
            this.name = name;
            this.preview = preview;
            this.download = download;
        }

        /** Full address of the zip, or null when there is none. */
        public String getDownloadPath() {
            return download == null ? null : AppAssets.BASE_URL + download;
        }

        /** The zip, relative to the material server. */
        public String getDownload() {
            return download;
        }

        /** Where the zip is saved. */
        public String getSavePath() {
            return name == null ? null : StoragePaths.getRootPath() + getFolder() + File.separator + name + ".zip";
        }

        /** The folder the zip is unzipped into. */
        public String getUnzipPath() {
            return name == null ? null : StoragePaths.getRootPath() + getFolder() + File.separator + name + File.separator;
        }

        /** The material's image inside the unzipped folder, named after it. */
        public String getImagePath() {
            return name == null ? null : getUnzipPath() + name + ".png";
        }

        /** Preview image, relative to the material server. */
        public String getPreview() {
            return preview;
        }

        public String getName() {
            return name;
        }
    }
}
