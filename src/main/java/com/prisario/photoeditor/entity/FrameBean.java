/*
 * Holds the frame catalog parsed from JSON and the Frame values the editor passes around and
 * draws. fromJson fills the inherited type list and the frame list in one pass, and
 * getFrames(type) filters the frames for one category. A Frame is either a colour frame, built
 * with a colour and no name, or an image frame with a name whose zip lives under the frame folder;
 * equality, hashing and parcelling all follow that split.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame material catalog: frame types (categories) and the frames, each downloaded as a zip
 * from the material server and unzipped into the frame folder. Read from the catalog JSON
 * ({"types":[{"type"}],"frames":[{"name","type","preview","download"}]}).
 */
public class FrameBean extends MaterialCatalog {

    /**
     * Filled only by fromJson, in catalog order.
     */
    private final List<Frame> frames = new ArrayList<>();

    public List<Frame> getFrames() {
        return frames;
    }

    /** The frames of one type, in catalog order. */
    public List<Frame> getFrames(String type) {
        // A null type matches nothing and yields an empty list; the result is a new list, so
        // changing it leaves the catalog as it is.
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
        // optString gives an empty string for a missing key, so every catalog frame has a non-null
        // name and counts as an image frame, with colour 0.
        bean.read(json, "frames", bean.frames, item -> new Frame(item.optString("name"), item.optString("type"),
                item.optString("preview"), item.optString("download")));
        return bean;
    }

    /**
     * A chosen frame: either a plain colour ({@link #getColor()} non-zero, {@code pickerColor} when
     * it was picked from the picture rather than from a list) or a downloadable image frame.
     */
    public static class Frame extends Material implements Parcelable {
        private final int color;
        private final boolean pickerColor;
        private final String type;

        /**
         * A colour frame: no name, type or files, so every path getter returns null.
         */
        public Frame(int color, boolean pickerColor) {
            this(color, pickerColor, null, null, null, null);
        }

        public Frame(String name, String type, String preview, String download) {
            this(0, false, name, type, preview, download);
        }

        private Frame(int color, boolean pickerColor, String name, String type, String preview, String download) {
            super(name, preview, download);
            this.color = color;
            this.pickerColor = pickerColor;
            this.type = type;
        }

        protected Frame(Parcel in) {
            // Reads in the order writeToParcel writes: colour, pickerColor as an int, name, type,
            // preview, download.
            this(in.readInt(), in.readInt() != 0, in.readString(), in.readString(), in.readString(), in.readString());
        }

        public int getColor() {
            return color;
        }

        public boolean isPickerColor() {
            return pickerColor;
        }

        public boolean isColorFrame() {
            // A null name is what marks a colour frame; colour 0 alone does not.
            return getName() == null;
        }

        public String getType() {
            return type;
        }

        @Override
        protected String getFolder() {
            // Puts an image frame's zip at root/frame/<name>.zip and its image at
            // root/frame/<name>/<name>.png.
            return "frame";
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
            // Colour frames are equal when colour and pickerColor match; image frames by name
            // alone, ignoring type and addresses. A colour frame never equals an image frame.
            if (getName() == null) {
                return other.getName() == null && color == other.color && pickerColor == other.pickerColor;
            }
            return getName().equals(other.getName());
        }

        @Override
        public int hashCode() {
            // Matches equals: colour frames hash by colour and image frames by name, so equal
            // frames share a hash.
            return getName() == null ? color : getName().hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(color);
            // Written as 1 or 0; the reader turns any non-zero int back into true.
            dest.writeInt(pickerColor ? 1 : 0);
            dest.writeString(getName());
            dest.writeString(type);
            dest.writeString(getPreview());
            dest.writeString(getDownload());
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
