/*
 * Marks each word of the typed text as a separate search key. After every change, markKeys clears
 * the background spans and puts one on each run of non-separator characters that a separator
 * closes. The word still being typed therefore stays unmarked. getSearchKeys splits the same way
 * and turns the words into SearchKeyEntity objects.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.gallery.entity.SearchKeyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A search field whose words are separate search keys: each word typed (split at spaces and
 * commas) is a key, and the words already finished are shown on a light background.
 */
public class SpannableEditText extends AppCompatEditText {

    private static final int KEY_BACKGROUND = 0x33888888;

    public SpannableEditText(Context context) {
        this(context, null);
    }

    public SpannableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                markKeys(s);
            }
        });
    }

    private static boolean isSeparator(char c) {
        // Whitespace, an ASCII comma and a full-width comma all split words.
        return Character.isWhitespace(c) || c == ',' || c == '\uFF0C';
    }

    private void markKeys(Editable text) {
        // Removes every BackgroundColorSpan first, so spans left from the previous text never
        // linger over changed words.
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            text.removeSpan(span);
        }
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isSeparator(c)) {
                // A span is set only when a separator ends a word. For "cat dog", "cat" at [0, 3)
                // is marked and "dog" is not, until a space follows it.
                if (start >= 0) {
                    text.setSpan(new BackgroundColorSpan(KEY_BACKGROUND), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = -1;
                }
            } else if (start < 0) {
                start = i;
            }
        }
    }

    /** The words of the text, each a search key, in order and without repeats. */
    public List<SearchKeyEntity> getSearchKeys() {
        List<SearchKeyEntity> keys = new ArrayList<>();
        CharSequence text = getText() == null ? "" : getText();
        StringBuilder word = new StringBuilder();
        // Running to length inclusive feeds a virtual trailing space, so the last word is flushed
        // too. For "cat, cat dog" the loop yields cat, cat and dog.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : ' ';
            if (isSeparator(c)) {
                if (word.length() > 0) {
                    SearchKeyEntity key = new SearchKeyEntity(0, word.toString());
                    // Repeats are dropped through contains, which relies on SearchKeyEntity's
                    // equals, so "cat, cat dog" gives [cat, dog].
                    if (!keys.contains(key)) {
                        keys.add(key);
                    }
                    word.setLength(0);
                }
            } else {
                word.append(c);
            }
        }
        return keys;
    }
}
