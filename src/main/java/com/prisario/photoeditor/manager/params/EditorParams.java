package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.lfj.crop.CropConfig;
import com.prisario.gallery.entity.ImageEntity;

/**
 * Parameters of the single-photo editor: the photo being edited plus the common save and share
 * settings; the extra key is {@link #TAG}. A {@link #getTool() tool} other than
 * {@link #TOOL_NONE} opens just that tool and returns its result as a file (the stitch editor
 * crops and mosaics its photos this way), starting from {@link #getCropConfig()} for a crop.
 */
public class EditorParams extends BaseParams<EditorParams> {

    public static final String TAG = "EditorParams";

    public static final int TOOL_NONE = 0;
    public static final int TOOL_CROP = 1;
    public static final int TOOL_MOSAIC = 2;

    private ImageEntity imageEntity;
    private int tool = TOOL_NONE;
    private CropConfig cropConfig;

    public EditorParams() {
    }

    protected EditorParams(Parcel in) {
        super(in);
        imageEntity = in.readParcelable(ImageEntity.class.getClassLoader());
        tool = in.readInt();
        cropConfig = in.readParcelable(CropConfig.class.getClassLoader());
    }

    public EditorParams setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
        return this;
    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }

    public EditorParams setTool(int tool) {
        this.tool = tool;
        return this;
    }

    public int getTool() {
        return tool;
    }

    public EditorParams setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
        return this;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(imageEntity, flags);
        dest.writeInt(tool);
        dest.writeParcelable(cropConfig, flags);
    }

    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel source) {
            return new EditorParams(source);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };
}
