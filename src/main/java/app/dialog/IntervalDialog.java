/*
 * Lets the user pick an interval in seconds: off (0), 30, 60, forever (-1), or a custom number
 * typed in, starting from AppConfig.trashTime. Preset rows set interval and redraw the check marks
 * through updateSelection, which clears all five marks and ticks the one matching the value, with
 * custom as the fallback for any other number. Typing in the custom box or tapping its row only
 * moves the tick to custom; the typed text is parsed at confirm. Confirm dismisses and reports the
 * interval; cancel dismisses silently.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.base.BaseDialog;
import app.core.AppConfig;
import app.res.ColorIds;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import theme.ThemeManager;

import com.prisario.gallery.module.theme.view.ColorImageView;

import util.ToastUtil;

public class IntervalDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
    private final OnIntervalSelectedListener listener;
    /**
     * Seconds; 0 and -1 are the off and forever markers that updateSelection and onClick use.
     */
    private int interval;
    private ColorImageView offView;
    private ColorImageView thirtySecondsView;
    private ColorImageView sixtySecondsView;
    private ColorImageView foreverView;
    private ColorImageView customView;
    private EditText customInput;

    public IntervalDialog(Context context, OnIntervalSelectedListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Leaves interval untouched; the custom value is taken from the input field at confirm time.
     */
    private void selectCustom() {
        clearSelection();
        customView.setSelected(true);
    }

    private void clearSelection() {
        offView.setSelected(false);
        thirtySecondsView.setSelected(false);
        sixtySecondsView.setSelected(false);
        customView.setSelected(false);
        foreverView.setSelected(false);
    }

    /**
     * Example: interval 45 matches no case, so custom is ticked; interval 30 ticks the 30-second
     * row.
     */
    private void updateSelection() {
        clearSelection();
        switch (interval) {
            case -1:
                foreverView.setSelected(true);
                break;
            case 0:
                offView.setSelected(true);
                break;
            case 30:
                thirtySecondsView.setSelected(true);
                break;
            case 60:
                sixtySecondsView.setSelected(true);
                break;
            default:
                customView.setSelected(true);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit, including the setText in createView, marks custom as the chosen row.
        selectCustom();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialogInterval, null);
        view.findViewById(ResourceIds2.intervalOffLayout).setOnClickListener(this);
        view.findViewById(ResourceIds2.interval30Layout).setOnClickListener(this);
        view.findViewById(ResourceIds2.interval60Layout).setOnClickListener(this);
        view.findViewById(ResourceIds2.intervalForeverLayout).setOnClickListener(this);
        view.findViewById(ResourceIds2.intervalCustomLayout).setOnClickListener(this);
        view.findViewById(ResourceIds2.dialogConfirm).setOnClickListener(this);
        view.findViewById(ResourceIds2.dialogCancel).setOnClickListener(this);

        offView = view.findViewById(ResourceIds2.intervalOffCheck);
        thirtySecondsView = view.findViewById(ResourceIds2.interval30Check);
        sixtySecondsView = view.findViewById(ResourceIds2.interval60Check);
        foreverView = view.findViewById(ResourceIds2.intervalForeverCheck);
        customView = view.findViewById(ResourceIds2.intervalCustomCheck);
        customInput = view.findViewById(ResourceIds2.intervalCustomInput);

        // Picks the text selection highlight to match whether the current theme is dark.
        if (ThemeManager.getInstance().getTheme().isDark()) {
            customInput.setHighlightColor(customInput.getResources().getColor(ColorIds.highlightDark));
        } else {
            customInput.setHighlightColor(customInput.getResources().getColor(ColorIds.highlightLight));
        }

        // Registered before the setText below, so the initial fill also fires afterTextChanged;
        // that only re-selects custom, which is already selected.
        customInput.addTextChangedListener(this);
        interval = AppConfig.trashTime;
        updateSelection();

        // Prefills the box only when the saved value is not a preset; for example, a stored 45
        // shows "45", selected in full on focus.
        if (customView.isSelected()) {
            customInput.setText(String.valueOf(interval));
            customInput.setSelectAllOnFocus(true);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds2.intervalOffLayout) {
            interval = 0;
        } else if (v.getId() == ResourceIds2.interval30Layout) {
            interval = 30;
        } else if (v.getId() == ResourceIds2.interval60Layout) {
            interval = 60;
        } else if (v.getId() == ResourceIds2.intervalForeverLayout) {
            interval = -1;
        } else if (v.getId() == ResourceIds2.intervalCustomLayout) {
            // Returns early so the current interval is kept and updateSelection does not move the
            // tick back off custom.
            selectCustom();
            return;
        } else if (v.getId() == ResourceIds2.dialogConfirm) {
            if (customView.isSelected()) {
                // Empty or non-numeric text leaves 0 after the catch, and 0 counts as invalid: the
                // user gets a toast and the dialog stays open. Any nonzero parse result, negative
                // ones included, is accepted.
                int customValue = 0;
                try {
                    customValue = Integer.parseInt(customInput.getText().toString());
                } catch (Exception ignored) {
                }
                if (customValue != 0) {
                    interval = customValue;
                } else {
                    ToastUtil.show(context, ResourceIds3.intervalInvalid);
                    return;
                }
            }
            dismiss();
            if (listener != null) {
                listener.onSelected(interval);
            }
            return;
        } else if (v.getId() == ResourceIds2.dialogCancel) {
            dismiss();
            return;
        } else {
            // Unknown ids return without redrawing.
            return;
        }
        // Reached only from the four preset rows.
        updateSelection();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public interface OnIntervalSelectedListener {
        void onSelected(int interval);
    }
}
