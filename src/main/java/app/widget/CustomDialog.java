/*
 * Shows a prompt dialog whose whole content comes from a Builder that callers fill field by field.
 * CustomDialog.show checks the activity and shows a new dialog; onCreate then builds the content,
 * either by filling an inflated layout through bindFrame or by assembling views in buildFrame, and
 * afterwards sizes the window and paints its rounded background. Buttons in both paths go through
 * bindButton, texts through bindText and custom views through detach. The Builder can also act as
 * a permission rationale, setting its own button and dismiss listeners before showing itself.
 */
package app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import prompt.PromptDialog;

/**
 * The app's prompt dialog (permission rationales, confirmations): an optional icon and title, a
 * message or a custom view, and up to three buttons, styled from a {@link Builder} whose fields
 * the callers fill directly. When {@link Builder#layoutRes} is set, that layout is the dialog's
 * frame and its views with the platform ids ({@code android.R.id.icon}, {@code title},
 * {@code message}, {@code custom}, {@code button1} positive, {@code button2} negative,
 * {@code button3} neutral) are filled; otherwise the frame is built in code.
 */
public class CustomDialog extends Dialog {
    /**
     * Read in onCreate and the helpers it calls, which run on the first show, so builder fields
     * changed after that are not picked up.
     */
    private final Builder builder;

    /**
     * Everything the dialog shows. Colours of 0 keep the defaults; a null text hides its view or
     * button.
     */
    public static class Builder implements PromptDialog.PermissionRationale {
        public final Activity activity;
        public CharSequence title;
        public CharSequence message;
        public View customView;
        public Drawable iconDrawable;
        /**
         * Zero selects the frame built in code by buildFrame.
         */
        public int layoutRes;
        /**
         * Controls both cancelling with the back key and cancelling by a tap outside the dialog.
         */
        public boolean cancelable = true;
        /**
         * When set, the dialog window copies the activity's system UI visibility flags.
         */
        public boolean fullscreen;
        /**
         * When set, the width is 85% of the screen's shorter side capped at 400dp; otherwise the
         * window wraps its content.
         */
        public boolean autoSize = true;
        public boolean showDivider;
        public int dialogStyle;
        public int titleColor;
        /**
         * In pixels, not sp; zero keeps the default text size.
         */
        public float messageSize;
        /**
         * Painted as the window background with 8dp rounded corners, for inflated and coded frames
         * alike.
         */
        public int backgroundColor = Color.WHITE;
        /**
         * Only used by buildFrame, and only when showDivider is set.
         */
        public int dividerColor = 0x1F000000;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public CharSequence neutralText;
        public int positiveColor;
        public int negativeColor;
        public int neutralColor;
        /**
         * These drawables become the buttons' backgrounds, each button getting its own copy when
         * possible.
         */
        public Drawable positiveIcon;
        public Drawable negativeIcon;
        public Drawable neutralIcon;
        /**
         * A null listener makes that button simply dismiss the dialog.
         */
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener neutralListener;
        /**
         * Installed in onCreate, so it runs on every dismissal, including those started by a
         * button.
         */
        public DialogInterface.OnDismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * A builder with OK and Cancel; {@code withButtons} false leaves the dialog without
         * buttons.
         */
        public static Builder create(Activity activity, boolean withButtons) {
            Builder builder = new Builder(activity);
            if (withButtons) {
                builder.positiveText = activity.getString(android.R.string.ok);
                builder.negativeText = activity.getString(android.R.string.cancel);
            }
            return builder;
        }

