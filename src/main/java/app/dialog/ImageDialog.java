package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * The details of one photo or video: name, folder, size, resolution, date and, for videos, the
 * length; closed with OK or a touch outside.
 */
public class ImageDialog extends BaseDialogFragment {
    public ImageDialog() {
    }

    public ImageDialog(Context context, ImageEntity entity) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("entity", entity);
        setArguments(arguments);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageEntity entity = requireArguments().getParcelable("entity");
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(24 * density);
        root.setPadding(pad, pad, pad, Math.round(12 * density));
        TextView title = new TextView(context);
        title.setText(R.string.details);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        if (entity != null) {
            String path = entity.getPath();
            File file = path != null ? new File(path) : null;
            addRow(rows, file != null ? file.getName() : null);
            addRow(rows, file != null && file.getParent() != null ? file.getParent() : null);
            if (entity.getSize() > 0) {
                addRow(rows, Formatter.formatFileSize(context, entity.getSize()));
            }
            if (entity.getWidth() > 0 && entity.getHeight() > 0) {
                addRow(rows, entity.getWidth() + " x " + entity.getHeight());
            }
            long date = entity.getDateTaken() > 0 ? entity.getDateTaken() : entity.getLastModified();
            if (date > 0) {
                addRow(rows, DateFormat.getMediumDateFormat(context).format(date) + " "
                        + DateFormat.getTimeFormat(context).format(date));
            }
            if (entity.isVideo() && entity.getDuration() > 0) {
                long seconds = entity.getDuration() / 1000;
                addRow(rows, String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Math.round(12 * density);
        root.addView(scroll, lp);
        TextView ok = new TextView(context);
        ok.setText(R.string.ok);
        int bp = Math.round(12 * density);
        ok.setPadding(bp, bp, bp, bp);
        ok.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okLp.gravity = android.view.Gravity.END;
        root.addView(ok, okLp);
        return root;
    }

    private static void addRow(LinearLayout rows, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView row = new TextView(rows.getContext());
        row.setText(text);
        row.setTextIsSelectable(true);
        row.setPadding(0, Math.round(4 * rows.getResources().getDisplayMetrics().density), 0, 0);
        rows.addView(row);
    }

    @Override
    public boolean isCancelableOutside() {
        return true;
    }
}
