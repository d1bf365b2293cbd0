package com.prisario.gallery.view.search;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.entity.SearchKeyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box of the search screen: the keywords chosen so far as chips, then a text field,
 * then a clear button. The search runs on the chosen keywords: the keyboard's search key turns the
 * typed text into a keyword (and records it), and adding or removing a keyword searches again;
 * backspace in an empty field removes the last keyword; tapping a chip removes it; the clear
 * button removes the text and every keyword.
 */
public class SearchView extends LinearLayout {

    /** Hears what the user searches for. */
    public interface SearchViewListener {
        /** The user searched for this typed text (it is recorded in the history). */
        void onSearch(String keyword);

        /** The keywords changed: search again (refresh keeps the old results until new ones come). */
        void startSearch(boolean refresh);

        /** The text and every keyword were cleared. */
        void onSearchCleared();
    }

    private final LinearLayout chips;
    private final EditText editText;
    private final ImageView clearButton;
    private final List<SearchKeyEntity> keywords = new ArrayList<>();
    private SearchViewListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, 0, pad / 2, 0);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(20));
        background.setColor(0x22888888);
        setBackground(background);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        chips = new LinearLayout(context);
        chips.setOrientation(HORIZONTAL);
        chips.setGravity(Gravity.CENTER_VERTICAL);
        scroll.addView(chips);
        addView(scroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setHint(android.R.string.search_go);
        addView(editText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(v -> clearAll());
        addView(clearButton, new LayoutParams(dp(32), dp(32)));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = getCurrentText();
                if (!TextUtils.isEmpty(text)) {
                    if (listener != null) {
                        listener.onSearch(text);
                    }
                    setText("");
                    addKeyword(new SearchKeyEntity(0, text));
                }
                return true;
            }
            return false;
        });
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && editText.length() == 0 && !keywords.isEmpty()) {
                removeKeyword(keywords.get(keywords.size() - 1));
                return true;
            }
            return false;
        });
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    /** The text typed after the keywords, trimmed. */
    public String getCurrentText() {
        return editText.getText().toString().trim();
    }

    /** Sets the typed text (typing alone does not search). */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
        updateClearButton();
    }

    /** A copy of the keywords chosen, in order. */
    public List<SearchKeyEntity> getKeywords() {
        return new ArrayList<>(keywords);
    }

    /** Replaces the keywords (restoring a search) without searching. */
    public void setKeywords(List<SearchKeyEntity> list) {
        keywords.clear();
        chips.removeAllViews();
        if (list != null) {
            for (SearchKeyEntity key : list) {
                if (key != null && !keywords.contains(key)) {
                    keywords.add(key);
                    chips.addView(createChip(key));
                }
            }
        }
        updateClearButton();
    }

    /** Adds a keyword chip (once) and searches with it. */
    public void addKeyword(SearchKeyEntity key) {
        if (key == null || keywords.contains(key)) {
            return;
        }
        keywords.add(key);
        chips.addView(createChip(key));
        updateClearButton();
        if (listener != null) {
            listener.startSearch(false);
        }
    }

    public void removeKeyword(SearchKeyEntity key) {
        int index = keywords.indexOf(key);
        if (index < 0) {
            return;
        }
        keywords.remove(index);
        chips.removeViewAt(index);
        updateClearButton();
        if (listener != null) {
            if (keywords.isEmpty()) {
                listener.onSearchCleared();
            } else {
                listener.startSearch(false);
            }
        }
    }

    /** Removes the text and every keyword. */
    public void clearAll() {
        keywords.clear();
        chips.removeAllViews();
        setText("");
        if (listener != null) {
            listener.onSearchCleared();
        }
    }

    private View createChip(SearchKeyEntity key) {
        TextView chip = new TextView(getContext());
        chip.setText(key.getKeyword());
        chip.setSingleLine(true);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        chip.setPadding(dp(8), dp(2), dp(8), dp(2));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12));
        background.setColor(0x33888888);
        chip.setBackground(background);
        chip.setOnClickListener(v -> removeKeyword(key));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(dp(4));
        chip.setLayoutParams(lp);
        return chip;
    }

    private void updateClearButton() {
        clearButton.setVisibility(editText.length() > 0 || !keywords.isEmpty() ? VISIBLE : GONE);
    }
}
