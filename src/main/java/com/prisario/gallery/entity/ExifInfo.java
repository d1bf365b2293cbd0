/*
 * Holds one image's camera EXIF values as raw strings and turns some of them into display text.
 * readFromPath fills the fields from ExifInterface, and the getters parse the stored strings on
 * each call. Shutter speed and focal length are computed from numbers, flash and white balance
 * become localized on/off or auto/manual strings, and make and model are joined into a device
 * name. getShutterSpeed, getFlashText, getFocalLengthText and getWhiteBalanceText return null when
 * their field is null.
 */
package com.prisario.gallery.entity;

import app.res.ResourceIds3;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

public class ExifInfo {
    /**
     * Raw attribute strings; each one is null when ExifInterface has no value for its tag or the
     * tag was never read.
     */
    private String model;
    private String make;
    private String fNumber;
    private String iso;
    private String whiteBalance;
    private String flash;
    private String focalLength;
    private String exposureTime;
    private String resolutionUnit;
    private String xResolution;
    private String yResolution;

    /**
     * Never returns null. An IOException from ExifInterface is swallowed, and any field not set by
     * then stays null.
     */
    public static ExifInfo readFromPath(String path) {
        ExifInfo exifInfo = new ExifInfo();
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            exifInfo.setFocalLength(exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
            exifInfo.setFNumber(exif.getAttribute(ExifInterface.TAG_F_NUMBER));
            exifInfo.setIso(exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
            exifInfo.setWhiteBalance(exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
            exifInfo.setFlash(exif.getAttribute(ExifInterface.TAG_FLASH));
            exifInfo.setExposureTime(exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
            exifInfo.setModel(exif.getAttribute(ExifInterface.TAG_MODEL));
            exifInfo.setMake(exif.getAttribute(ExifInterface.TAG_MAKE));
            // The three resolution tags are read only on API 24 (N) and up; on older versions
            // those fields stay null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exifInfo.setResolutionUnit(exif.getAttribute(ExifInterface.TAG_RESOLUTION_UNIT));
                exifInfo.setXResolution(exif.getAttribute(ExifInterface.TAG_X_RESOLUTION));
                exifInfo.setYResolution(exif.getAttribute(ExifInterface.TAG_Y_RESOLUTION));
            }
        } catch (IOException e) {
        }
        return exifInfo;
    }

    public String getFNumber() {
        return fNumber;
    }

    /**
     * Takes the reciprocal of the exposure in seconds: "0.004" gives 1/0.004 = 250, so "1/250 s".
     * Text that is not a decimal number throws NumberFormatException, and "0" divides to infinity,
     * which Math.round turns into Integer.MAX_VALUE.
     */
    public String getShutterSpeed() {
        if (exposureTime == null) {
            return exposureTime;
        }
        return "1/" + Math.round((1 / Float.valueOf(exposureTime))) + " s";
    }

    /**
     * The values 1, 9 and 25 give the flash_on string and any other number gives flash_off;
     * non-numeric text throws NumberFormatException.
     */
    public String getFlashText(Context context) {
        if (flash == null) {
            return flash;
        }
        Integer id = Integer.valueOf(flash);
        return id == 9 || id == 1 || id == 25 ? context.getResources().getString(ResourceIds3.flash_on) : context.getResources().getString(ResourceIds3.flash_off);
    }

    /**
     * Divides the numerator of the rational by its denominator: "4500/1000" gives 4.5, so "4.5mm".
     * Text with no slash throws ArrayIndexOutOfBoundsException.
     */
    public String getFocalLengthText() {
        if (focalLength == null) {
            return focalLength;
        }
        float value = Float.valueOf(focalLength.split("/")[0]) / Float.valueOf(focalLength.split("/")[1]);
        return String.valueOf(value) + "mm";
    }

    public String getIso() {
        return iso;
    }

    /**
     * Joins make and model with a space and skips empty parts. A make with no model leaves a
     * trailing space, and if both are empty the result is an empty string.
     */
    public String getDeviceName() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(make)) {
            sb.append(make);
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(model)) {
            sb.append(model);
        }
        return sb.toString();
    }

    /**
     * Only "0" counts as automatic; any other value reads as manual.
     */
    public String getWhiteBalanceText(Context context) {
        if (whiteBalance == null) {
            return whiteBalance;
        }
        boolean auto = whiteBalance.equals("0");
        return context.getResources().getString(auto ? ResourceIds3.white_balance_auto : ResourceIds3.white_balance_manual);
    }

    public void setFNumber(String FNumber) {
        this.fNumber = FNumber;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setExposureTime(String exposureTime) {
        this.exposureTime = exposureTime;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public void setFocalLength(String focalLength) {
        this.focalLength = focalLength;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setResolutionUnit(String resolutionUnit) {
        this.resolutionUnit = resolutionUnit;
    }

    public void setXResolution(String XResolution) {
        this.xResolution = XResolution;
    }

    public void setYResolution(String YResolution) {
        this.yResolution = YResolution;
    }

    public void setWhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }
}
