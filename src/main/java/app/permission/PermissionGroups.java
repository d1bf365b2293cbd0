package app.permission;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission groups by bit code, so one number can name several: 1 camera, 2 location,
 * 4 microphone, 32 storage (the media permissions of the running Android version).
 */
public final class PermissionGroups {
    public static final int CAMERA = 1;
    public static final int LOCATION = 2;
    public static final int MICROPHONE = 4;
    public static final int STORAGE = 32;

    private PermissionGroups() {
    }

    /** The permissions of every group whose bit is set in code. */
    public static String[] forCode(int code) {
        List<String> list = new ArrayList<>();
        if ((code & CAMERA) != 0) {
            list.add(Manifest.permission.CAMERA);
        }
        if ((code & LOCATION) != 0) {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if ((code & MICROPHONE) != 0) {
            list.add(Manifest.permission.RECORD_AUDIO);
        }
        if ((code & STORAGE) != 0) {
            if (Build.VERSION.SDK_INT >= 33) {
                list.add(Manifest.permission.READ_MEDIA_IMAGES);
                list.add(Manifest.permission.READ_MEDIA_VIDEO);
            } else {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (Build.VERSION.SDK_INT < 30) {
                    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
        return list.toArray(new String[0]);
    }
}
