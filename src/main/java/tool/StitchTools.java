package tool;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import util.DensityUtil;

/** Small helpers shared by the stitch screen's tool panels. */
final class StitchTools {

    /** The border colours offered by the layout tool, white first. */
    static final int[] BORDER_COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548
    };

    private StitchTools() {
    }

    /** A round swatch of {@code color}, ringed when selected. */
    static View colorSwatch(Context context, int color, boolean selected) {
        View swatch = new View(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setStroke(DensityUtil.dp2px(context, selected ? 3 : 1), selected ? 0xFF2D9CFF : 0x33000000);
        swatch.setBackground(drawable);
        int size = DensityUtil.dp2px(context, 36);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        int margin = DensityUtil.dp2px(context, 6);
        params.setMargins(margin, margin, margin, margin);
        swatch.setLayoutParams(params);
        return swatch;
    }
}
