/*
 * Shows a privacy policy page in a screen built entirely in code. start stores the config in a
 * static field and launches the activity, and onCreate reads it back, or uses a default
 * PolicyConfig, to build a title bar above a web view. The page loaded is the URL the config gives
 * for the device language. Back first steps through the page history, and the web view is
 * destroyed along with the activity.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import app.policy.PolicyConfig;

/**
 * Shows the privacy policy page in a web view under a title bar with a back button, in the
 * theme colors the settings screen passes in its PolicyConfig.
 */
public class PrivacyPolicyActivity extends Activity {
    /**
     * Shared between start and onCreate. When the activity is created without start having run in
     * this process, it is null and onCreate falls back to a default config.
     */
    private static PolicyConfig pendingConfig;

    private WebView webView;

    /** Opens the policy; the config (which holds a drawable) is handed over in memory. */
    public static void start(Context context, PolicyConfig config) {
        pendingConfig = config;
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        // A context that is not an activity has no task to launch into, so Android needs NEW_TASK
        // for startActivity to work.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PolicyConfig config = pendingConfig != null ? pendingConfig : new PolicyConfig();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (config.getBackground() != null) {
            root.setBackground(config.getBackground());
        }

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // 56 dp converted to pixels; it sets the bar height and both sides of the back button,
        // which keeps the button square.
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        ImageButton back = new ImageButton(this);
        back.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        back.setBackground(null);
        back.setColorFilter(config.getButtonColor());
        back.setOnClickListener(v -> finish());
        bar.addView(back, new LinearLayout.LayoutParams(barHeight, barHeight));
        TextView title = new TextView(this);
        title.setText(config.getTitle());
        title.setTextColor(config.getTitleColor());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // A width of 0 with weight 1 lets the title take all the bar width the button leaves.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        webView = new WebView(this);
        // With a WebViewClient set, links open inside this web view instead of in another app.
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 makes the web view fill all the space below the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        String url = config.getUrlFor(Locale.getDefault().getLanguage());
        // With no URL for the language, the web view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
