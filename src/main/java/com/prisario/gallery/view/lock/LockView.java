/*
 * Draws a prompt and either a 3x3 pattern grid or a four-digit number pad, and turns touches into
 * a code string that complete passes to LockManager. In verify mode a match calls unlockSuccess; a
 * miss shows a timed error or, once LockManager reports a lock-out, starts a countdown that
 * repeats every second. In set mode the first entry becomes LockManager's pending password, and
 * the second must equal it before it is saved with the style. In both modes, touches are dropped
 * while error is set or the lock-out lasts; the clearError and countdown runnables end those
 * states.
 */
package com.prisario.gallery.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.LockManager;
import app.core.PreferenceStore;
import callback.LockViewCallback;
import theme.ThemeManager;

/**
 * The vault's lock: a pattern of 3x3 dots to connect, or a number pad for a four-digit PIN
 * (lock style 1), with a prompt line above it. In verify mode the entered code is checked with
 * LockManager and the callback hears of a match; in the set modes (first password, reset, or
 * switching to the other style) the code is asked twice and saved when both entries agree. While
 * input is locked out after wrong tries, the prompt counts down and input is ignored.
 */
public class LockView extends View {

    /**
     * Verify checks against the saved password and set asks twice. No-password draws only the
     * prompt and turns a tap into onSetPasswordClick.
     */
    private static final int MODE_VERIFY = 0;
    private static final int MODE_SET = 1;
    private static final int MODE_NO_PASSWORD = 2;

    /**
     * Matches the style stored in PreferenceStore; readStyle treats any value other than 1 as
     * pattern.
     */
    private static final int STYLE_NUMBER = 1;
    private static final int STYLE_PATTERN = 0;
    private static final int PIN_LENGTH = 4;
    /**
     * Shorter patterns show an error instead of being checked.
     */
    private static final int MIN_PATTERN = 4;
    /** Number pad keys, row by row; -1 clears, -2 deletes the last digit. */
    private static final int[] KEYS = {1, 2, 3, 4, 5, 6, 7, 8, 9, -1, 0, -2};

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    private LockViewCallback callback;
    private int mode;
    private int style;
    private final StringBuilder input = new StringBuilder();
    private final List<Integer> pattern = new ArrayList<>();
    /**
     * -1 means no finger is down, so no line is drawn from the last dot to the finger.
     */
    private float touchX = -1;
    private float touchY = -1;
    private boolean error;
    private String prompt = "";
    /**
     * Wall-clock end of the lock-out in milliseconds; 0 or any past time leaves input open.
     */
    private long lockedUntil;
    private boolean landscape;
    private int topOffset;

