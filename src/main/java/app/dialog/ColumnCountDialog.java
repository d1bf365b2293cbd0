/*
 * Picks a time value and saves it: one of five presets (3, 5, 8, 10, 15) or a number typed into a
 * custom field. When built for the gallery it reads and writes autoSlideTime in AppConfig and
 * PreferenceStore; otherwise it uses slideTime. onCreateView must run first, because it binds the
 * check views and the input and seeds selectedCount from the current config value. After that,
 * clicks and typing change selectedCount and the highlight, and the confirm button runs confirm,
 * which writes the value, notifies the optional listener and dismisses.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseDialog;
import app.core.AppConfig;
import app.core.PreferenceStore;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import theme.ThemeManager;
import util.ToastUtil;
import com.prisario.gallery.module.theme.view.ColorImageView;

/**
 * The dialog is both the click listener for every row and button and the text watcher of the
 * custom field; only afterTextChanged and onClick do any work.
 */
public class ColumnCountDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    private EditText countInput;
    private ColorImageView option15View;
    private ColorImageView option10View;
    private ColorImageView option8View;
    private ColorImageView option5View;
    private ColorImageView option3View;
    private ColorImageView optionCustomView;
    private final SelectionListener listener;
    /**
     * Working value: the last preset clicked or the loaded config value. It is replaced from the
     * custom field only at confirm time, and only when the custom row is selected.
     */
    private int selectedCount;
    /**
     * Fixed in the constructor; it chooses the title, hint and digit limit, and which AppConfig
     * field and preference are read and written.
     */
    private final boolean forGallery;

    public ColumnCountDialog(Context context, boolean gallery, SelectionListener listener) {
        super(context);
        forGallery = gallery;
        this.listener = listener;
    }

    /**
     * confirm checks the custom row's selected state to decide whether to parse the text field, so
     * typing in that field has to switch the selection to it.
     */
    private void selectCustom() {
        clearSelection();
        optionCustomView.setSelected(true);
        optionCustomView.setHighlighted(true);
    }

    /**
     * Any count other than the five presets falls to the default branch and marks the custom row;
     * for example, a saved value of 7 shows as custom.
     */
    private void updateSelection() {
        clearSelection();
        switch (selectedCount) {
            case 3:
                option3View.setSelected(true);
                option3View.setHighlighted(true);
                break;
            case 5:
                option5View.setSelected(true);
                option5View.setHighlighted(true);
                break;
            case 8:
                option8View.setSelected(true);
                option8View.setHighlighted(true);
                break;
            case 10:
                option10View.setSelected(true);
                option10View.setHighlighted(true);
                break;
            case 15:
                option15View.setSelected(true);
                option15View.setHighlighted(true);
                break;
            default:
                optionCustomView.setSelected(true);
                optionCustomView.setHighlighted(true);
                break;
        }
    }

    /**
     * Clears both the selected and highlighted states on all six rows, so that updateSelection or
     * selectCustom leaves exactly one row lit.
     */
    private void clearSelection() {
        option3View.setSelected(false);
        option5View.setSelected(false);
        option8View.setSelected(false);
        option10View.setSelected(false);
        option15View.setSelected(false);
        optionCustomView.setSelected(false);
        option3View.setHighlighted(false);
        option5View.setHighlighted(false);
        option8View.setHighlighted(false);
        option10View.setHighlighted(false);
        option15View.setHighlighted(false);
        optionCustomView.setHighlighted(false);
    }

    private void confirm() {
        // Preset clicks set selectedCount directly, so only the custom path needs parsing.
        if (optionCustomView.isSelected()) {
            int value = 0;
            try {
                // An empty field, or text that does not parse as an int, throws and leaves value
                // at 0, which then falls through to the invalid-value toast below.
                value = Integer.parseInt(countInput.getText().toString());
            } catch (Exception ignored) {
            }
            // Zero is rejected the same way as unparsable text: the dialog stays open and nothing
            // is saved. Typing "45", by contrast, gives 45, which is kept.
            if (value == 0) {
                ToastUtil.show(context, StringIds.invalid_value);
                return;
            }
            selectedCount = value;
        }

        // The in-memory AppConfig field is updated before the stored preference, and both receive
        // the same value.
        if (forGallery) {
            AppConfig.autoSlideTime = selectedCount;
            PreferenceStore.getInstance().setAutoSlideTime(AppConfig.autoSlideTime);
        } else {
            AppConfig.slideTime = selectedCount;
            PreferenceStore.getInstance().setSlideTime(AppConfig.slideTime);
        }
        // A null listener only skips the callback; the save above has already happened.
        if (listener != null) {
            listener.onColumnSelected(selectedCount);
        }
        dismiss();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        selectCustom();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_column_count, null);

        ((TextView) view.findViewById(ViewIds.dialog_title))
                .setText(forGallery ? StringIds.auto_slide_time_title : StringIds.slide_time_title);
        view.findViewById(ViewIds.option_3_layout).setOnClickListener(this);
        view.findViewById(ViewIds.option_5_layout).setOnClickListener(this);
        view.findViewById(ViewIds.option_8_layout).setOnClickListener(this);
        view.findViewById(ViewIds.option_10_layout).setOnClickListener(this);
        view.findViewById(ViewIds.option_15_layout).setOnClickListener(this);
        view.findViewById(ViewIds.option_custom_layout).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_confirm).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_cancel).setOnClickListener(this);

        option3View = view.findViewById(ViewIds.option_3_check);
        option5View = view.findViewById(ViewIds.option_5_check);
        option8View = view.findViewById(ViewIds.option_8_check);
        option10View = view.findViewById(ViewIds.option_10_check);
        option15View = view.findViewById(ViewIds.option_15_check);
        optionCustomView = view.findViewById(ViewIds.option_custom_check);
        countInput = view.findViewById(ViewIds.option_custom_input);

        // The highlight colour follows the current theme's dark flag.
        countInput.setHighlightColor(ThemeManager.getInstance().getTheme().isDarkTheme() ?
                optionCustomView.getResources().getColor(ColorIds.text_highlight_dark)
                : optionCustomView.getResources().getColor(ColorIds.text_highlight_light));

        // Registered before the text is set below, so that setText also runs selectCustom; the
        // custom row is already selected at that point, so nothing visibly changes.
        countInput.addTextChangedListener(this);

        int maxLength;
        // The digit limit caps the custom value: three digits allow up to 999 for the gallery, two
        // digits up to 99 otherwise.
        if (forGallery) {
            selectedCount = AppConfig.autoSlideTime;
            countInput.setHint("1-999");
            maxLength = 3;
        } else {
            selectedCount = AppConfig.slideTime;
            countInput.setHint("1-99");
            maxLength = 2;
        }

        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        countInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        countInput.setFilters(filters);

        // Must run after selectedCount is loaded and the views are bound, since it decides whether
        // the loaded value matches a preset.
        updateSelection();
        // A value outside the presets is shown in the custom field
        if (optionCustomView.isSelected()) {
            countInput.setText(String.valueOf(selectedCount));
            // Selecting all on focus means typing replaces the prefilled value instead of
            // appending to it.
            countInput.setSelectAllOnFocus(true);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Preset rows only change the selection; nothing is saved until confirm, and cancel
        // dismisses without writing.
        int id = view.getId();
        if (id == ViewIds.option_3_layout) {
            selectedCount = 3;
            updateSelection();
        } else if (id == ViewIds.option_5_layout) {
            selectedCount = 5;
            updateSelection();
        } else if (id == ViewIds.option_8_layout) {
            selectedCount = 8;
            updateSelection();
        } else if (id == ViewIds.option_10_layout) {
            selectedCount = 10;
            updateSelection();
        } else if (id == ViewIds.option_15_layout) {
            selectedCount = 15;
            updateSelection();
        } else if (id == ViewIds.option_custom_layout) {
            // Picking the custom row leaves selectedCount unchanged until confirm reads the field.
            selectCustom();
        } else if (id == ViewIds.dialog_confirm) {
            confirm();
        } else if (id == ViewIds.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Receives the saved value after a confirm that passes the checks.
     */
    public interface SelectionListener {
        void onColumnSelected(int count);
    }
}
