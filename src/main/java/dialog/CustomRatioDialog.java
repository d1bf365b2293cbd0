/*
 * A dialog with width and height fields for the crop frame, shown over a crop view whose frame
 * size and picture size it reads. Two text watchers, one per field, share the updating flag, so
 * the text one of them writes does not set off the other. The ratio they keep is taken once, from
 * the frame when the dialog is built. Any click closes the dialog, but OK reaches the listener
 * only when both fields hold a positive number.
 */
package dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lfj.crop.CropView;

import app.base.BaseDialog;
import app.res.R;

/**
 * Lets the user type the crop size in pixels. The fields start at the crop view's current frame
 * size; while the frame's ratio is locked (the original-ratio entry, or any fixed ratio) changing
 * one field changes the other to keep that ratio. Sizes are kept between 1 and the picture's
 * size; OK hands them to the listener.
 */
public class CustomRatioDialog extends BaseDialog implements View.OnClickListener {

    /** Receives the confirmed size. */
    public interface SizeListener {
        void onSizeConfirmed(int width, int height);
    }

    private final CropView cropView;
    private final boolean lockRatio;
    private final float ratio;
    private SizeListener sizeListener;
    private EditText widthEdit;
    private EditText heightEdit;
    private boolean updating;

    public CustomRatioDialog(CropView cropView, boolean originalRatio) {
        super(cropView.getContext());
        this.cropView = cropView;
        // A nonzero aspect ratio reported by the crop view locks the fields as well, even when
        // originalRatio is false.
        this.lockRatio = originalRatio || cropView.getAspectRatio() != 0;
        // The width-to-height ratio of the current frame, so 1200 by 800 gives 1.5. The max keeps
        // a zero height from dividing by zero.
        this.ratio = cropView.getCropWidth() / (float) Math.max(1, cropView.getCropHeight());
    }

    public void setSizeListener(SizeListener listener) {
        this.sizeListener = listener;
    }

    @Override
    protected boolean isInputDialog() {
        return true;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_ratio, null);
        widthEdit = view.findViewById(R.id.custom_width);
        heightEdit = view.findViewById(R.id.custom_height);
        view.findViewById(R.id.custom_cancel).setOnClickListener(this);
        view.findViewById(R.id.custom_confirm).setOnClickListener(this);
        // The starting texts are set before the watchers are added, so filling the fields does not
        // run the linking.
        widthEdit.setText(String.valueOf(cropView.getCropWidth()));
        heightEdit.setText(String.valueOf(cropView.getCropHeight()));
        widthEdit.addTextChangedListener(new Linker(true));
        heightEdit.addTextChangedListener(new Linker(false));
        return view;
    }

    /**
     * Returns 0 for blank text and for text that is not an int, such as letters or a number too
     * large for int. Negative numbers pass through.
     */
    private static int parse(EditText edit) {
        String text = edit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_confirm) {
            // Each size is clamped to the picture, so 5000 typed for a 4000-wide picture becomes
            // 4000.
            int width = Math.max(1, Math.min(parse(widthEdit), cropView.getImageWidth()));
            int height = Math.max(1, Math.min(parse(heightEdit), cropView.getImageHeight()));
            // The check uses the raw values, so a field left at 0 sends nothing rather than the
            // clamped 1.
            if (sizeListener != null && parse(widthEdit) > 0 && parse(heightEdit) > 0) {
                sizeListener.onSizeConfirmed(width, height);
            }
        }
        dismiss();
    }

    /** Keeps the other field at the locked ratio. */
    private class Linker implements TextWatcher {
        private final boolean fromWidth;

        Linker(boolean fromWidth) {
            this.fromWidth = fromWidth;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Without the flag, the text written below would run the other field's watcher, which
            // would write this field back and could shift it by rounding.
            if (!lockRatio || updating) {
                return;
            }
            int value = parse(fromWidth ? widthEdit : heightEdit);
            if (value <= 0) {
                return;
            }
            updating = true;
            // With ratio 1.5, a width of 300 gives a height of 200, and a height of 200 gives a
            // width of 300.
            int other = Math.max(1, Math.round(fromWidth ? value / ratio : value * ratio));
            (fromWidth ? heightEdit : widthEdit).setText(String.valueOf(other));
            updating = false;
        }
    }
}
