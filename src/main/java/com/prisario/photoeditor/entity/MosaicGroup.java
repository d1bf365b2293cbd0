package com.prisario.photoeditor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A named tab of mosaic brushes. Each brush has a thumbnail and a shader image, both paths inside
 * the app's assets; "mosaic/0_shader.webp" (pixelate) and "mosaic/1_shader.webp" (blur) are built
 * from the photo itself instead of read.
 */
public class MosaicGroup {

    private final String group;
    private final List<MosaicEntity> mosaicList = new ArrayList<>();

    public MosaicGroup(String group) {
        this.group = group;
    }

    public MosaicGroup(String group, List<MosaicEntity> entities) {
        this.group = group;
        if (entities != null) {
            mosaicList.addAll(entities);
        }
    }

    public String getGroup() {
        return group;
    }

    public List<MosaicEntity> getMosaicList() {
        return mosaicList;
    }

    /** One mosaic brush. */
    public static class MosaicEntity {
        private final String thumbPath;
        private final String shaderPath;

        public MosaicEntity(String thumbPath, String shaderPath) {
            this.thumbPath = thumbPath;
            this.shaderPath = shaderPath;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        public String getShaderPath() {
            return shaderPath;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof MosaicEntity && shaderPath != null && shaderPath.equals(((MosaicEntity) o).shaderPath);
        }

        @Override
        public int hashCode() {
            return shaderPath == null ? 0 : shaderPath.hashCode();
        }
    }
}
