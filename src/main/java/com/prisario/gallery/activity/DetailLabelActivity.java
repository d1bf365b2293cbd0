/*
 * Shows the file, date, location, size, resolution, duration and EXIF camera details of one image,
 * and lets the user add or edit its label. `start` leaves the image in `DataHolder`, and
 * `initView` takes it out or finishes at once when it is absent. The label button opens the base
 * class's batch-rename flow for this single image. A `DataChangeEvent` of type 2 reloads the image
 * by path on the executor, then on the UI thread copies its label into `imageEntity`, refreshes
 * the label views and posts an `ImageChangeEvent`.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.DateGroups;
import app.db.MediaDbManager;
import event.DataChangeEvent;
import event.EventBus;
import event.ImageChangeEvent;
import executor.ExecutorHolder;
import res.AnimResources;
import res.DrawableResources;
import res.IdResources;
import res.LayoutResources;
import res.StringResources;
import util.AppStorage;
import util.DataHolder;
import util.ScreenUtil;
import util.StatusBarUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DetailLabelActivity extends BaseGalleryActivity implements View.OnClickListener {

    public GestureDetector gestureDetector;
    /**
     * `labelView`, `hintView` and `iconView` are set in `initView` before `bindImageInfo` runs,
     * because `refreshLabel` at the end of binding reads them.
     */
    public TextView labelView;
    public TextView hintView;
    public ImageView iconView;
    public ImageEntity imageEntity;

    public static void start(BaseActivity activity, ImageEntity image) {
        Intent intent = new Intent(activity, DetailLabelActivity.class);
        // Nothing goes into the intent; the image travels only through `DataHolder`, under the key
        // `initView` reads.
        DataHolder.put("preview_detail", image);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutResources.layoutDetailLabel;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        StatusBarUtil.setTransparent(this);
        overridePendingTransition(AnimResources.detailEnterAnim, AnimResources.detailExitAnim);

        CustomToolbarLayout toolbar = (CustomToolbarLayout) findViewById(IdResources.toolbar);
        labelView = (TextView) findViewById(IdResources.labelText);
        iconView = (ImageView) findViewById(IdResources.labelIcon);
        hintView = (TextView) findViewById(IdResources.hintText);
        toolbar.setTitle(this, StringResources.detailTitle);

        imageEntity = (ImageEntity) DataHolder.get("preview_detail", false);
        // Null means nothing was stored under the key. The page closes before anything is bound
        // and before the gesture detector exists.
        if (imageEntity == null) {
            finish();
            return;
        }

        bindImageInfo(imageEntity);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                // A downward swipe over a fifth of the screen height closes the page
                int offsetY = Math.round(motionEvent1.getRawY() - motionEvent.getRawY());
                if (offsetY >= ScreenUtil.getScreenHeight(DetailLabelActivity.this) * 0.2) {
                    finish();
                }
                return false;
            }
        });
        findViewById(IdResources.addLabelButton).setOnClickListener(this);
    }

    private void bindImageInfo(ImageEntity image) {
        // Any exception during binding is printed and swallowed. The rows not yet reached keep
        // their layout defaults, and `refreshLabel` is skipped.
        try {
            // For example, formatted sizes such as "2.5 mb" are shown upper-cased, as "2.5 MB".
            String sizeStr = Formatter.formatFileSize(this, image.getSize()).toUpperCase();
            String path = image.getPath();
            ((TextView) findViewById(IdResources.nameText)).setText(AppStorage.getFileName(image.getPath()));
            ((TextView) findViewById(IdResources.dateText)).setText(DateGroups.formatDate(new File(image.getPath()).lastModified(), "yyyy-MM-dd HH:mm"));
            ((TextView) findViewById(IdResources.takenText)).setText(DateGroups.formatDate(image.getDateTaken(), "yyyy-MM-dd HH:mm"));
            // An empty address, or the literal "unknow_address" marker, hides the whole address
            // row.
            if (TextUtils.isEmpty(image.getAddress()) || image.getAddress().equals("unknow_address")) {
                findViewById(IdResources.addressRow).setVisibility(View.GONE);
            } else {
                // This adds a space after each comma that has no whitespace after it, so
                // "Paris,France" becomes "Paris, France" while "Paris, France" is unchanged.
                String address = image.getAddress().replaceAll(",(?!\\s)", ", ");
                ((TextView) findViewById(IdResources.addressText)).setText(address);
            }

            ((TextView) findViewById(IdResources.sizeText)).setText(sizeStr);
            ((TextView) findViewById(IdResources.sizeText)).setText(sizeStr);
            int width = image.getWidth();
            int height = image.getHeight();
            // The pattern gives one decimal for the megapixel value. Example: 4000 x 3000 gives
            // 12000000 / 1000 / 1000 = 12.0, shown as "12.0" beside 4000 and 3000.
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            ((TextView) findViewById(IdResources.resolutionText)).setText(getString(StringResources.resolutionFormat, decimalFormat.format((float) (width * height) / 1000 / 1000), width, height));
            // The text is set first, and the row is then hidden when either dimension is zero.
            if (width == 0 || height == 0) {
                findViewById(IdResources.resolutionRow).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(image.getLabel())) {
                findViewById(IdResources.labelText).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(IdResources.labelText)).setText(image.getLabel());
            }
            ((TextView) findViewById(IdResources.pathText)).setText(image.getPath());
            // A zero duration hides the duration row; any other value is formatted by
            // `DateGroups`.
            if (image.getDuration() == 0) {
                findViewById(IdResources.durationRow).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(IdResources.durationText)).setText(DateGroups.formatDuration(image.getDuration()));
            }
            // EXIF is read from the image path. Each camera row shows its value or is hidden: the
            // device name when it is empty, and the other fields when they are null.
            ExifInfo exifInfo = ExifInfo.readFromPath(path);
            if (!TextUtils.isEmpty(exifInfo.getDeviceName())) {
                ((TextView) findViewById(IdResources.deviceNameText)).setText(exifInfo.getDeviceName());
            } else {
                findViewById(IdResources.deviceNameRow).setVisibility(View.GONE);
            }
            if (exifInfo.getFocalLengthText() != null) {
                ((TextView) findViewById(IdResources.focalLengthText)).setText(exifInfo.getFocalLengthText());
            } else {
                findViewById(IdResources.focalLengthRow).setVisibility(View.GONE);
            }
            if (exifInfo.getFNumber() != null) {
                ((TextView) findViewById(IdResources.fNumberText)).setText(exifInfo.getFNumber());
            } else {
                findViewById(IdResources.fNumberRow).setVisibility(View.GONE);
            }
            if (exifInfo.getIso() != null) {
                ((TextView) findViewById(IdResources.isoText)).setText(exifInfo.getIso());
            } else {
                findViewById(IdResources.isoRow).setVisibility(View.GONE);
            }
            if (exifInfo.getWhiteBalanceText(this) != null) {
                ((TextView) findViewById(IdResources.whiteBalanceText)).setText(exifInfo.getWhiteBalanceText(this));
            } else {
                findViewById(IdResources.whiteBalanceRow).setVisibility(View.GONE);
            }
            if (exifInfo.getFlashText(this) != null) {
                ((TextView) findViewById(IdResources.flashText)).setText(exifInfo.getFlashText(this));
            } else {
                findViewById(IdResources.flashRow).setVisibility(View.GONE);
            }
            if (exifInfo.getShutterSpeed() != null) {
                ((TextView) findViewById(IdResources.shutterSpeedText)).setText(exifInfo.getShutterSpeed());
            } else {
                findViewById(IdResources.shutterSpeedRow).setVisibility(View.GONE);
            }
            refreshLabel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label views follow `imageEntity`. With no label, the label text is hidden and the hint
     * and icon offer to add one. Otherwise the label is shown and the hint and icon offer to edit
     * it.
     */
    private void refreshLabel() {
        String label = imageEntity.getLabel();
        if (TextUtils.isEmpty(label)) {
            labelView.setVisibility(View.GONE);
            hintView.setText(StringResources.addLabelHint);
            iconView.setImageResource(DrawableResources.addLabelIcon);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(label);
            hintView.setText(StringResources.editLabelHint);
            iconView.setImageResource(DrawableResources.editLabelIcon);
        }
    }

    /**
     * Only the label is copied from the reloaded image, so every other field of the held entity
     * stays as it was. The posted event carries the held entity.
     */
    private void saveLabel(ImageEntity source) {
        imageEntity.setLabel(source.getLabel());
        refreshLabel();
        EventBus.getInstance().post(ImageChangeEvent.create(imageEntity));
    }

    /**
     * This runs on the executor thread, so the database lookup stays off the UI thread. The view
     * work is posted back with `runOnUiThread`.
     */
    private void reloadEntity() {
        ImageEntity entity = MediaDbManager.getInstance().getImageByPath(imageEntity.getPath());
        runOnUiThread(() -> saveLabel(entity));
    }

    @Override
    protected boolean beforeCreate(Bundle savedInstanceState) {
        // Clears the window's behind-dimming before the base class's pre-create steps.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return super.beforeCreate(savedInstanceState);
    }

    @Override
    protected boolean isPrivateMode() {
        return true;
    }

    @bus.Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Only events of type 2 trigger a reload; all other types are ignored.
        if (event.type == 2) {
            ExecutorHolder.getExecutor().execute(this::reloadEntity);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector is null when `initView` finished early for a missing image, so touches are
        // then dispatched without it.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimResources.detailEnterAnim, AnimResources.detailExitAnim);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdResources.addLabelButton) {
            // The rename flow takes a list, so the image is wrapped in a one-element list. The
            // second argument is true while the image has no label yet.
            List entities = new ArrayList<>();
            entities.add(imageEntity);
            showBatchRename(entities, TextUtils.isEmpty(imageEntity.getLabel()), null);
        }
    }
}
