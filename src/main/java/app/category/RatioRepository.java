package app.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.RatioEntity;

import java.util.ArrayList;
import java.util.List;

import app.res.R;

/**
 * Fixed ratio lists of the editor. {@link #getRatios} is the crop screen's list, in the order the
 * saved crop configs index it: original picture ratio (width -1, so the crop view takes the
 * picture's own ratio), free (position 1), then fixed width:height ratios. {@link #labels} (also
 * {@link #RATIO_NAMES}) name the settings screen's three ratio options, and
 * {@link #backgroundIds} are the built-in background textures.
 */
public final class RatioRepository {

    /** Names of the settings screen's ratio options: original, large, medium. */
    public static final int[] labels = {
            R.string.ratio_option_original,
            R.string.ratio_option_large,
            R.string.ratio_option_medium
    };

    public static final int[] RATIO_NAMES = labels;

    /** Built-in background textures. */
    public static final int[] backgroundIds = {
            R.drawable.bg_texture_1,
            R.drawable.bg_texture_2,
            R.drawable.bg_texture_3,
            R.drawable.bg_texture_4
    };

    private static final float[][] FIXED = {
            {1, 1}, {4, 5}, {3, 4}, {4, 3}, {2, 3}, {3, 2}, {9, 16}, {16, 9}
    };

    private RatioRepository() {
    }

    /** A new list of the crop ratios. */
    public static List<RatioEntity> getRatios(Context context) {
        List<RatioEntity> ratios = new ArrayList<>();
        ratios.add(new RatioEntity(0, -1, 1, R.string.ratio_original, 0));
        ratios.add(new RatioEntity(1, 0, 0, R.string.ratio_free, 0));
        for (int i = 0; i < FIXED.length; i++) {
            ratios.add(new RatioEntity(i + 2, FIXED[i][0], FIXED[i][1], 0, 0));
        }
        return ratios;
    }

    /**
     * A built-in texture as a bitmap: its own size, or 512 x 512 pixels for a drawable without
     * one; null when it cannot be drawn.
     */
    public static Bitmap loadBackground(Context context, int resId) {
        Drawable drawable;
        try {
            drawable = ContextCompat.getDrawable(context, resId);
        } catch (RuntimeException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 512;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 512;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
