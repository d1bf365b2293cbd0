package app.photoeditor.fragment;

import android.graphics.Bitmap;

import com.prisario.photoeditor.activity.PhotoEditorActivity;

/**
 * The crop tool's "apply and go on" step: the crop just made becomes the editor's bitmap, and the
 * crop tool starts over on it (its old crop settings no longer apply). Run by the editor through
 * {@link PhotoEditorActivity#performAction}.
 */
class ApplyCallback implements Runnable {

    private final CropFragment fragment;

    ApplyCallback(CropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Bitmap result = fragment.getResultBitmap();
        if (result == null || !fragment.isAdded()) {
            return;
        }
        ((PhotoEditorActivity) fragment.requireActivity()).setCurrentBitmap(result);
        fragment.replaceBitmap(result);
    }
}
