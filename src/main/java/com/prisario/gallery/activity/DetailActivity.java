/*
 * Shows details for media items passed through DataHolder under "preview_detail". For several
 * items it shows their count and total size. For a single item it shows dates, name, address, size
 * with megapixels and pixel dimensions, duration, description, path and EXIF camera data, hiding
 * rows that have no value. The screen closes at once when the list is missing or empty, and it
 * also closes on a long enough downward fling, using the same animation pair on opening and
 * closing.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;

import app.core.DateGroups;
import res.R;
import util.AppStorage;
import util.ScreenUtil;
import util.DataHolder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class DetailActivity extends BaseGalleryActivity {
    /**
     * Stays null when the screen finishes early, which is why dispatchTouchEvent checks it.
     */
    public GestureDetector gestureDetector;


    @Override
    protected void onCreateViews(View rootView, Bundle savedInstanceState) {
        super.onCreateViews(rootView, savedInstanceState);
        overridePendingTransition(R.anim.detail_enter, R.anim.detail_exit);
        toolbarLayout.setTitle(getString(R.string.detail));
        List list = (List) DataHolder.get("preview_detail", false);
        // With nothing to show, it returns after finish so that neither showDetails nor the
        // gesture detector is set up.
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        showDetails(list);
        // A downward fling of at least a fifth of the screen height closes the page
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The raw Y distance, rounded, must be at least a fifth of the screen height. On a
                // 2000-pixel screen that is 400 pixels, and an upward fling is negative, so it
                // never qualifies. The return value is ignored by dispatchTouchEvent.
                if (Math.round(e2.getRawY() - e1.getRawY()) >= ScreenUtil.getScreenHeight(DetailActivity.this) * 0.2) {
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * The list is stored before the start so that onCreateViews can read it.
     */
    public static void startPreview(BaseActivity activity, List imageEntities) {
        Intent intent = new Intent(activity, DetailActivity.class);
        DataHolder.put("preview_detail", imageEntities);
        activity.startActivity(intent);
    }

    /**
     * Any exception, from EXIF reading for example, is printed and leaves the rows filled so far
     * in place.
     */
    private void showDetails(List list) {
        try {
            int size = list.size();
            long totalSize = 0L;
            // More than one item shows only count and total size; exactly one item shows the full
            // single layout.
            if (size > 1) {
                findViewById(R.id.multi_detail_layout).setVisibility(View.VISIBLE);
                for (ImageEntity image : (List<ImageEntity>) list) {
                    totalSize += image.getSize();
                }
                String sizeStr = Formatter.formatFileSize(this, totalSize).toUpperCase();
                ((TextView) findViewById(R.id.detail_file_count)).setText(getString(R.string.file_count_format, list.size()));
                ((TextView) findViewById(R.id.detail_total_size)).setText(sizeStr);
            } else {
                findViewById(R.id.single_detail_layout).setVisibility(View.VISIBLE);
                ImageEntity image = (ImageEntity) list.get(0);
                String path = image.getPath();
                ((TextView) findViewById(R.id.detail_modified_time)).setText(DateGroups.formatDate(new File(image.getPath()).lastModified(), "yyyy-MM-dd HH:mm"));
                ((TextView) findViewById(R.id.detail_date_taken)).setText(DateGroups.formatDate(image.getDateTaken(), "yyyy-MM-dd HH:mm"));
                ((TextView) findViewById(R.id.detail_file_name)).setText(AppStorage.getFileName(image.getPath()));
                // The literal "unknow_address" is treated the same as no address, and the address
                // row is hidden.
                if (!TextUtils.isEmpty(image.getAddress()) && !image.getAddress().equals("unknow_address")) {
                    // Adds a space after each comma not already followed by whitespace, so
                    // "Paris,France" becomes "Paris, France".
                    String address = image.getAddress().replaceAll(",(?!\\s)", ", ");
                    ((TextView) findViewById(R.id.detail_address)).setText(address);
                } else {
                    findViewById(R.id.detail_address_layout).setVisibility(View.GONE);
                }
                String sizeStr = Formatter.formatFileSize(this, image.getSize()).toUpperCase();
                StringBuilder sizeDetails = new StringBuilder();
                sizeDetails.append(sizeStr);
                int width = image.getWidth();
                int height = image.getHeight();
                // A zero width or height leaves only the file size. Otherwise, for example,
                // 4000x3000 gives 12,000,000 / 1,000,000 = 12.0, shown as "12.0MP   4000x3000"
                // after the size.
                if (image.getWidth() != 0 && image.getHeight() != 0) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    sizeDetails.append("    ");
                    sizeDetails.append(decimalFormat.format(width * height / 1000.0f / 1000.0f));
                    sizeDetails.append("MP   ");
                    sizeDetails.append(width);
                    sizeDetails.append("x");
                    sizeDetails.append(height);
                }
                ((TextView) findViewById(R.id.detail_size)).setText(sizeDetails);
                // A duration of 0 hides the duration row.
                if (image.getDuration() == 0L) {
                    findViewById(R.id.detail_duration).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.detail_duration)).setText(DateGroups.formatDuration(image.getDuration()));
                }
                if (TextUtils.isEmpty(image.getDescription())) {
                    findViewById(R.id.detail_description_label).setVisibility(View.GONE);
                    findViewById(R.id.detail_description).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.detail_description)).setText(image.getDescription());
                }
                ((TextView) findViewById(R.id.detail_path)).setText(image.getPath());
                ExifInfo exifInfo = ExifInfo.readFromPath(path);
                if (!TextUtils.isEmpty(exifInfo.getDeviceName())) {
                    ((TextView) findViewById(R.id.detail_device)).setText(exifInfo.getDeviceName());
                } else {
                    findViewById(R.id.detail_device_label).setVisibility(View.GONE);
                    findViewById(R.id.detail_device).setVisibility(View.GONE);
                }
                // Counts missing values among focal length, f-number, ISO and shutter speed only;
                // white balance and flash do not count.
                int missingCount = 0;
                StringBuilder cameraDetails = new StringBuilder();
                if (exifInfo.getFocalLengthText() != null) {
                    cameraDetails.append(exifInfo.getFocalLengthText());
                } else {
                    ++missingCount;
                }
                if (exifInfo.getFNumber() != null) {
                    // Four spaces separate parts only when something was already written, so there
                    // is no leading gap.
                    if (!TextUtils.isEmpty(cameraDetails)) {
                        cameraDetails.append("    ");
                    }
                    cameraDetails.append(getString(R.string.f_number_format, exifInfo.getFNumber()));
                } else {
                    ++missingCount;
                }
                if (exifInfo.getIso() != null) {
                    if (!TextUtils.isEmpty(cameraDetails)) {
                        cameraDetails.append("    ");
                    }
                    cameraDetails.append(getString(R.string.iso_format, exifInfo.getIso()));
                } else {
                    ++missingCount;
                }
                ((TextView) findViewById(R.id.detail_camera_params)).setText(cameraDetails);
                StringBuilder exposureDetails = new StringBuilder();
                if (exifInfo.getWhiteBalanceText(this) != null) {
                    exposureDetails.append(exifInfo.getWhiteBalanceText(this));
                }
                if (exifInfo.getFlashText(this) != null) {
                    if (!TextUtils.isEmpty(exposureDetails)) {
                        exposureDetails.append("    ");
                    }
                    exposureDetails.append(exifInfo.getFlashText(this));
                }
                if (exifInfo.getShutterSpeed() != null) {
                    if (!TextUtils.isEmpty(exposureDetails)) {
                        exposureDetails.append("    ");
                    }
                    exposureDetails.append(exifInfo.getShutterSpeed());
                } else {
                    ++missingCount;
                }
                ((TextView) findViewById(R.id.detail_exposure_params)).setText(exposureDetails);
                // The camera section is hidden only when all four counted values are missing.
                if (missingCount >= 4) {
                    findViewById(R.id.detail_camera_layout).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is still passed to super, so normal touch handling goes on alongside fling
        // detection.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Every close, including an early finish and a fling, uses the same animation pair as
        // opening.
        super.finish();
        overridePendingTransition(R.anim.detail_enter, R.anim.detail_exit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }
}
