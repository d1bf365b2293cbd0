package callback;

import android.app.Dialog;
import android.widget.EditText;

/**
 * Receives the text field of a name or text input dialog when it is built, and the text the user
 * confirms. The dialogs call {@link #onInputViewCreated} (or {@link #onInputCreated}) and
 * {@link #onInputConfirmed}; each passes on to the next name of the same step, so a receiver
 * implements whichever name it uses. The receiver decides whether the dialog closes.
 */
public interface InputCallback {
    /**
     * The text field exists: set its text, hint, selection and keyboard.
     */
    default void onInputViewCreated(EditText editText) {
        onInputCreated(editText);
    }

    default void onInputCreated(EditText editText) {
        bindInput(editText);
    }

    default void bindInput(EditText editText) {
        onBind(editText);
    }

    default void onBind(EditText editText) {
        prepareEditText(editText);
    }

    default void prepareEditText(EditText editText) {
    }

    /**
     * The user confirmed {@code text} in {@code dialog}.
     */
    default void onInputConfirmed(Dialog dialog, String text) {
        onConfirm(dialog, text);
    }

    default void onConfirm(Dialog dialog, String text) {
        onInput(dialog, text);
    }

    default void onInput(Dialog dialog, String text) {
    }
}
