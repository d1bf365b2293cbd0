/*
 * Shows a dialog that asks for a name, checks it as it is typed, and on confirm turns it into a
 * full folder path for the InputCallback. createContentView builds the view once: a storage
 * chooser shown only when at least two volumes are available, plus the input field with its length
 * watcher and character filter. Taps on both buttons and both storage rows go to onClick, which
 * shares absoluteMode, storageRoot and the two option views with createContentView. show() asks
 * for the keyboard after a short delay, and dismissing the dialog hides it again.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.res.ColorIds;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import app.gallery.AlbumLoader;

import callback.InputCallback;

import util.AppStorage;
import app.util.KeyboardUtil;
import util.ToastUtil;

import app.core.MediaUtils;
import app.core.StorageUtils;
import app.core.TextFormats;

import app.base.BaseDialog;

import theme.ThemeManager;

import storage.DeviceCheck;

import java.io.File;
import java.util.List;

/**
 * Dialog used for creating a new file / folder name.
 * It provides:
 * - a text input
 * - options to choose the storage location
 * - confirm / cancel actions
 */
public class FileNameDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Receives the input field once the view is built, and later this dialog together with the
     * full path on a valid confirm.
     */
    private final InputCallback listener;

    /**
     * Stays null until createContentView runs, which is why show() checks it before asking for the
     * keyboard.
     */
    private EditText inputField;



    /**
     * Whether the first storage option is selected; otherwise the path
     * is built under {@link #storageRoot}.
     */
    private boolean absoluteMode = true;

    /**
     * Path of the second storage volume.
     */
    private String storageRoot;

    /**
     * Both option views are assigned only when the storage chooser is shown. Otherwise they stay
     * null, but their rows get no click listener, so onClick never reaches them.
     */
    private ColorImageView absoluteOption;
    private ColorImageView relativeOption;

    public FileNameDialog(Context context, InputCallback listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Filters illegal characters from input.
     *
     * @return null to accept the input, or an empty string if invalid characters were found
     */
    private CharSequence filterInput(
            CharSequence source,
            int start,
            int end,
            Spanned dest,
            int dstart,
            int dend
    ) {
        // Runs as the second InputFilter, so source is the inserted chunk after LengthFilter has
        // trimmed it. Only the new text is checked, not what is already in dest.
        String invalidChars =
                TextFormats.findIllegalChars(source.toString());

        // Both null and empty mean nothing illegal was found, and returning null keeps the
        // insertion as typed.
        if (invalidChars == null || "".equals(invalidChars)) {
            return null; // accept input
        }

        // The toast lists the characters that were reported.
        ToastUtil.show(
                context,
                String.format(
                        context.getString(ResourceIds3.invalidCharsFormat),
                        invalidChars
                )
        );

        // An empty replacement drops the whole inserted chunk. If a pasted string holds even one
        // reported character, none of it is inserted.
        return "";
    }

    /**
     * Hide keyboard when dialog dismisses.
     */
    private void hideKeyboard(DialogInterface dialog) {
        // The DialogInterface parameter exists only so the method fits OnDismissListener as a
        // method reference.
        KeyboardUtil.hide(inputField, context);
    }

    /**
     * Show keyboard for the input field.
     */
    private void showKeyboard() {
        KeyboardUtil.show(inputField, context);
    }

    @Override
    protected View createContentView() {

        View dialogView =
                LayoutInflater.from(context)
                        .inflate(ResourceIdBlockG.fileNameDialog, null);

        /*
         * ---------------- Storage options ----------------
         */

        View storageOptionsLayout =
                dialogView.findViewById(ResourceIds2.storageLayout);

        // Index 0 backs the first option and index 1 the second. Any further volumes are not
        // offered.
        List<String> storagePaths =
                AppStorage.getVolumePaths(context);

        // Needs two or more volumes, and on Android R or later also needs
        // DeviceCheck.hasStorageAccess() to be true. Below R the volume count alone decides.
        boolean canChooseStorage =
                storagePaths.size() >= 2
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                        || DeviceCheck.hasStorageAccess());

        if (!canChooseStorage) {

            // With the chooser hidden, absoluteMode keeps its default of true, so the path built
            // under storageRoot can never be chosen.
            storageOptionsLayout.setVisibility(View.GONE);

        } else {

            // storageRoot is assigned only here, which is the only case where the second option
            // can be picked.
            storageRoot = storagePaths.get(1);

            AppStorage.StorageInfo internalStorage =
                    AppStorage.getStorageInfo(
                            storagePaths.get(0)
                    );

            AppStorage.StorageInfo externalStorage =
                    AppStorage.getStorageInfo(
                            storagePaths.get(1)
                    );

            // Click listeners
            storageOptionsLayout
                    .findViewById(ResourceIds2.internalStorageItem)
                    .setOnClickListener(this);

            storageOptionsLayout
                    .findViewById(ResourceIds2.externalStorageItem)
                    .setOnClickListener(this);

            /*
             * Internal storage option
             */

            ((TextView) storageOptionsLayout
                    .findViewById(ResourceIds2.internalStorageText))
                    .setText(
                            context.getString(
                                    ResourceIds3.internalStorageFormat,
                                    Formatter.formatFileSize(
                                            context,
                                            internalStorage.size
                                    )
                            )
                    );

            absoluteOption =
                    storageOptionsLayout
                            .findViewById(ResourceIds2.internalStorageCheck);

            // Preselected so that the display matches the default absoluteMode of true.
            absoluteOption.setSelected(true);
            absoluteOption.setHighlighted(true);

            /*
             * External storage option
             */

            ((TextView) storageOptionsLayout
                    .findViewById(ResourceIds2.externalStorageText))
                    .setText(
                            context.getString(
                                    ResourceIds3.externalStorageFormat,
                                    Formatter.formatFileSize(
                                            context,
                                            externalStorage.size
                                    )
                            )
                    );

            relativeOption =
                    storageOptionsLayout
                            .findViewById(ResourceIds2.externalStorageCheck);

            relativeOption.setHighlighted(false);
        }

        /*
         * ---------------- Input field ----------------
         */

        inputField =
                dialogView.findViewById(ResourceIds2.dialogInput);

        // Apply highlight color depending on theme
        if (ThemeManager.getInstance().getTheme().isDarkTheme()) {
            inputField.setHighlightColor(
                    inputField.getResources().getColor(
                            ColorIds.highlightDark
                    )
            );
        } else {
            inputField.setHighlightColor(
                    inputField.getResources().getColor(
                            ColorIds.highlightLight
                    )
            );
        }

        // Watch text limit
        inputField.addTextChangedListener(
                new TextWatcher() {

                    // Holds the full text from the most recent onTextChanged, which
                    // afterTextChanged reads.
                    private CharSequence text;

                    @Override
                    public void beforeTextChanged(
                            CharSequence s,
                            int start,
                            int count,
                            int after
                    ) {
                    }

                    @Override
                    public void onTextChanged(
                            CharSequence s,
                            int start,
                            int before,
                            int count
                    ) {
                        text = s;
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        int start = inputField.getSelectionStart();
                        int end = inputField.getSelectionEnd();

                        // LengthFilter(121) lets the text reach 121 characters. Example: with 121
                        // characters and the cursor at 121, the toast shows and the range 120–121
                        // is deleted, leaving 120. A cursor at 0 skips the trim.
                        if (text.length() > 120 && start != 0) {

                            ToastUtil.show(
                                    context,
                                    context.getString(
                                            ResourceIds3.maxLengthFormat,
                                            120
                                    )
                            );

                            // Removes the character just before the cursor, plus any selected
                            // range up to end.
                            editable.delete(start - 1, end);

                            // setText fires this watcher again, but the length is now 120 or less,
                            // so the trim does not repeat. The cursor then moves to the end.
                            inputField.setText(editable);
                            inputField.setSelection(editable.length());
                        }
                    }
                }
        );

        // Input filters
        inputField.setFilters(
                new InputFilter[]{
                        new InputFilter.LengthFilter(121),
                        this::filterInput
                }
        );

        // Give listener access to input
        listener.onInputViewCreated(inputField);

        /*
         * ---------------- Buttons ----------------
         */

        dialogView
                .findViewById(ResourceIds2.dialogConfirm)
                .setOnClickListener(this);

        dialogView
                .findViewById(ResourceIds2.dialogCancel)
                .setOnClickListener(this);

        // Hide keyboard when dialog closes
        setOnDismissListener(this::hideKeyboard);

        return dialogView;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // The dialog stays open on every failed check, so the user can edit the name and confirm
        // again.
        if (id == ResourceIds2.dialogConfirm) {

            if (listener == null) return;

            String inputText =
                    inputField.getText().toString();

            // The dot check runs before the blank check, so ".x" gets its own message. " .x"
            // passes this check because of the leading space.
            if (inputText.startsWith(".")) {

                ToastUtil.show(
                        context,
                        ResourceIds3.nameStartsWithDot
                );

            } else if (!TextUtils.isEmpty(inputText.trim())) {

                String finalPath;

                if (absoluteMode) {

                    // In the first mode the path comes entirely from MediaUtils.getFolder for the
                    // raw input.
                    finalPath =
                            MediaUtils.getFolder(inputText)
                                    .getAbsolutePath();

                } else {

                    // In the second mode the path is joined as plain strings: storageRoot, then
                    // getRootPath() as it is, then a separator, then the input.
                    finalPath =
                            storageRoot
                                    + StorageUtils.getRootPath()
                                    + File.separator
                                    + inputText;
                }

                // A path already known to AlbumLoader is rejected with a toast rather than passed
                // on.
                if (!AlbumLoader.hasAlbumPath(finalPath)) {

                    // This dialog is passed to the callback and is not dismissed here.
                    listener.onInputConfirmed(this, finalPath);

                } else {

                    ToastUtil.show(
                            context,
                            ResourceIds3.nameExists
                    );
                }

            } else {

                ToastUtil.show(
                        context,
                        ResourceIds3.nameEmpty
                );
            }

        } else if (id == ResourceIds2.dialogCancel) {

            // Any exception from dismiss() is swallowed, so a cancel tap never propagates an
            // error.
            try {
                dismiss();
            } catch (Exception ignored) {
            }

        } else if (id == ResourceIds2.internalStorageItem) {

            // First storage option
            absoluteOption.setSelected(true);
            absoluteOption.setHighlighted(true);

            relativeOption.setSelected(false);
            relativeOption.setHighlighted(false);

            // Only absoluteMode decides the path on confirm. The selected and highlighted flags
            // are for display only.
            absoluteMode = true;

        } else if (id == ResourceIds2.externalStorageItem) {

            // Second storage option
            absoluteOption.setSelected(false);
            absoluteOption.setHighlighted(false);

            relativeOption.setSelected(true);
            relativeOption.setHighlighted(true);

            // From here a confirm builds the path from storageRoot.
            absoluteMode = false;
        }
    }

    @Override
    public void show() {

        super.show();

        if (inputField != null) {

            // Requests the keyboard 150 ms after showing, and only if the content view has already
            // created the field.
            inputField.postDelayed(
                    this::showKeyboard,
                    150
            );
        }
    }

    @Override
    protected boolean isInputDialog() {
        return true;
    }
}
