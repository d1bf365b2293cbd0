/*
 * Lets the user start a subtitle search for a video. A file name is prefilled from the ImageEntity
 * path and the chosen languages appear as a clickable span. On download it builds a
 * SubtitleRequest, shows a SubtitleDownloadDialog and passes that dialog to
 * SubtitleDownloader.search as the callback. Button taps and taps on the two clickable spans all
 * reach the single onClick, which dispatches on view id. setLanguages fills the languages field at
 * view creation and again after the picker returns, and the resumePlayback flag decides whether
 * dismissal resumes ImageCache.
 */
package app.dialog;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.res.ViewIds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.country.Language;

import cache.ImageCache;
import app.subtitle.SubtitleDownloader;
import app.subtitle.SubtitleLanguages;
import app.text.ClickableColorSpan;
import theme.ThemeManager;
import app.ui.TipHelper;
import app.util.DebugFlags;
import app.util.EditTextUtil;
import util.ToastUtil;

import java.io.File;
import java.util.List;

public class SubtitleSearchDialog extends BaseDialogFragment implements View.OnClickListener {
    private final ImageEntity imageEntity;
    private View backgroundView;
    private EditText fileNameInput;
    private TextView languagesView;
    /**
     * Language list last passed to setLanguages. onCreateView sets it before returning, so it is
     * filled before the download button can be tapped.
     */
    private List languages;
    private TextView linkView;
    /**
     * Starts true and is cleared once a search starts, so the dismiss handler then skips resuming
     * ImageCache.
     */
    private boolean resumePlayback = true;

    public SubtitleSearchDialog(Context context, ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
    }

