package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.download.AppAssets;
import storage.StoragePaths;

/**
 * The frame material catalog: frame types (categories) and the frames, each downloaded as a zip
 * from the material server and unzipped into the frame folder. Read from the catalog JSON
 * ({"types":[{"type"}],"frames":[{"name","type","preview","download"}]}).
 */
public class FrameBean {

    private final List<Type> types = new ArrayList<>();
    private final List<Frame> frames = new ArrayList<>();

    public List<Type> getTypes() {
        return types;
    }

    public List<Frame> getFrames() {
        return frames;
    }

    /** The frames of one type, in catalog order. */
    public List<Frame> getFrames(String type) {
        List<Frame> list = new ArrayList<>();
        for (Frame frame : frames) {
            if (type != null && type.equals(frame.getType())) {
                list.add(frame);
            }
        }
        return list;
    }

    public static FrameBean fromJson(JSONObject json) {
        FrameBean bean = new FrameBean();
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
        JSONArray frameArray = json.optJSONArray("frames");
        if (frameArray != null) {
            for (int i = 0; i < frameArray.length(); i++) {
                JSONObject item = frameArray.optJSONObject(i);
                if (item != null) {
                    bean.frames.add(new Frame(item.optString("name"), item.optString("type"),
                            item.optString("preview"), item.optString("download")));
                }
            }
        }
        return bean;
    }

    /** A frame category. */
    public static class Type {
        private final String type;

        public Type(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * A chosen frame: either a plain colour ({@link #getColor()} non-zero, {@code pickerColor} when
     * it was picked from the picture rather than from a list) or a downloadable image frame.
     */
    public static class Frame implements Parcelable {
        private final int color;
        private final boolean pickerColor;
        private final String name;
        private final String type;
        private final String preview;
        private final String download;

        public Frame(int color, boolean pickerColor) {
            this(color, pickerColor, null, null, null, null);
        }

        public Frame(String name, String type, String preview, String download) {
            this(0, false, name, type, preview, download);
        }

        private Frame(int color, boolean pickerColor, String name, String type, String preview, String download) {
            this.color = color;
            this.pickerColor = pickerColor;
            this.name = name;
            this.type = type;
            this.preview = preview;
            this.download = download;
        }

        protected Frame(Parcel in) {
            this(in.readInt(), in.readInt() != 0, in.readString(), in.readString(), in.readString(), in.readString());
        }

        public int getColor() {
            return color;
        }

        public boolean isPickerColor() {
            return pickerColor;
        }

        public boolean isColorFrame() {
            return name == null;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        /** Preview image, relative to the material server. */
        public String getPreview() {
            return preview;
        }

        /** Full address of the frame's zip, or null for a colour frame. */
        public String getDownloadPath() {
            return download == null ? null : AppAssets.BASE_URL + download;
        }

        /** Where the zip is saved. */
        public String getSavePath() {
            return name == null ? null : StoragePaths.getRootPath() + "frame" + File.separator + name + ".zip";
        }

        /** The folder the zip is unzipped into. */
        public String getUnzipPath() {
            return name == null ? null : StoragePaths.getRootPath() + "frame" + File.separator + name + File.separator;
        }

        /** The frame image inside the unzipped folder. */
        public String getImagePath() {
            return name == null ? null : getUnzipPath() + name + ".png";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Frame)) {
                return false;
            }
            Frame other = (Frame) o;
            if (name == null) {
                return other.name == null && color == other.color && pickerColor == other.pickerColor;
            }
            return name.equals(other.name);
        }

        @Override
        public int hashCode() {
            return name == null ? color : name.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(color);
            dest.writeInt(pickerColor ? 1 : 0);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(preview);
            dest.writeString(download);
        }

        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel source) {
                return new Frame(source);
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };
    }
}
