/*
 * Shows a full-screen, dimmed dialog listing SubtitleInfo entries in a vertical RecyclerView, lets
 * the user tick one, and on download passes that entry to SubtitleDownloader with a new
 * SubtitleDownloadDialog as the progress callback. The inner adapter and view holders read the
 * dialog's subtitles list and share its selectedSubtitle field: a row click replaces the selection
 * and rebinds every row, so only the matching row shows its check icon. The adapter field is
 * assigned in onCreateView, and row clicks depend on that having run. Dismissal resumes ImageCache
 * only when the host is a VideoPlayActivity that was playing.
 */
package app.dialog;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.res.ViewIds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import cache.ImageCache;
import app.download.SubtitleDownloadCallback;
import app.subtitle.SubtitleDownloader;
import theme.Theme;
import theme.ThemeManager;
import app.ui.TipHelper;
import util.AppContext;
import app.util.ColorUtil;
import util.ListUtils;
import app.util.ObjectUtils;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import storage.PathUtil;

public class SubtitleListDialog extends BaseDialogFragment implements View.OnClickListener {
    private SubtitleAdapter adapter;
    private final SubtitleDownloadCallback downloadCallback;
    /**
     * Entry the user has ticked; null until the first row click and checked by the download button
     * before anything is downloaded. Rows compare it with ObjectUtils.isEqual, so equality rather
     * than identity decides which row shows as selected.
     */
    private SubtitleInfo selectedSubtitle;
    /**
     * Untyped list held by reference from the constructor; rows cast each element to SubtitleInfo
     * when bound, so every element must be one.
     */
    private final List subtitles;
    private final SubtitleRequest request;

    /**
     * Adapter over the outer subtitles list with no copy of its own, so the row count and contents
     * follow that list directly.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        public SubtitleAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(subtitles);
        }

        public void bindItem(SubtitleViewHolder bannerHolder, int i) {
            bannerHolder.bind((SubtitleInfo) subtitles.get(i));
        }

        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
            // only so the row's layout params resolve against it.
            return new SubtitleViewHolder(inflater.inflate(LayoutIds.layoutSubtitleItem, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The payload overload is not overridden, so the "updateState" payload sent on
            // selection changes also ends up here and rebuilds the text as well as the check
            // state.
            bindItem((SubtitleViewHolder) viewHolder, i);
        }
    }

    /**
     * Row holder that renders one entry and turns a tap on the whole row into a change of the
     * dialog's shared selection.
     */
    private class SubtitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView checkIcon;
        private final TextView infoView;
        private SubtitleInfo subtitle;

        public SubtitleViewHolder(View view) {
            super(view);
            this.infoView = (TextView) view.findViewById(ViewIds.subtitleInfoText);
            this.checkIcon = (ImageView) view.findViewById(ViewIds.subtitleCheck);
            view.setOnClickListener(this);
            Theme theme = ThemeManager.getInstance().getTheme();
            // -1 is opaque white as an ARGB int. The check icon's tint list is built once per
            // holder from white and the current theme color, so a later theme change shows only on
            // holders created afterwards.
            this.infoView.setTextColor(-1);
            ImageViewCompat.setImageTintList(this.checkIcon, ColorUtil.createColorStateList(-1, theme.getThemeColor()));
        }

