package com.prisario.base.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Root of every screen. {@link #onCreate} runs a fixed sequence: the pre-create hooks
 * ({@link #interceptCreate} and the names after it; a true result means the screen has ended
 * itself and nothing more is built), then {@link #initActivity}, which styles the window, sets the
 * content from {@link #createContentView()} (by default the layout {@link #getLayoutId()}), keeps
 * it in {@link #rootView}, sets up the toolbar when the screen asks for one, and then hands the
 * views to the subclass hooks ({@link #initContentView}, {@link #initView}, {@link #initViews},
 * {@link #onCreateViews}, {@link #onViewReady}; a subclass overrides the one it uses) before
 * {@link #onViewsInitialized()}. It also carries a small background loader
 * ({@link #loadData} -> {@link #loadInBackground} -> {@link #onLoadFinished}).
 */
public abstract class BActivity extends AppCompatActivity {
    /**
     * The screen's content view, set in initActivity.
     */
    protected View rootView;
    /**
     * The same view as {@link #rootView}, under the name the gallery screens use.
     */
    protected View contentRoot;
    /**
     * This screen, for code that keeps a reference to "the activity".
     */
    public BActivity mActivity;
    /**
     * The support action bar when the screen has a toolbar, else null.
     */
    protected ActionBar actionBar;
    /**
     * The toolbar found in the layout when the screen asks for one, else null.
     */
    protected Toolbar supportToolbar;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Executor defaultExecutor;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        if (!isTitleBarShown()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        if (interceptCreate(savedInstanceState)) {
            // The screen has ended itself (missing input, not the task root, ...).
            return;
        }
        initActivity(savedInstanceState);
    }

    // ---- pre-create hooks: read the intent before any view exists; true stops the creation ----
    // A screen overrides the one it uses; each default passes on to the next.

    protected boolean interceptCreate(Bundle savedInstanceState) {
        return onPrepare(savedInstanceState);
    }

    protected boolean onPrepare(Bundle savedInstanceState) {
        return initParams(savedInstanceState);
    }

    protected boolean initParams(Bundle savedInstanceState) {
        return beforeSetContentView(savedInstanceState);
    }

    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        return beforeCreate(savedInstanceState);
    }

    protected boolean beforeCreate(Bundle savedInstanceState) {
        return parseIntent(savedInstanceState);
    }

    protected boolean parseIntent(Bundle savedInstanceState) {
        return readIntent(savedInstanceState);
    }

    protected boolean readIntent(Bundle savedInstanceState) {
        return readIntentExtras(savedInstanceState);
    }

    protected boolean readIntentExtras(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Styles the window, sets the content and runs the view hooks. Subclasses that override this
     * call super at the end of their own setup.
     */
    protected void initActivity(Bundle savedInstanceState) {
        setupWindow();
        rootView = createContentView();
        contentRoot = rootView;
        if (rootView != null) {
            setContentView(rootView);
        }
        if (isToolbarEnabled()) {
            setupToolbar();
        }
        if (actionBar == null) {
            actionBar = getSupportActionBar();
        }
        initContentView(rootView, savedInstanceState);
        initView(rootView, savedInstanceState);
        initViews(rootView, savedInstanceState);
        onCreateViews(rootView, savedInstanceState);
        onViewReady(rootView, savedInstanceState);
        initBottomBar();
        if (isBackEnabled()) {
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(true);
            }
        }
        onViewsInitialized();
    }

    /**
     * The layout resource of the screen. The default asks {@link #getLayoutResId()}.
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Inflates {@link #getLayoutId()}; a screen without a layout gets an empty frame.
     */
    protected View createContentView() {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return new android.widget.FrameLayout(this);
        }
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    // ---- view hooks, called in this order with the content view ----

    protected void initContentView(View rootView, Bundle savedInstanceState) {
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    protected void initViews(View view, Bundle savedInstanceState) {
    }

    protected void onCreateViews(View rootView, Bundle savedInstanceState) {
    }

    protected void onViewReady(View rootView, Bundle savedInstanceState) {
    }

    /**
     * Called after every view hook has run.
     */
    protected void onViewsInitialized() {
    }

    /**
     * Wires the selection bottom bar once the views exist. The default asks
     * {@link #setupBottomBar()}.
     */
    protected void initBottomBar() {
        setupBottomBar();
    }

    protected void setupBottomBar() {
    }

    /**
     * Loads the screen's data again from the start.
     */
    protected void reloadData() {
        loadData(null);
    }

    // ---- window and toolbar ----

    /**
     * False hides the window title before the content is set.
     */
    protected boolean isTitleBarShown() {
        return true;
    }

    /**
     * True lets the content draw behind a transparent status bar.
     */
    protected boolean isFullScreenLayout() {
        return false;
    }

    /**
     * True hides the status and navigation bars until the user swipes them in.
     */
    public boolean isImmersive() {
        return false;
    }

    /**
     * Whether the status bar icons are dark (for a light status bar).
     */
    protected boolean isStatusBarLight() {
        return false;
    }

    /**
     * Whether the navigation bar icons are dark (for a light navigation bar).
     */
    protected boolean isNavigationBarLight() {
        return false;
    }

    /**
     * Whether the screen's system bars follow the app theme (BaseActivity applies the colours).
     */
    protected boolean shouldApplySystemBarTheme() {
        return false;
    }

    /**
     * Applies the window flags the screen asks for: full-screen layout, immersive mode and the
     * light or dark bar icons.
     */
    public void setupWindow() {
        Window window = getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isFullScreenLayout() || isImmersive()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (isImmersive()) {
            window.setNavigationBarColor(Color.BLACK);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (isStatusBarLight()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            if (isNavigationBarLight()) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
        if (isSecureScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * True keeps the screen out of screenshots and the recent-apps preview (the lock screen).
     */
    protected boolean isSecureScreen() {
        return false;
    }

    /**
     * Whether the screen uses a toolbar from its layout as its action bar. The default asks
     * {@link #hasToolbar()}.
     */
    protected boolean isToolbarEnabled() {
        return hasToolbar();
    }

    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Whether a gallery screen sets up its custom toolbar layout.
     */
    protected boolean shouldInitToolbar() {
        return true;
    }

    /**
     * Whether the screen's toolbar shows a back icon.
     */
    protected boolean hasBackIcon() {
        return true;
    }

    /**
     * Whether the screen offers its menus (the "more" button and overflow).
     */
    public boolean isMenuEnabled() {
        return true;
    }

    /**
     * True for the app's main screen (the tabs).
     */
    public boolean isMainPage() {
        return false;
    }

    /**
     * True for the search screen.
     */
    protected boolean isSearchPage() {
        return false;
    }

    /**
     * True when the screen shows or picks items of the private vault as well.
     */
    protected boolean isPrivateMode() {
        return false;
    }

    /**
     * True when the screen lets the user change its items (rename, move, delete).
     */
    protected boolean allowsEditing() {
        return false;
    }

    /**
     * True when the screen lets the user select several items.
     */
    protected boolean isSelectionEnabled() {
        return false;
    }

    /**
     * Redraws the selection marks after the selection changed elsewhere.
     */
    public void refreshSelection() {
    }

    /**
     * The entries of the screen's "more" menu when the screen builds them itself; null lets the
     * menu use the screen's default list.
     */
    public java.util.List getMoreMenuItems() {
        return null;
    }

    /**
     * Whether the toolbar shows a back arrow that leaves the screen.
     */
    protected boolean isBackEnabled() {
        return false;
    }

    /**
     * Finds the first {@link Toolbar} of the content and makes it the action bar.
     */
    private void setupToolbar() {
        supportToolbar = findToolbar(rootView);
        if (supportToolbar == null) {
            return;
        }
        try {
            setSupportActionBar(supportToolbar);
        } catch (IllegalStateException e) {
            // The window theme already supplies an action bar; that one is used instead.
        }
        actionBar = getSupportActionBar();
        if (actionBar != null && isBackEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (isBackEnabled()) {
            supportToolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isBackEnabled()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The fragment manager the screen's dialog fragments are shown with.
     */
    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    // ---- background loading ----

    /**
     * Starts a load with {@code param} on the shared background executor.
     */
    protected void loadData(Object param) {
        executeLoad(getDefaultExecutor(), param);
    }

    /**
     * Runs {@link #loadInBackground} on {@code executor} and hands the result to
     * {@link #onLoadFinished} on the main thread, unless the screen has been destroyed by then.
     */
    protected void executeLoad(Executor executor, final Object param) {
        executor.execute(() -> {
            final Object result = loadInBackground(param);
            mainHandler.post(() -> {
                if (!destroyed && !isFinishing()) {
                    onLoadFinished(param, result);
                }
            });
        });
    }

    protected Object loadInBackground(Object param) {
        return null;
    }

    protected void onLoadFinished(Object param, Object result) {
    }

    private static synchronized Executor getDefaultExecutor() {
        if (defaultExecutor == null) {
            defaultExecutor = Executors.newCachedThreadPool();
        }
        return defaultExecutor;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
