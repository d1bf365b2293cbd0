package com.prisario.photoeditor.entity;

/**
 * A crop ratio choice: {@code width : height}. Its {@code position} in the ratio list is what a
 * saved crop refers to; position 1 is the free ratio, and a negative width marks the custom ratio
 * the user types in.
 */
public class RatioEntity {

    private final int position;
    private final float width;
    private final float height;
    private final int nameId;
    private final int iconId;

    public RatioEntity(int position, float width, float height, int nameId, int iconId) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.nameId = nameId;
        this.iconId = iconId;
    }

    public int getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getNameId() {
        return nameId;
    }

    public int getIconId() {
        return iconId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RatioEntity)) {
            return false;
        }
        RatioEntity other = (RatioEntity) o;
        return position == other.position && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return position * 31 + Float.floatToIntBits(width) * 17 + Float.floatToIntBits(height);
    }
}
