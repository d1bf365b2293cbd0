/*
 * Lets the user pick one of three options, shown as mutually exclusive check views, and saves the
 * choice in RatioSettings. The starting index is read from RatioSettings when the dialog is
 * constructed. Row taps change only selectedIndex and the display. Confirm saves the index, sends
 * the matching label from RatioRepository.labels to the listener and dismisses. Cancel dismisses
 * without saving.
 */
package app.dialog;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.category.RatioRepository;
import app.category.RatioSettings;

import app.base.BaseDialog;

public class OptionPickerDialog extends BaseDialog implements View.OnClickListener {
    private final OptionListener listener;

    private int selectedIndex;
    private ColorImageView firstOption;
    private ColorImageView secondOption;
    private ColorImageView thirdOption;

    public OptionPickerDialog(Context context, OptionListener listener) {
        super(context);
        this.listener = listener;
        // Read once at construction, so a dialog that is cancelled and shown again keeps the index
        // the user last tapped.
        selectedIndex = RatioSettings.getInstance().getSavedRatio();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this.context).inflate(ResourceIdBlockG.optionPickerDialog, null);
        view.findViewById(ResourceIds2.firstOptionItem).setOnClickListener(this);
        view.findViewById(ResourceIds2.secondOptionItem).setOnClickListener(this);
        view.findViewById(ResourceIds2.thirdOptionItem).setOnClickListener(this);
        view.findViewById(ResourceIds2.dialogConfirm).setOnClickListener(this);
        view.findViewById(ResourceIds2.dialogCancel).setOnClickListener(this);
        this.firstOption = view.findViewById(ResourceIds2.firstOptionCheck);
        this.secondOption = view.findViewById(ResourceIds2.secondOptionCheck);
        this.thirdOption = view.findViewById(ResourceIds2.thirdOptionCheck);
        updateSelection();
        return view;
    }

    private void updateSelection() {
        clearSelection();
        // All three are cleared first, so at most one is selected. An index outside 0–2 leaves
        // none selected.
        switch (selectedIndex) {
            case 0:
                this.firstOption.setSelected(true);
                return;
            case 1:
                this.secondOption.setSelected(true);
                return;
            case 2:
                this.thirdOption.setSelected(true);
                return;
            default:
                return;
        }
    }

    private void clearSelection() {
        this.firstOption.setSelected(false);
        this.secondOption.setSelected(false);
        this.thirdOption.setSelected(false);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.firstOptionItem) {
            selectedIndex = 0;
            updateSelection();
        } else if (id == ResourceIds2.secondOptionItem) {
            selectedIndex = 1;
            updateSelection();
        } else if (id == ResourceIds2.thirdOptionItem) {
            selectedIndex = 2;
            updateSelection();
        } else if (id == ResourceIds2.dialogConfirm) {
            // The index is saved before the listener runs, and the label it receives is resolved
            // from that same index.
            RatioSettings.getInstance().saveRatio(selectedIndex);
            if (this.listener != null) {
                this.listener.onOptionSelected(this.context.getString(RatioRepository.labels[selectedIndex]));
            }
            dismiss();
        } else if (id == ResourceIds2.dialogCancel) {
            // Cancel leaves the saved value unchanged.
            dismiss();
        }
    }


    public interface OptionListener {
        void onOptionSelected(String option);
    }
}