        /**
         * Shows this prompt before a permission request: agreeing runs {@code onContinue},
         * cancelling or closing runs {@code onCancel}.
         */
        @Override
        public void showRationale(Activity activity, final Runnable onContinue, final Runnable onCancel) {
            // A one-element array lets the lambdas share a flag; it tells an agreement apart from
            // every other way the dialog closes.
            final boolean[] answered = {false};
            positiveListener = (dialog, which) -> {
                // Set before dismissing so that the dismiss listener, which also runs for this
                // dismissal, sees the answer and skips onCancel.
                answered[0] = true;
                dialog.dismiss();
                if (onContinue != null) {
                    onContinue.run();
                }
            };
            // Cancelling only dismisses; onCancel then comes from the dismiss listener, just as
            // for the back key or a tap outside.
            negativeListener = (dialog, which) -> dialog.dismiss();
            dismissListener = dialog -> {
                if (!answered[0] && onCancel != null) {
                    onCancel.run();
                }
            };
            // Replaces any listeners set earlier on this builder. If the activity is finishing
            // nothing is shown and neither runnable runs.
            CustomDialog.show(activity, this);
        }
    }

    public CustomDialog(Activity activity, Builder builder) {
        super(activity);
        this.builder = builder;
    }

    /**
     * Builds and shows the dialog for {@code builder}, unless the activity is finishing.
     * Returns the dialog, or null when nothing was shown.
     */
    public static CustomDialog show(Activity activity, Builder builder) {
        // Callers get null here and must not assume a dialog exists.
        if (activity == null || activity.isFinishing() || builder == null) {
            return null;
        }
        CustomDialog dialog = new CustomDialog(activity, builder);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content was added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(createContent());
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        Window window = getWindow();
        if (window != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(builder.backgroundColor);
            background.setCornerRadius(dp(8));
            window.setBackgroundDrawable(background);
            WindowManager.LayoutParams lp = window.getAttributes();
            int shortSide = Math.min(getContext().getResources().getDisplayMetrics().widthPixels,
                    getContext().getResources().getDisplayMetrics().heightPixels);
            // Example: a 1080x1920 screen at density 2.625 gives 918 px from 85% and 1050 px from
            // 400dp, so the width is 918; a 1600x2560 screen at density 2 is capped at 800.
            lp.width = builder.autoSize ? Math.min((int) (shortSide * 0.85f), dp(400)) : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // Copying the flags keeps system bars that the fullscreen activity hid from
            // reappearing while the dialog is shown.
            if (builder.fullscreen && builder.activity != null) {
                window.getDecorView().setSystemUiVisibility(
                        builder.activity.getWindow().getDecorView().getSystemUiVisibility());
            }
        }
    }

    private View createContent() {
        if (builder.layoutRes != 0) {
            // Inflated without a parent; the window attributes set in onCreate decide the dialog's
            // size.
            View frame = LayoutInflater.from(getContext()).inflate(builder.layoutRes, null);
            bindFrame(frame);
            return frame;
        }
        return buildFrame();
    }