        /**
         * Appends " language,size" to the name and colors only that suffix white with
         * SPAN_EXCLUSIVE_EXCLUSIVE (33). For example, name "ab.srt" (6 chars), language "en" and a
         * size that formats as "2.0 kB" give the suffix " en,2.0 kB" (10 chars), so the span
         * covers indices 6 to 16.
         */
        private CharSequence buildInfoText(SubtitleInfo subtitleInfo) {
            String name = subtitleInfo.getName();
            String str = " " + subtitleInfo.getLanguage() + "," + Formatter.formatFileSize(itemView.getContext(), subtitleInfo.getSize());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name + str);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(-1), name.length(), name.length() + str.length(), 33);
            return spannableStringBuilder;
        }

        private void updateSelectedState() {
            // The icon's selected flag is the only per-row selection state, and it is recomputed
            // from the shared field on every bind.
            this.checkIcon.setSelected(ObjectUtils.isEqual(selectedSubtitle, subtitle));
        }

        public void bind(SubtitleInfo subtitleInfo) {
            // Kept so that clicks and later rebinds compare against the entry this recycled holder
            // currently shows.
            subtitle = subtitleInfo;
            infoView.setText(buildInfoText(subtitleInfo));
            updateSelectedState();
        }

        @Override
        public void onClick(View view) {
            // Tapping the row that is already selected does nothing. Otherwise the new entry is
            // stored and every row is rebound, which clears the old check and sets the new one. No
            // path deselects, so once a row is chosen some row stays selected.
            if (!ObjectUtils.isEqual(selectedSubtitle, subtitle)) {
                selectedSubtitle = subtitle;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateState");
            }
        }
    }

    /**
     * The context argument is not used; the list is stored by reference, so changes made to it
     * elsewhere show up in the rows.
     */
    public SubtitleListDialog(Context context, SubtitleRequest subtitleRequest, ArrayList arrayList, SubtitleDownloadCallback callback) {
        this.request = subtitleRequest;
        this.subtitles = arrayList;
        this.downloadCallback = callback;
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        BActivity baseActivity = this.activity;
        // Any other host, or a player that was not playing, leaves ImageCache untouched.
        if ((baseActivity instanceof VideoPlayActivity) && ((VideoPlayActivity) baseActivity).wasPlaying()) {
            ImageCache.getInstance().resume();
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
        if (Build.VERSION.SDK_INT >= 28) {
            // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, letting the window extend into a
            // cutout on the short edges. The field exists only from API 28, which is why the
            // version check guards it; it is set before the base class receives the params.
            layoutParams.layoutInDisplayCutoutMode = 1;
        }
        super.onApplyWindowParams(layoutParams);
    }

    /**
     * Despite its name, only hands the text to TipHelper.show for the given activity.
     */
    public void openLink(Activity activity, String str) {
        TipHelper.show(activity, str);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.downloadButton) {
            // Download needs a selection. The list dialog closes first, then the progress dialog
            // is shown and also serves as the download callback, with files placed in
            // PathUtil.getSubtitleDir().
            if (selectedSubtitle != null) {
                dismiss();
                SubtitleDownloadDialog subtitleDownloadDialog = new SubtitleDownloadDialog(this.activity, request, selectedSubtitle);
                subtitleDownloadDialog.show();
                SubtitleDownloader.download(this.activity, request, selectedSubtitle, PathUtil.getSubtitleDir(), subtitleDownloadDialog);
                // The queued tip goes to whichever activity AppContext reports on top, which need
                // not be this dialog's host.
                openLink(AppContext.getInstance().getTopActivity(), this.activity.getString(StringIds.download_queued));
                return;
            }
            // With nothing selected the user only gets a toast, and the dialog stays open.
            ToastUtil.show(this.activity, StringIds.no_subtitle_selected);
        } else if (id == ViewIds.cancelButton) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so root layout params come from the container lookups below
        // rather than from a parent.
        View inflate = LayoutInflater.from(this.activity).inflate(LayoutIds.layoutSubtitleList, null);
        View container = inflate.findViewById(ViewIds.subtitleListContainer);
        container.setBackgroundResource(ResourceIds.dialogBackground);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(ViewIds.subtitleRecycler);
        // Orientation 1 is vertical, and the layout is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        recyclerView.setAdapter(adapter = new SubtitleAdapter(LayoutInflater.from(this.activity)));
        // With more than five entries, the container gets a fixed height from
        // DialogHelper.getDialogWidth() instead of its layout height. Five or fewer keep the
        // layout's own height.
        if (subtitles.size() > 5) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.height = DialogHelper.getDialogWidth();
            container.setLayoutParams(layoutParams);
        }
        inflate.findViewById(ViewIds.cancelButton).setOnClickListener(this);
        inflate.findViewById(ViewIds.downloadButton).setOnClickListener(this);
        // The dismiss listener is registered each time the view is built, routing dismissal to the
        // playback check.
        setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // setLayout(-1, -1) is MATCH_PARENT in both directions and gravity 17 is CENTER. Turning
        // off decor fitting lets the content draw behind the system bars.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(-1, -1);
            window.setGravity(17);
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        // Solid window background in the color the base class provides.
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    protected final int getWindowWidth(Configuration configuration) {
        return -1;
    }
}
