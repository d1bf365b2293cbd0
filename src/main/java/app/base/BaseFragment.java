package app.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dialog.BackPressedCallback;
import app.dialog.MessageDialog;
import event.EventBus;

/**
 * Base of the editor's tool panels (crop, frame, mosaic, font shop). The base inflates
 * {@link #getLayoutId()} and hands the view to the subclass's setup hook ({@link #setupView},
 * {@link #setupViews} or {@link #onViewCreated(View, LayoutInflater, Bundle)}); it loads the
 * panel's data off the main thread ({@link #loadData()}: {@link #createPreviewData} /
 * {@link #createModel} in the background, then {@link #onDataReady} / {@link #bindFrame}); it
 * takes the back key while shown ({@link #onBackPressed()}, closing the panel by default) and
 * removes itself with {@link #close()}, sliding down when it is a bottom sheet.
 */
public class BaseFragment extends Fragment {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    /**
     * The host screen, set when the panel attaches.
     */
    protected FragmentActivity context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True once the panel has started closing; a second close does nothing.
     */
    protected boolean isClosing;
    private OnBackPressedCallback backCallback;
    private int loadGeneration;
    private boolean pendingRemoval;

    /**
     * The panel's layout resource.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * True for a panel that slides up from the bottom when shown and down when closed.
     */
    protected boolean useBottomSheet() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            this.context = (FragmentActivity) context;
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (!BaseFragment.this.onBackPressed()) {
                        setEnabled(false);
                        ((FragmentActivity) context).getOnBackPressedDispatcher().onBackPressed();
                        setEnabled(isAdded() && !isClosing);
                    }
                }
            };
            ((FragmentActivity) context).getOnBackPressedDispatcher().addCallback(this, backCallback);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view, getLayoutInflater(), savedInstanceState);
        // The panel's @Subscribe methods hear the bus while its view exists.
        EventBus.getDefault().register(this);
        if (useBottomSheet()) {
            view.post(() -> {
                view.setTranslationY(view.getHeight());
                view.animate().translationY(0).setDuration(200).start();
            });
        }
    }

    // ---- setup hooks: a subclass overrides one of them ----

    protected void setupView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        setupViews(view, inflater, savedInstanceState);
    }

    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        onViewCreated(view, inflater, savedInstanceState);
    }

    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    // ---- data ----

    /**
     * Loads the panel's data in the background and binds it on the main thread. A newer load
     * supersedes an older one that has not finished; nothing is bound once the view is gone.
     */
    public void loadData() {
        final Object identity = getArguments();
        final int generation = ++loadGeneration;
        LOADER.execute(() -> {
            Object data;
            try {
                data = createPreviewData(identity);
            } catch (RuntimeException e) {
                data = null;
            }
            final Object result = data;
            mainHandler.post(() -> {
                if (generation == loadGeneration && isAdded() && getView() != null) {
                    onDataReady(identity, result);
                }
            });
        });
    }

    /**
     * Runs in the background: the data for the panel. The default asks {@link #createModel}.
     */
    protected Object createPreviewData(Object identity) {
        return createModel(identity);
    }

    protected Object createModel(Object identity) {
        return null;
    }

    /**
     * Runs on the main thread with the loaded data. The default passes it to {@link #bindFrame}.
     */
    protected void onDataReady(Object identity, Object data) {
        bindFrame(identity, data);
    }

    protected void bindFrame(Object identity, Object data) {
    }

    // ---- back and close ----

    /**
     * Whether the back key is taken by this panel while it is shown.
     */
    protected boolean shouldInterceptBack() {
        return true;
    }

    /**
     * The back key while the panel shows. Returns true when the panel handled it; by default it
     * closes the panel.
     */
    public boolean onBackPressed() {
        if (!shouldInterceptBack() || isClosing) {
            return false;
        }
        close();
        return true;
    }

    /**
     * Asks the user to confirm discarding the panel's changes; {@code callback} runs on confirm.
     */
    protected void showDiscardDialog(final BackPressedCallback callback) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        new MessageDialog(context, context.getString(app.res.ResourceIds3.exit_dialog_title),
                context.getString(app.res.ResourceIds3.exit_message_default), v -> {
            if (callback != null) {
                callback.onConfirm();
            }
        }).show();
    }

    /**
     * Removes the panel from its host, after sliding it down when it is a bottom sheet.
     */
    public void close() {
        if (!isAdded()) {
            return;
        }
        isClosing = true;
        if (backCallback != null) {
            backCallback.setEnabled(false);
        }
        View view = getView();
        if (useBottomSheet() && view != null && view.getHeight() > 0) {
            view.animate().translationY(view.getHeight()).setDuration(200).withEndAction(this::removeSelf).start();
        } else {
            removeSelf();
        }
    }

    private void removeSelf() {
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        if (manager.isStateSaved()) {
            pendingRemoval = true;
            return;
        }
        pendingRemoval = false;
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRemoval) {
            removeSelf();
        }
    }

    @Override
    public void onDestroyView() {
        loadGeneration++;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