    /**
     * Fills a frame layout that carries the platform ids.
     */
    private void bindFrame(View frame) {
        // Each lookup returns null when the layout lacks that id, and that part is then skipped.
        ImageView icon = frame.findViewById(android.R.id.icon);
        if (icon != null) {
            icon.setImageDrawable(builder.iconDrawable);
            icon.setVisibility(builder.iconDrawable != null ? View.VISIBLE : View.GONE);
        }
        // The title takes the title colour but keeps its text size; the message takes messageSize
        // but keeps its colour.
        bindText(frame.findViewById(android.R.id.title), builder.title, builder.titleColor, 0);
        bindText(frame.findViewById(android.R.id.message), builder.message, 0, builder.messageSize);
        ViewGroup custom = frame.findViewById(android.R.id.custom);
        if (custom != null) {
            if (builder.customView != null) {
                // A view can have only one parent, so a custom view still attached elsewhere, for
                // example to an earlier dialog, is removed first; addView would throw otherwise.
                detach(builder.customView);
                custom.addView(builder.customView);
                custom.setVisibility(View.VISIBLE);
            } else {
                custom.setVisibility(View.GONE);
            }
        }
        bindButton(frame.findViewById(android.R.id.button1), builder.positiveText, builder.positiveColor,
                builder.positiveIcon, builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
        bindButton(frame.findViewById(android.R.id.button2), builder.negativeText, builder.negativeColor,
                builder.negativeIcon, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
        bindButton(frame.findViewById(android.R.id.button3), builder.neutralText, builder.neutralColor,
                builder.neutralIcon, builder.neutralListener, DialogInterface.BUTTON_NEUTRAL);
    }

    /**
     * Builds the frame in code: icon and title, divider, message or custom view, buttons.
     */
    private View buildFrame() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(20), dp(24), dp(12));
        // The header appears when either an icon or a title is set; with only an icon, bindText
        // hides the empty title.
        if (builder.iconDrawable != null || !TextUtils.isEmpty(builder.title)) {
            LinearLayout header = new LinearLayout(getContext());
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            if (builder.iconDrawable != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(builder.iconDrawable);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(28), dp(28));
                lp.setMarginEnd(dp(12));
                header.addView(icon, lp);
            }
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            bindText(title, builder.title, builder.titleColor, 0);
            header.addView(title);
            root.addView(header);
        }
        if (builder.showDivider) {
            View divider = new View(getContext());
            divider.setBackground(new ColorDrawable(builder.dividerColor));
            // Half a dp but at least one pixel: at density 1, dp(1)/2 is 0 and becomes 1; at
            // density 4 it is 2.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2));
            lp.topMargin = dp(12);
            root.addView(divider, lp);
        }
        // In the coded frame a custom view replaces the message; bindFrame can show both.
        if (builder.customView != null) {
            detach(builder.customView);
            FrameLayout holder = new FrameLayout(getContext());
            holder.addView(builder.customView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(12);
            root.addView(holder, lp);
        } else if (!TextUtils.isEmpty(builder.message)) {
            // Wrapped in a ScrollView so a long message scrolls instead of pushing the buttons out
            // of the dialog.
            ScrollView scroll = new ScrollView(getContext());
            TextView message = new TextView(getContext());
            bindText(message, builder.message, 0, builder.messageSize);
            scroll.addView(message);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(12);
            root.addView(scroll, lp);
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.setPadding(0, dp(16), 0, 0);
        // Added neutral, negative, positive; with end gravity the positive button ends up last, at
        // the end edge.
        addButton(buttons, builder.neutralText, builder.neutralColor, builder.neutralIcon,
                builder.neutralListener, DialogInterface.BUTTON_NEUTRAL);
        addButton(buttons, builder.negativeText, builder.negativeColor, builder.negativeIcon,
                builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, builder.positiveText, builder.positiveColor, builder.positiveIcon,
                builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
        // The bar is left out entirely when no button has text.
        if (buttons.getChildCount() > 0) {
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private void addButton(LinearLayout bar, CharSequence text, int color, Drawable background,
                           DialogInterface.OnClickListener listener, int which) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(64));
        button.setMinHeight(dp(40));
        button.setPadding(dp(12), 0, dp(12), 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(dp(8));
        bar.addView(button, lp);
        // Added to the bar first; bindButton then sets its text, colour, background and click
        // handling.
        bindButton(button, text, color, background, listener, which);
    }

    private void bindButton(View view, CharSequence text, int color, Drawable background,
                            DialogInterface.OnClickListener listener, int which) {
        // A null view means the inflated layout has no view with that id.
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // A non-TextView button, such as an image, gets only visibility, background and click
        // handling.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            if (color != 0) {
                ((TextView) view).setTextColor(color);
            }
        }
        if (background != null) {
            // newDrawable().mutate() gives this button its own drawable state, so pressing it does
            // not change other views sharing the drawable; a drawable without constant state is
            // used directly.
            view.setBackground(background.getConstantState() != null
                    ? background.getConstantState().newDrawable().mutate() : background);
        }
        // With a listener the dialog stays open unless the listener dismisses it, as the rationale
        // listeners do; without one a click only dismisses.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            } else {
                dismiss();
            }
        });
    }

    /**
     * Does nothing for a null view or one that is not a TextView; an empty text hides the view,
     * and color 0 or sizePx 0 keeps the existing value.
     */
    private static void bindText(View view, CharSequence text, int color, float sizePx) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        if (color != 0) {
            textView.setTextColor(color);
        }
        if (sizePx > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private int dp(float value) {
        // Example: dp(24) at density 2.625 is 63 px, and dp(8) is 21 px.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