    /**
     * Runs after an error delay: it wipes the wrong entry so a new one can start, and restores the
     * mode's prompt.
     */
    private final Runnable clearError = () -> {
        error = false;
        input.setLength(0);
        pattern.clear();
        updatePrompt();
        invalidate();
    };

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Recomputed from the clock on each run, so a late tick still shows the true remaining
            // time.
            long left = lockedUntil - System.currentTimeMillis();
            if (left > 0) {
                tick(left);
                postDelayed(this, 1000);
            } else {
                // Zeroing the end time reopens input and brings back the normal prompt.
                lockedUntil = 0;
                updatePrompt();
                invalidate();
            }
        }
    };

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        refresh();
    }

    public void setCallback(LockViewCallback callback) {
        this.callback = callback;
    }

    // ---- modes ----

    /** Reads the lock style and whether a password exists again, and starts over. */
    public void refresh() {
        style = readStyle();
        mode = LockManager.getInstance().hasPassword() ? MODE_VERIFY : MODE_NO_PASSWORD;
        // With no lock-out remaining this equals the current time, so lockedOut() is false at
        // once.
        lockedUntil = System.currentTimeMillis() + LockManager.getInstance().getRemainingLockTime();
        clearInput();
        if (lockedUntil > System.currentTimeMillis()) {
            // Removing first keeps a single countdown loop when refresh is called during a
            // lock-out.
            removeCallbacks(countdown);
            post(countdown);
        }
        // Asking for the password, the host offers the fingerprint too (when it is switched on).
        if (mode == MODE_VERIFY && callback != null) {
            callback.restartFingerprint();
        }
    }

    /** Back to the start: verify when a password exists, otherwise nothing entered yet. */
    public void reset() {
        LockManager.getInstance().clearPassword();
        refresh();
        setVisibility(VISIBLE);
    }

    /** Asks for the current password. */
    public void showVerifyMode() {
        style = readStyle();
        mode = MODE_VERIFY;
        clearInput();
    }

    /** Asks for a new password of the current style, twice. */
    public void showResetMode() {
        style = readStyle();
        mode = MODE_SET;
        LockManager.getInstance().clearPassword();
        clearInput();
    }

    /** Asks for a new password of the other style (pattern instead of PIN, or the reverse). */
    public void showSetOtherMode() {
        // Flips the stored style so the new password is of the other kind; complete later saves it
        // with this flipped style.
        style = readStyle() == STYLE_NUMBER ? STYLE_PATTERN : STYLE_NUMBER;
        mode = MODE_SET;
        LockManager.getInstance().clearPassword();
        clearInput();
    }

    private int readStyle() {
        return PreferenceStore.getInstance().getLockStyle() == STYLE_NUMBER ? STYLE_NUMBER : STYLE_PATTERN;
    }

    /** Forgets what was entered so far. */
    public void clearInput() {
        // A pending clearError is dropped so it cannot wipe what is entered next.
        removeCallbacks(clearError);
        error = false;
        input.setLength(0);
        pattern.clear();
        touchX = touchY = -1;
        updatePrompt();
        invalidate();
    }

    /** Forgets what was entered and the first entry of a new password. */
    public void clearPassword() {
        LockManager.getInstance().clearPassword();
        clearInput();
    }

    public void hide() {
        setVisibility(GONE);
        clearInput();
        LockManager.getInstance().cancelAuthentication();
    }

    /** Stops the countdown and pending redraws (the screen is closing). */
    public void release() {
        removeCallbacks(countdown);
        removeCallbacks(clearError);
        LockManager.getInstance().cancelAuthentication();
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        invalidate();
    }

    /** Space kept free at the top (under the status bar in full-screen layouts). */
    public void setStatusBarHeight(int height) {
        // Clamped to 0..24 dp: at density 3, a height of 80 px becomes 72 px.
        topOffset = Math.max(0, Math.min(height, Math.round(24 * density)));
        invalidate();
    }

    /** A short fade-in of the lock. */
    public void startAnimation() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(250).start();
    }

    // ---- lock-out and fingerprint ----

    /** Input is locked until this wall-clock time. */
    public void showTimeout(long until) {
        lockedUntil = until;
        removeCallbacks(countdown);
        post(countdown);
    }

    /** Milliseconds left of the lock-out; shown in the prompt. 0 ends it. */
    public void tick(long millisLeft) {
        if (millisLeft <= 0) {
            lockedUntil = 0;
            updatePrompt();
        } else {
            // The end time is rebuilt from the remaining millis so that lockedOut() agrees with
            // the count shown.
            lockedUntil = System.currentTimeMillis() + millisLeft;
            // Seconds are rounded up: 1500 ms shows 2, and 1 ms still shows 1.
            prompt = getContext().getString(com.prisario.gallery.R.string.lock_locked_out,
                    (int) Math.ceil(millisLeft / 1000.0));
        }
        invalidate();
    }

    public void updateTime(long millisLeft) {
        tick(millisLeft);
    }

    public void showFingerprintError() {
        prompt = getContext().getString(com.prisario.gallery.R.string.lock_fingerprint_error);
        error = true;
        invalidate();
        removeCallbacks(clearError);
        // Longer than the 1 s of code errors; touches stay blocked until clearError runs.
        postDelayed(clearError, 1500);
    }

    public void onFingerprintFailed() {
        showFingerprintError();
    }

    /** Fingerprint is offered again: its error line goes. */
    public void resetFingerprint() {
        removeCallbacks(clearError);
        error = false;
        updatePrompt();
        invalidate();
    }

    /** The line shown above the lock: what to enter, an error, or the lock-out countdown. */
    public String getPrompt() {
        return prompt;
    }

    private boolean lockedOut() {
        return lockedUntil > System.currentTimeMillis();
    }

    private void updatePrompt() {
        int res;
        if (mode == MODE_NO_PASSWORD) {
            res = com.prisario.gallery.R.string.setPasswordTip;
        } else if (mode == MODE_SET && LockManager.getInstance().getPendingPassword() != null) {
            res = com.prisario.gallery.R.string.lock_confirm;
        } else if (style == STYLE_NUMBER) {
            res = com.prisario.gallery.R.string.lock_enter_pin;
        } else {
            res = com.prisario.gallery.R.string.lock_draw_pattern;
        }
        prompt = getContext().getString(res);
    }

    // ---- entering a code ----

    private void complete(String code) {
        if (mode == MODE_VERIFY) {
            if (LockManager.getInstance().checkPassword(code)) {
                clearInput();
                if (callback != null) {
                    callback.unlockSuccess();
                }
            } else if (LockManager.getInstance().isLockedOut()) {
                clearInput();
                showTimeout(System.currentTimeMillis() + LockManager.getInstance().getRemainingLockTime());
            } else {
                showError(com.prisario.gallery.R.string.lock_wrong);
            }
            return;
        }
        String pending = LockManager.getInstance().getPendingPassword();
        // No pending entry yet, so this is the first of the two entries; clearInput then switches
        // the prompt to the confirm line.
        if (pending == null) {
            LockManager.getInstance().setPendingPassword(code);
            clearInput();
        } else if (pending.equals(code)) {
            // Saved with the style in use, which after showSetOtherMode is the flipped one.
            LockManager.getInstance().savePassword(code, style);
            clearInput();
            if (callback != null) {
                callback.onPasswordSaved();
            }
        } else {
            LockManager.getInstance().clearPassword();
            // The host clears its input first, so the mismatch line stays until the error ends.
            if (callback != null) {
                callback.resetLock();
            }
            showError(com.prisario.gallery.R.string.lock_mismatch);
        }
    }

    private void showError(int res) {
        error = true;
        prompt = getContext().getString(res);
        invalidate();
        removeCallbacks(clearError);
        postDelayed(clearError, 1000);
    }

    // ---- geometry ----

    private float areaTop() {
        // The grid starts three text heights down; the prompt's baseline sits at one and a half of
        // them.
        return topOffset + textPaint.getTextSize() * 3;
    }

    private float cellSize(int rows) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - areaTop() - getPaddingBottom();
        // Cells are square and sized to fit three columns across and the given number of rows
        // down; landscape shrinks them to 80 percent.
        float size = Math.min(w / 3f, h / rows);
        return landscape ? size * 0.8f : size;
    }

    private float cellX(int column, float size) {
        // Centres the three columns across the full width.
        float left = (getWidth() - size * 3) / 2f;
        return left + size * column + size / 2f;
    }

    private float cellY(int row, float size) {
        return areaTop() + size * row + size / 2f;
    }

    /**
     * Returns row*3+column for the first cell whose centre lies within radius of the point, or -1
     * when none does.
     */
    private int cellAt(float x, float y, int rows, float size, float radius) {
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - cellX(column, size);
                float dy = y - cellY(row, size);
                if (dx * dx + dy * dy <= radius * radius) {
                    return row * 3 + column;
                }
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int accent = ThemeManager.getInstance().getTheme() != null
                ? ThemeManager.getInstance().getTheme().getThemeColor() : Color.rgb(0x33, 0x99, 0xFF);
        int text = ThemeManager.getInstance().getTheme() != null
                ? ThemeManager.getInstance().getTheme().getTextColor() : Color.DKGRAY;
        // An error turns the prompt, the pattern line and the selected or filled dots red.
        int shown = error ? Color.rgb(0xE5, 0x39, 0x35) : accent;
        textPaint.setColor(error ? shown : text);
        canvas.drawText(prompt, getWidth() / 2f, topOffset + textPaint.getTextSize() * 1.5f, textPaint);
        if (mode == MODE_NO_PASSWORD) {
            return;
        }
        if (style == STYLE_NUMBER) {
            drawPad(canvas, shown, text);
        } else {
            drawPattern(canvas, shown, text);
        }
    }

    private void drawPattern(Canvas canvas, int accent, int text) {
        float size = cellSize(3);
        float dot = size * 0.08f;
        linePaint.setColor(accent);
        path.reset();
        for (int i = 0; i < pattern.size(); i++) {
            int cell = pattern.get(i);
            float x = cellX(cell % 3, size);
            float y = cellY(cell / 3, size);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // While a finger is down, the path runs on from the last dot to the finger.
        if (!pattern.isEmpty() && touchX >= 0) {
            path.lineTo(touchX, touchY);
        }
        canvas.drawPath(path, linePaint);
        for (int cell = 0; cell < 9; cell++) {
            boolean on = pattern.contains(cell);
            dotPaint.setColor(on ? accent : text);
            canvas.drawCircle(cellX(cell % 3, size), cellY(cell / 3, size), on ? dot * 1.6f : dot, dotPaint);
        }
    }

    private void drawPad(Canvas canvas, int accent, int text) {
        // Five rows: one for the entered-digit dots and four for the keys.
        float size = cellSize(5);
        // Entered digits show as filled dots in the first row.
        float dot = size * 0.08f;
        float gap = dot * 4;
        // Centres the four dots, which span three gaps of four dot radii each.
        float start = getWidth() / 2f - gap * (PIN_LENGTH - 1) / 2f;
        for (int i = 0; i < PIN_LENGTH; i++) {
            dotPaint.setColor(i < input.length() ? accent : text);
            dotPaint.setStyle(i < input.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + gap * i, cellY(0, size), dot, dotPaint);
        }
        dotPaint.setStyle(Paint.Style.FILL);
        // Reset because onDraw may have left the prompt's error colour in this paint.
        textPaint.setColor(text);
        for (int i = 0; i < KEYS.length; i++) {
            int key = KEYS[i];
            String label = key >= 0 ? String.valueOf(key) : key == -1 ? "C" : "\u232B";
            float x = cellX(i % 3, size);
            // Subtracting half of descent plus ascent centres the label vertically on the cell;
            // key rows start at 1 because row 0 holds the dots.
            float y = cellY(i / 3 + 1, size) - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(label, x, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_NO_PASSWORD) {
            // Returning true for the down event is what lets the up event arrive here.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && callback != null) {
                callback.onSetPasswordClick();
            }
            return true;
        }
        if (lockedOut() || error) {
            return true;
        }
        return style == STYLE_NUMBER ? touchPad(event) : touchPattern(event);
    }

    private boolean touchPad(MotionEvent event) {
        // Keys act only on release; other events are consumed so the up event still arrives.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        float size = cellSize(5);
        // Moving y up by one cell skips the dot row, so key rows count from 0 and the index maps
        // straight into KEYS: row 3, column 1 gives 10, the 0 key. The hit circle spans half a
        // cell, so touches in cell corners miss.
        int cell = cellAt(event.getX(), event.getY() - size, 4, size, size / 2f);
        if (cell < 0 || cell >= KEYS.length) {
            return true;
        }
        int key = KEYS[cell];
        if (key == -1) {
            clearInput();
            if (callback != null) {
                callback.onPasswordCleared();
            }
        } else if (key == -2) {
            if (input.length() > 0) {
                input.setLength(input.length() - 1);
            }
        } else if (input.length() < PIN_LENGTH) {
            input.append(key);
            if (input.length() == PIN_LENGTH) {
                complete(input.toString());
            }
        }
        invalidate();
        return true;
    }

    private boolean touchPattern(MotionEvent event) {
        float size = cellSize(3);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts a new pattern, then falls through so the dot under the
                // first touch is caught too.
                pattern.clear();
                // fall through
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                // A dot counts only within 0.35 of a cell of its centre, and each dot is taken
                // once.
                int cell = cellAt(touchX, touchY, 3, size, size * 0.35f);
                if (cell >= 0 && !pattern.contains(cell)) {
                    pattern.add(cell);
                }
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                // Four or more dots are submitted, one to three show the too-short error, and a
                // gesture that hit no dot is dropped silently.
                if (pattern.size() >= MIN_PATTERN) {
                    StringBuilder code = new StringBuilder();
                    for (int c : pattern) {
                        // Cells 0 to 8 become digits 1 to 9: down the left column and then right
                        // along the bottom (cells 0, 3, 6, 7) gives 1478.
                        code.append(c + 1);
                    }
                    complete(code.toString());
                } else if (!pattern.isEmpty()) {
                    showError(com.prisario.gallery.R.string.lock_too_short);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the partial pattern without showing an error.
                touchX = touchY = -1;
                pattern.clear();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
