/*
 * Shows a single text field and hands its text to an InputCallback on confirm. onCreateView sets a
 * theme highlight colour, a length watcher and two input filters: one caps length and one rejects
 * characters that TextFormats reports as illegal. show then focuses the field and opens the
 * keyboard after a short delay, and dismissal hides the keyboard. titleType picks the title, and a
 * value of 3 turns off both the illegal-character check and the leading-dot check.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseDialog;
import app.core.TextFormats;
import callback.InputCallback;
import app.model.OperationParam;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import theme.ThemeManager;
import app.util.KeyboardUtil;
import util.ToastUtil;

public class TextInputDialog extends BaseDialog {

    private EditText inputField;
    private final InputCallback inputListener;
    private final int titleType;
    /**
     * Character limit checked by the watcher and quoted in the max-length toast.
     */
    private final int maxLength = 120;

    public TextInputDialog(Context context, InputCallback listener) {
        // Defaults titleType to 1, which keeps the layout's own title and applies both name
        // checks.
        this(context, 1, listener);
    }

    public TextInputDialog(Context context, int type, InputCallback listener) {
        super(context);
        inputListener = listener;
        titleType = type;
    }

    /**
     * Follows the InputFilter contract: returning an empty string drops the whole inserted chunk,
     * while returning null keeps it as typed. Only the inserted source is checked, so a paste
     * containing one illegal character is rejected in full.
     */
    private CharSequence filterText(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        String illegalChars = TextFormats.findIllegalChars(source.toString());
        if (titleType != 3 && illegalChars != null && !"".equals(illegalChars)) {
            ToastUtil.showText(context,
                    String.format(context.getString(StringIds.illegal_characters_format), illegalChars));
            return "";
        }
        return null;
    }

    private void onConfirmClick(View view) {
        String inputText = inputField.getText().toString();
        // A leading dot triggers a toast and keeps the dialog open; the callback is not called.
        if (titleType != 3 && inputText.startsWith(".")) {
            ToastUtil.show(context, StringIds.name_starts_with_dot);
            return;
        }
        // The dialog itself is passed to the callback, and this method does not dismiss it.
        inputListener.onInputConfirmed(this, inputText);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        KeyboardUtil.hideKeyboard(inputField, this.context);
    }

    private void focusInputField() {
        KeyboardUtil.showKeyboard(inputField, this.context);
    }

    @Override
    public void setParams(OperationParam... params) {
        // params and param are inherited fields. Exactly four params picks the fourth; one to
        // three, or more than four, picks the first; null or empty leaves param as it was.
        this.params = params;
        if (params != null) {
            if (params.length >= 4) {
                param = params.length == 4 ? params[3] : params[0];
            } else if (params.length >= 1) {
                param = params[0];
            }
        }
        // In immersive mode the navigation bar on the dialog window is hidden with sticky
        // immersion, provided a window exists.
        if (param != null && param.isImmersive()) {
            Window window = getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_text_input, null);
        TextView titleView = view.findViewById(ViewIds.dialog_title);
        if (titleType == 2) {
            titleView.setText(StringIds.input_title_mode_2);
        } else if (titleType == 4) {
            titleView.setText(StringIds.input_title_mode_4);
        }

        inputField = view.findViewById(ViewIds.dialog_input);
        inputField.setHighlightColor(ThemeManager
                .getInstance().getTheme().isDarkTheme()
                ? inputField.getResources().getColor(ColorIds.text_highlight_dark)
                : inputField.getResources().getColor(ColorIds.text_highlight_light));
        inputField.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = inputFieldOf(TextInputDialog.this).getSelectionStart();
                int selectionEnd = inputFieldOf(TextInputDialog.this).getSelectionEnd();
                // lastText is the field's full text, captured in onTextChanged. A selectionStart
                // of 0 skips the trim because no character precedes the cursor. Example: with 120
                // characters, typing a 121st at the end gives selectionStart 121, so delete(120,
                // 121) removes it and the text is back to 120.
                if (lastText.length() > maxLength && selectionStart != 0) {
                    ToastUtil.showText(context, context.getString(StringIds.max_length_format, Integer.valueOf(maxLength)));
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText runs the watcher again, but the text is then at the limit, so this
                    // branch is not taken a second time.
                    inputFieldOf(TextInputDialog.this).setText(s);
                    inputFieldOf(TextInputDialog.this).setSelection(s.length());
                }
            }
        });

        // One extra character is let through so the watcher above can report the limit
        InputFilter[] filters = {
                new InputFilter.LengthFilter(maxLength + 1),
                (source, start, end, dest, dstart, dend) -> filterText(source, start, end, dest, dstart,
                        dend)
        };

        inputField.setFilters(filters);
        // The callback receives the field after the filters are set, so anything it writes into
        // the field passes through them.
        inputListener.onInputCreated(inputField);

        view.findViewById(ViewIds.dialog_confirm).setOnClickListener(this::onConfirmClick);
        view.findViewById(ViewIds.dialog_cancel).setOnClickListener(this::onCancelClick);
        setOnDismissListener(this::onDialogDismiss);
        return view;
    }

    @Override
    public void show() {
        super.show();
        if (inputField != null) {
            // inputField is null if show runs before onCreateView has built the view; otherwise
            // the keyboard is requested 150 ms after showing.
            inputField.postDelayed(this::focusInputField, 150L);
        }
    }

    @Override
    protected boolean isInputDialog() {
        return true;
    }

    /**
     * Accessor the anonymous watcher uses to reach the field.
     */
    static EditText inputFieldOf(TextInputDialog dialog) {
        return dialog.inputField;
    }
}
