package app.popup;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import app.base.BaseDialog;

/**
 * Asks for the name of the file an edited video is saved as, next to the original: it proposes
 * "name_cut.ext", refuses an empty name or one that is already taken, and hands the full path to
 * its {@link PreviewListener}.
 */
public class PreviewDialog extends BaseDialog {
    /**
     * Receives the chosen output path.
     */
    public interface PreviewListener {
        void onPathChosen(String path);
    }

    private final ImageEntity entity;
    private final PreviewListener listener;
    private EditText nameInput;

    public PreviewDialog(Context context, ImageEntity entity, PreviewListener listener) {
        super(context);
        this.entity = entity;
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        LinearLayout root = column(20);
        nameInput = new EditText(context);
        nameInput.setSingleLine(true);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setText(proposedName());
        nameInput.setSelectAllOnFocus(true);
        root.addView(nameInput);
        root.addView(buttonRow(12, textButton(R.string.cancel, 16, v -> dismiss()), textButton(R.string.ok, 16, v -> onConfirm())));
        return root;
    }

    @Override
    protected boolean isInputDialog() {
        return true;
    }

    private String baseName() {
        String name = new File(entity.getPath()).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private String extension() {
        String name = new File(entity.getPath()).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : ".mp4";
    }

    private String proposedName() {
        return baseName() + "_cut";
    }

    private void onConfirm() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name) || name.contains("/")) {
            nameInput.setError(context.getString(R.string.name_empty));
            return;
        }
        File parent = new File(entity.getPath()).getParentFile();
        File target = new File(parent, name + extension());
        if (target.exists()) {
            nameInput.setError(context.getString(R.string.name_exists));
            return;
        }
        dismiss();
        if (listener != null) {
            listener.onPathChosen(target.getAbsolutePath());
        }
    }
}
