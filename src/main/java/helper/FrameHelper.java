package helper;

import com.prisario.photoeditor.entity.FrameBean;

import java.util.ArrayList;
import java.util.List;

import app.download.AppAssets;

/**
 * Frame catalog lookups: the frames of one type, and whether a frame needs no download (a colour
 * frame, or one whose catalog entry names no archive).
 */
public final class FrameHelper {

    private FrameHelper() {
    }

    /** The frames of {@code type} in catalog order; empty without a catalog. */
    public static List getFrames(FrameBean frameBean, String type) {
        if (frameBean == null) {
            return new ArrayList();
        }
        return frameBean.getFrames(type);
    }

    public static boolean isLocal(FrameBean.Frame frame) {
        if (frame == null || frame.isColorFrame()) {
            return true;
        }
        String path = frame.getDownloadPath();
        return path == null || path.equals(AppAssets.BASE_URL);
    }
}
