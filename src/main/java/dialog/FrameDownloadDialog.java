/*
 * The frame comes from the fragment arguments and is read in onCreateDialog, where the dialog also
 * registers for that frame's download address. It unregisters in onDestroyView. Callbacks for
 * other addresses are ignored, and progress is shown only once the views exist.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisario.photoeditor.entity.FrameBean;

import app.download.AppAssets;
import app.res.R;
import downloader.Analytics;
import downloader.DownloadListener;
import image.ImageLoader;

/**
 * Shows a frame's download as it runs: its preview, a progress bar and the percentage. It
 * listens to the frame's download address and closes itself when the download ends (the frame
 * list applies the frame).
 */
public class FrameDownloadDialog extends DialogFragment implements DownloadListener {
    private static final String KEY_FRAME = "key_frame";

    private FrameBean.Frame frame;
    private ProgressBar progressBar;
    private TextView percentView;

    public static FrameDownloadDialog newInstance(FrameBean.Frame frame) {
        FrameDownloadDialog dialog = new FrameDownloadDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_FRAME, frame);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no arguments the frame is null, so nothing is loaded or registered and every
        // callback is ignored.
        frame = getArguments() == null ? null : getArguments().getParcelable(KEY_FRAME);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_frame_download, null);
        ImageView preview = view.findViewById(R.id.download_preview);
        progressBar = view.findViewById(R.id.download_progress);
        percentView = view.findViewById(R.id.download_percent);
        // A maximum of 100 lets the percentage go into the bar unchanged.
        progressBar.setMax(100);
        showProgress(0);
        if (frame != null) {
            ImageLoader.loadUrl(requireContext(), AppAssets.BASE_URL + frame.getPreview(), preview);
            Analytics.addListener(frame.getDownloadPath(), this);
        }
        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void showProgress(int percent) {
        progressBar.setProgress(percent);
        percentView.setText(percent + "%");
    }

    @Override
    public void onDestroyView() {
        if (frame != null) {
            Analytics.removeListener(frame.getDownloadPath(), this);
        }
        super.onDestroyView();
    }

    private boolean isMine(String path) {
        return frame != null && path != null && path.equals(frame.getDownloadPath());
    }

    @Override
    public void onDownloadStart(String path) {
        if (isMine(path) && progressBar != null) {
            showProgress(0);
        }
    }

    @Override
    public void onDownloadProgress(String path, long current, long total) {
        // The total > 0 check avoids a division by zero. For 512 of 2048 bytes the bar shows 25.
        if (isMine(path) && progressBar != null && total > 0) {
            showProgress((int) (current * 100 / total));
        }
    }

    @Override
    public void onDownloadEnd(String path, int result) {
        // The result is not checked, so a failed download closes the dialog too. Dismissing while
        // state loss is allowed covers an end that arrives after the fragment's state was saved.
        if (isMine(path) && isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
