package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ViewUtils;
import gallery.adapter.SectionAdapter;
import theme.ThemeManager;

/**
 * Keeps the title of the section at the top of a sectioned grid (a date, an album) pinned above
 * the rows while they scroll, and pushes it up when the next section's header row arrives. The
 * title comes from the adapter (a ScrollIndexCallback). It is drawn as a plain band, or, when a
 * header view is given, by that view (its first TextView shows the title).
 */
public class GroupDecoration extends RecyclerView.ItemDecoration {

    private final ScrollIndexCallback titles;
    private final RecyclerView.Adapter adapter;
    private final View headerView;
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int bandHeight;
    private final int textStart;

    public GroupDecoration(Context context, ScrollIndexCallback titles, RecyclerView.Adapter adapter) {
        this(context, null, null, titles, adapter);
    }

    /**
     * headerView draws the pinned title; headerLayout, when given, is the view whose height the
     * pinned title takes.
     */
    public GroupDecoration(Context context, View headerView, View headerLayout,
                           ScrollIndexCallback titles, RecyclerView.Adapter adapter) {
        this.titles = titles;
        this.adapter = adapter;
        this.headerView = headerView;
        float density = context.getResources().getDisplayMetrics().density;
        int height = headerLayout != null && headerLayout.getLayoutParams() != null
                && headerLayout.getLayoutParams().height > 0 ? headerLayout.getLayoutParams().height : 0;
        bandHeight = height > 0 ? height : Math.round(40 * density);
        textStart = Math.round(16 * density);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    private boolean isHeaderRow(int position) {
        if (adapter instanceof SectionAdapter) {
            return ((SectionAdapter) adapter).isSectionHeader(position);
        }
        return titles != null && titles.isStickyHeader(position);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (titles == null || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // A header row still wholly in view shows itself, with its select button.
        if (position == RecyclerView.NO_POSITION || (isHeaderRow(position) && first.getTop() >= 0)) {
            return;
        }
        String title = titles.getSectionTitle(position);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // The next section's header row pushes the pinned title up as it reaches it.
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && childPosition != position && isHeaderRow(childPosition)) {
                if (child.getTop() < bandHeight && child.getTop() > 0) {
                    offset = child.getTop() - bandHeight;
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(0, offset);
        if (headerView != null) {
            drawHeaderView(canvas, parent, title);
        } else {
            bandPaint.setColor(ThemeManager.getInstance().getTheme() != null
                    ? ThemeManager.getInstance().getTheme().getBackgroundColor() : 0xFFFFFFFF);
            textPaint.setColor(ThemeManager.getInstance().getTheme() != null
                    ? ThemeManager.getInstance().getTheme().getTextColor() : 0xFF000000);
            canvas.drawRect(0, 0, parent.getWidth(), bandHeight, bandPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = bandHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(title, textStart, baseline, textPaint);
        }
        canvas.restore();
    }

    private void drawHeaderView(Canvas canvas, RecyclerView parent, String title) {
        TextView text = ViewUtils.findText(headerView);
        if (text != null) {
            text.setText(title);
        }
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(bandHeight, View.MeasureSpec.EXACTLY);
        headerView.measure(width, height);
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        headerView.draw(canvas);
    }
}
