package editor;

import android.app.Activity;
import android.content.Intent;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.manager.params.EditorParams;

/** Opens the single-photo editor on the photo in {@code params}, returning under {@code requestCode}. */
public final class PhotoEditorLauncher {

    private PhotoEditorLauncher() {
    }

    public static void start(Activity activity, int requestCode, EditorParams params) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.putExtra(EditorParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
    }
}
