/*
 * Shows a one-line text input of at most 15 characters, titled by the constructor flag, and passes
 * the text to an InputCallback on confirm. createContentView sets the title, the theme highlight
 * colour, the length watcher and filter, and the button and dismiss listeners. It also hands the
 * field to the callback. show() asks for the keyboard after a short delay, and dismissing the
 * dialog hides it. Confirm does not close the dialog itself.
 */
package app.dialog;

import app.res.ColorIds;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.KeyboardUtil;
import util.ToastUtil;

import callback.InputCallback;

import app.base.BaseDialog;

import theme.ThemeManager;

public class ShortTextDialog extends BaseDialog {
    private final InputCallback listener;

    private EditText inputField;
    private final int inputType;
    private final int maxLength = 15;

    @Override
    protected boolean isInputDialog() {
        return true;
    }

    public ShortTextDialog(Context context, boolean primaryTitle, InputCallback inputListener) {
        super(context);
        this.listener = inputListener;
        // primaryTitle true maps to type 0 (titlePrimary), and false maps to type 1
        // (titleSecondary).
        this.inputType = !primaryTitle ? 1 : 0;
    }

    private void onConfirmClick(View view) {
        String obj = this.inputField.getText().toString();
        // Empty text and any text with a non-space character go to the callback. Only
        // whitespace-only input, such as "  ", shows the nameBlank toast.
        if (obj.isEmpty() || !TextUtils.isEmpty(obj.trim())) {
            this.listener.onInputConfirmed(this, obj);
        } else {
            ToastUtil.show(this.context, ResourceIds3.nameBlank);
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void hideKeyboard(DialogInterface dialogInterface) {
        KeyboardUtil.hide(this.inputField, this.context);
    }

    private void showKeyboard() {
        KeyboardUtil.show(this.inputField, this.context);
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(ResourceIdBlockG.shortTextDialog, null);
        TextView textView = (TextView) inflate.findViewById(ResourceIds2.dialogTitle);
        // With type 1 the secondary title is used. Type 0 uses the primary one, and any other
        // value keeps the layout's title.
        if (this.inputType == 1) {
            textView.setText(ResourceIds3.titleSecondary);
        } else {
            int i = this.inputType;
            if (i == 0) {
                textView.setText(ResourceIds3.titlePrimary);
            }
        }
        this.inputField = (EditText) inflate.findViewById(ResourceIds2.dialogInput);
        if (ThemeManager.getInstance().getTheme().isDarkTheme()) {
            this.inputField.setHighlightColor(this.inputField.getResources().getColor(ColorIds.highlightDark));
        } else {
            this.inputField.setHighlightColor(this.inputField.getResources().getColor(ColorIds.highlightLight));
        }
        this.inputField.addTextChangedListener(new TextWatcher() {
            private CharSequence text;

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                this.text = charSequence;
            }

            public void afterTextChanged(Editable editable) {
                int selectionStart = ShortTextDialog.this.inputField.getSelectionStart();
                int selectionEnd = ShortTextDialog.this.inputField.getSelectionEnd();
                // LengthFilter(16) lets the text reach 16 characters. Example: with 16 characters
                // and the cursor at 16, the character at index 15 is deleted, leaving 15. A cursor
                // at 0 skips the trim.
                if (this.text.length() > 15 && selectionStart != 0) {
                    ToastUtil.show(ShortTextDialog.this.context, ShortTextDialog.this.context.getString(ResourceIds3.maxLengthFormat, new Object[]{15}));
                    // Removes the character before the cursor, or any selected range. The setText
                    // call that follows fires the watcher again, but the text is then 15 or
                    // shorter, so the trim stops.
                    editable.delete(selectionStart - 1, selectionEnd);
                    ShortTextDialog.this.inputField.setText(editable);
                    ShortTextDialog.this.inputField.setSelection(editable.length());
                }
            }
        });
        // Sets the hard cap one character above the limit, so the watcher sees the overflow and
        // can show its toast.
        this.inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        this.listener.onInputViewCreated(this.inputField);
        inflate.findViewById(ResourceIds2.dialogConfirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShortTextDialog.this.onConfirmClick(view);
            }
        });
        inflate.findViewById(ResourceIds2.dialogCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShortTextDialog.this.onCancelClick(view);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface) {
                ShortTextDialog.this.hideKeyboard(dialogInterface);
            }
        });
        return inflate;
    }

    @Override
    public void show() {
        super.show();
        EditText editText = this.inputField;
        if (editText != null) {
            // Asks for the keyboard 150 ms after showing, and only if the content view has already
            // created the field.
            editText.postDelayed(new Runnable() {
                public final void run() {
                    ShortTextDialog.this.showKeyboard();
                }
            }, 150);
        }
    }
}
