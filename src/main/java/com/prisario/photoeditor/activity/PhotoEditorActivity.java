package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lfj.crop.CropConfig;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

import app.photoeditor.fragment.CropFragment;
import app.photoeditor.fragment.MosaicFragment;
import executor.BackgroundExecutor;
import fragment.PhotoEditorFragment;
import manager.SaveFormats;
import res.R;
import util.FastClickUtil;
import util.ToastUtil;

/**
 * The single-photo editor. It holds the bitmap being edited, shows it, and opens the tools over it
 * as fragments: crop ({@link CropFragment}), mosaic and doodle ({@link MosaicFragment}) and the
 * background and border editor ({@link PhotoEditorFragment}); each tool hands its result back
 * through {@link #setCurrentBitmap} or {@link #applyBitmap}. Save writes the bitmap into the
 * output folder (PNG for PNG sources, else JPEG), tells the save listener and then, as the share
 * delegate allows, closes with RESULT_OK. Opened for a single tool ({@link #startTool}) it shows
 * just that tool and returns the result as a file: a crop under {@code "key_crop_path"} with its
 * {@code "key_crop_config"}, a mosaic under {@code "MOSAIC_PATH"}.
 */
public class PhotoEditorActivity extends BaseEditorActivity implements View.OnClickListener {

    /** The longest side the photo is edited at. */
    private static final int MAX_SIZE = 2048;

    private EditorParams params;
    private ImageView imageView;
    private volatile Bitmap currentBitmap;
    private CropConfig cropConfig;
    private boolean modified;
    private boolean resultDelivered;

    /**
     * Opens only {@code tool} ({@link EditorParams#TOOL_CROP} or {@link EditorParams#TOOL_MOSAIC})
     * on {@code photo}; a crop starts from {@code config} when given.
     */
    public static void startTool(Activity activity, int requestCode, ImageEntity photo, int tool, CropConfig config) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.putExtra(EditorParams.TAG, new EditorParams().setImageEntity(photo).setTool(tool).setCropConfig(config));
        activity.startActivityForResult(intent, requestCode);
    }

    private boolean isToolMode() {
        return params.getTool() != EditorParams.TOOL_NONE;
    }

    @Override
    protected boolean readIntentExtras(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(EditorParams.TAG);
        if (params == null || params.getImageEntity() == null) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_editor;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        imageView = findViewById(R.id.editor_image);
        EditorSteps.listen(this, this, R.id.editor_back, R.id.editor_save, R.id.editor_crop, R.id.editor_mosaic, R.id.editor_fit);
        showLoading(true);
        final ImageEntity photo = params.getImageEntity();
        BackgroundExecutor.getInstance().execute(() -> {
            final Bitmap bitmap = decode(photo);
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showLoading(false);
                if (bitmap == null) {
                    ToastUtil.show(this, R.string.editor_load_failed);
                    finish();
                    return;
                }
                currentBitmap = bitmap;
                imageView.setImageBitmap(bitmap);
                if (params.getTool() == EditorParams.TOOL_CROP) {
                    showTool(CropFragment.newInstance(params.getCropConfig()));
                } else if (params.getTool() == EditorParams.TOOL_MOSAIC) {
                    showTool(new MosaicFragment());
                }
            });
        });
        // In single-tool mode, closing the tool without a result closes the screen.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (isToolMode() && !resultDelivered && !isFinishing()) {
                    finish();
                }
            }
        }, false);
    }

    /** Decodes the photo at most {@link #MAX_SIZE} on its longer side, turned upright. */
    private static Bitmap decode(ImageEntity photo) {
        String path = photo.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && photo.getOrientation() % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(photo.getOrientation());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    // ---- the bitmap being edited ----

    /** The bitmap as edited so far (null while it loads). Safe to call from any thread. */
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /** A tool's result replaces the edited bitmap. */
    public void setCurrentBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        currentBitmap = bitmap;
        modified = true;
        imageView.setImageBitmap(bitmap);
        if (params.getTool() == EditorParams.TOOL_MOSAIC) {
            deliverToolResult(bitmap, "MOSAIC_PATH", null);
        }
    }

    /**
     * A crop's result: {@code bitmap} replaces the edited bitmap ({@code modified} marks the photo
     * as changed) and {@code config} is the crop that made it (null when it no longer applies).
     * With {@code keepConfig} an earlier crop config is kept when {@code config} is null.
     */
    public void applyBitmap(Bitmap bitmap, boolean keepConfig, boolean modified, CropConfig config) {
        if (bitmap == null) {
            return;
        }
        currentBitmap = bitmap;
        this.modified |= modified;
        if (config != null || !keepConfig) {
            cropConfig = config;
        }
        imageView.setImageBitmap(bitmap);
        if (params.getTool() == EditorParams.TOOL_CROP) {
            deliverToolResult(bitmap, "key_crop_path", config);
        }
    }

    /** Single-tool mode: writes the result into the cache and returns its path (and crop config). */
    private void deliverToolResult(final Bitmap bitmap, final String pathKey, final CropConfig config) {
        resultDelivered = true;
        showLoading(true);
        final File file = new File(new File(getCacheDir(), "edit"), "edit_" + System.currentTimeMillis() + ".jpg");
        BackgroundExecutor.getInstance().execute(() -> {
            boolean ok;
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (Exception e) {
                ok = false;
            }
            final boolean written = ok;
            runOnUiThread(() -> {
                showLoading(false);
                if (written) {
                    Intent data = new Intent();
                    data.putExtra(pathKey, file.getAbsolutePath());
                    if (config != null) {
                        data.putExtra("key_crop_config", config);
                    }
                    setResult(RESULT_OK, data);
                }
                finish();
            });
        });
    }

    /** The crop that produced the current bitmap, or null. */
    public CropConfig getCropConfig() {
        return cropConfig;
    }

    /** Runs a tool's follow-up action on the UI thread once loading has finished. */
    public void performAction(final Runnable action) {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed() || action == null) {
                return;
            }
            showLoading(false);
            action.run();
        });
    }

    // ---- tools ----

    private void showTool(Fragment fragment) {
        if (currentBitmap == null || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.editor_fragment_container, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.editor_back) {
            onBackPressed();
        } else if (id == R.id.editor_save) {
            save();
        } else if (id == R.id.editor_crop) {
            showTool(CropFragment.newInstance(null));
        } else if (id == R.id.editor_mosaic) {
            showTool(new MosaicFragment());
        } else if (id == R.id.editor_fit) {
            showTool(new PhotoEditorFragment());
        }
    }

    private void save() {
        final Bitmap bitmap = currentBitmap;
        if (bitmap == null) {
            return;
        }
        String mime = params.getImageEntity().getMimeType();
        Bitmap.CompressFormat format = mime != null && mime.toLowerCase().contains("png")
                ? SaveFormats.formats[1] : SaveFormats.formats[0];
        modified = false;
        EditorSteps.save(this, params, format, Collections.singletonList(() -> bitmap));
    }

    @Override
    public void onBackPressed() {
        // An open tool handles back through its own callback; with none open, leaving asks first
        // when there are unsaved changes.
        if (getSupportFragmentManager().findFragmentById(R.id.editor_fragment_container) != null) {
            super.onBackPressed();
            return;
        }
        showExitDialog(!modified, PhotoEditorActivity.super::onBackPressed);
    }
}