    /**
     * Builds "label: A,B" and makes only the names part a themed clickable span with
     * SPAN_EXCLUSIVE_INCLUSIVE (34). For example, label "Languages" with English and French gives
     * "Languages: English,French", and the span covers 11 to 25. An empty list leaves an empty
     * span at the end. languagesView must already be assigned.
     */
    private void setLanguages(List list) {
        StringBuilder sb = new StringBuilder(activity.getResources().getString(StringIds.languages_label) + ": ");
        int length = sb.length();
        languages = list;
        for (int i = 0; i < languages.size(); i++) {
            sb.append(((Language) languages.get(i)).getName());
            // Commas go only between names, never after the last one.
            if (i != languages.size() - 1) {
                sb.append(",");
            }
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
        ClickableColorSpan span = new ClickableColorSpan(ThemeManager.getInstance().getTheme().getThemeColor());
        span.setOnClickListener(this);
        spannableStringBuilder.setSpan(span, length, sb.length(), 34);
        languagesView.setText(spannableStringBuilder);
    }

    /**
     * Formats link_format with the host text and makes the host clickable. If the formatted string
     * lacks the host, the span starts at 0 instead; for example, a host at index 6 gives a span
     * from 6 to 27.
     */
    private CharSequence createLinkText() {
        String string = activity.getResources().getString(StringIds.link_format, new Object[]{"www.opensubtitles.org"});
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        ClickableColorSpan span = new ClickableColorSpan(ThemeManager.getInstance().getTheme().getThemeColor());
        span.setOnClickListener(this);
        int indexOf = string.indexOf("www.opensubtitles.org");
        if (indexOf < 0) {
            indexOf = 0;
        }
        // 21 is the length of the host text
        spannableStringBuilder.setSpan(span, indexOf, indexOf + 21, 34);
        return spannableStringBuilder;
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        // Cleared after a search starts, so closing the dialog at that point does not resume
        // ImageCache, even for a playing VideoPlayActivity.
        if (resumePlayback) {
            BActivity baseActivity = this.activity;
            if ((baseActivity instanceof VideoPlayActivity) && ((VideoPlayActivity) baseActivity).wasPlaying()) {
                ImageCache.getInstance().resume();
            }
        }
    }

    @Override
    protected final int getWindowHeight(Configuration configuration) {
        return -1;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isCancelableOutside() {
        return true;
    }

    @Override
    protected boolean isDimBehind() {
        return true;
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    @Override
    protected void onApplyWindowParams(WindowManager.LayoutParams layoutParams) {
        // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES. The field exists only from API 28, so it
        // is set only there, before the base class receives the params.
        if (Build.VERSION.SDK_INT >= 28) {
            layoutParams.layoutInDisplayCutoutMode = 1;
        }
        super.onApplyWindowParams(layoutParams);
    }

    public void openLink(Activity activity, String str) {
        TipHelper.show(activity, str);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.downloadButton) {
            String fileName = EditTextUtil.getText(fileNameInput, true);
            // An empty name stops here with a toast and leaves the dialog open for correction.
            if (TextUtils.isEmpty(fileName)) {
                ToastUtil.show(this.activity, StringIds.file_name_empty);
                return;
            }
            // The request carries the entity, the languages currently shown, the entered name and
            // a fixed app name string.
            SubtitleRequest subtitleRequest = new SubtitleRequest().setImageEntity(imageEntity).setLanguages(languages).setFileName(fileName).setAppName("sampleplayer");
            // No subtitle has been chosen yet, so the progress dialog gets null and is used as the
            // search callback.
            SubtitleDownloadDialog subtitleDownloadDialog = new SubtitleDownloadDialog(this.activity, subtitleRequest, null);
            subtitleDownloadDialog.show();
            SubtitleDownloader.search(this.activity, subtitleRequest, subtitleDownloadDialog);
            BActivity baseActivity = this.activity;
            openLink(baseActivity, baseActivity.getString(StringIds.download_started));
            // This dialog is not dismissed here; clearing the flag stops a later dismissal from
            // resuming ImageCache.
            resumePlayback = false;
        } else if (id != ViewIds.cancelButton) {
            // The languages span opens the picker, and the picked list is fed back through
            // setLanguages, which redraws the span and replaces the list the next request will
            // use.
            if (id == ViewIds.languagesText) {
                DialogHelper.showDialogWithCallback(this.activity, list -> setLanguages(list));
            } else if (id == ViewIds.linkText) {
                linkView.setText(linkView.getText());
                // The browser application id extra carries this package name, which browsers use
                // to reuse one window per calling app.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.opensubtitles.org"));
                intent.putExtra("com.android.browser.application_id", this.activity.getPackageName());
                // A failure to start, such as no app handling VIEW, is swallowed and logged only
                // when DebugFlags.enabled is set.
                try {
                    this.activity.startActivity(intent);
                } catch (Exception e) {
                    if (DebugFlags.enabled) {
                        DebugFlags.log("Exception", e.toString());
                    }
                }
            }
        } else {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = LayoutInflater.from(this.activity).inflate(LayoutIds.layoutSubtitleSearch, null);
        this.linkView = (TextView) inflate.findViewById(ViewIds.linkText);
        // LinkMovementMethod is what lets taps reach the ClickableColorSpan; without it the link
        // text would not respond.
        this.linkView.setMovementMethod(LinkMovementMethod.getInstance());
        this.linkView.setText(createLinkText());
        this.backgroundView = inflate.findViewById(ViewIds.backgroundLayout);
        this.backgroundView.setBackgroundResource(ResourceIds.dialogBackground);
        this.languagesView = (TextView) inflate.findViewById(ViewIds.languagesText);
        this.languagesView.setMovementMethod(LinkMovementMethod.getInstance());
        this.fileNameInput = (EditText) inflate.findViewById(ViewIds.fileNameEdit);
        // Input is capped at 80 characters.
        EditTextUtil.limitLength(this.fileNameInput, 80);
        // Prefilled with the last path segment, so "/sdcard/Movies/clip.mp4" becomes "clip.mp4".
        this.fileNameInput.setText(new File(imageEntity.getPath()).getName());
        // The selection highlight color follows whether the current theme is dark.
        if (ThemeManager.getInstance().getTheme().isDark()) {
            fileNameInput.setHighlightColor(fileNameInput.getResources().getColor(ColorIds.highlightColorDark));
        } else {
            fileNameInput.setHighlightColor(fileNameInput.getResources().getColor(ColorIds.highlightColorLight));
        }
        inflate.findViewById(ViewIds.cancelButton).setOnClickListener(this);
        inflate.findViewById(ViewIds.downloadButton).setOnClickListener(this);
        // Runs after languagesView and its movement method are set, since setLanguages writes the
        // span into that view.
        setLanguages(SubtitleLanguages.getSelected());
        setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Full-size window (MATCH_PARENT both ways), centered with gravity 17, and drawn behind
        // the system bars.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(-1, -1);
            window.setGravity(17);
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    protected final int getWindowWidth(Configuration configuration) {
        return -1;
    }
}
