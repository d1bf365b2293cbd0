package app.util;

import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;

/** Reads and limits the text of input fields. */
public final class EditTextUtil {

    private EditTextUtil() {
    }

    /** The field's text, trimmed when {@code trim} is true; "" for a null field or text. */
    public static String getText(EditText editText, boolean trim) {
        if (editText == null) {
            return "";
        }
        Editable text = editText.getText();
        String value = text == null ? "" : text.toString();
        return trim ? value.trim() : value;
    }

    /** Lets the field hold at most {@code maxLength} characters, keeping its other filters. */
    public static void limitLength(EditText editText, int maxLength) {
        if (editText == null) {
            return;
        }
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = old == null ? new InputFilter[0] : old;
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter) {
                filters = filters.clone();
                filters[i] = new InputFilter.LengthFilter(maxLength);
                editText.setFilters(filters);
                return;
            }
        }
        InputFilter[] added = Arrays.copyOf(filters, filters.length + 1);
        added[filters.length] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(added);
    }
}
