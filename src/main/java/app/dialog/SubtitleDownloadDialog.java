/*
 * Shows a loading view while subtitles are searched for or downloaded, and reacts to the download
 * callbacks for its own request. Each callback first checks SubtitleMatcher against the stored
 * request, so events for other requests are ignored, and then dismisses both this dialog and the
 * shared progress dialog. A search result either opens the subtitle list dialog, passing this
 * object on as its callback, or shows a network toast. A finished download is registered with the
 * media store, written onto the image entity, persisted and announced on the event bus.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;
import event.DataChangeEvent;
import event.EventBus;
import app.data.DataManager;
import app.db.MediaDbManager;
import app.download.SubtitleDownloadCallback;
import cache.ImageCache;
import app.res.LayoutIds;
import app.res.StringIds;
import app.subtitle.SubtitleDownloadedEvent;
import util.ListUtils;
import util.NetworkUtil;
import app.util.SubtitleMatcher;
import util.ToastUtil;
import app.dialog.ProgressDialogs;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/**
 * 字幕下载对话框，用于处理字幕加载和下载状态回调
 */
public class SubtitleDownloadDialog extends BaseDialog implements SubtitleDownloadCallback {
    private final SubtitleRequest request;
    private final SubtitleInfo info;
    /**
     * True when the dialog was built for a specific subtitle; it makes the layout wrap its content
     * in both directions.
     */
    private final boolean hasInfo;


    protected SubtitleDownloadDialog(Context context, SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo) {
        super(context);
        this.request = subtitleRequest;
        this.info = subtitleInfo;
        this.hasInfo = subtitleInfo != null;
    }


    public void hideLoadingState() {
        ProgressDialogs.hide();
    }


    @Override
    public void onSubtitlesLoaded(SubtitleRequest subtitleRequest, ArrayList arrayList) {
        // Search results are handled only when no SubtitleInfo was given, and only for the request
        // this dialog was opened for.
        if (info == null && SubtitleMatcher.matches(request, subtitleRequest)) {
            dismiss();
            hideLoadingState();
            if (ListUtils.size(arrayList) > 0) {
                DialogHelper.showSubtitleList(context, subtitleRequest, arrayList, this);
            } else {
                // With no results, the toast text depends on whether the network is connected, and
                // a video player with subtitles enabled also reloads the image cache.
                ToastUtil.showToast(context, NetworkUtil.isConnected(context) ? StringIds.stringNetworkOk : StringIds.stringNetworkError);
                if ((context instanceof VideoPlayActivity) && ((VideoPlayActivity) context).isSubtitleEnabled()) {
                    ImageCache.getInstance().reloadCache();
                }
            }
        }
    }


    @Override
    public void onSubtitleDownloaded(SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo, String outputPath) {
        if (SubtitleMatcher.matches(request, subtitleRequest)) {
            dismiss();
            hideLoadingState();
            String message;
            // A null outputPath means the download failed; in that case only the failure message
            // is shown and nothing is stored.
            if (outputPath != null) {
                Uri insertedUri = null;
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", subtitleInfo.getTitle());
                // MediaStore date_added is stored in seconds, hence the division of the
                // millisecond clock.
                contentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
                contentValues.put("media_type", 0);
                contentValues.put("_data", outputPath);
                // Insert failures are ignored, which leaves insertedUri null for the scan
                // broadcast.
                try {
                    insertedUri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
                } catch (Exception unused) {
                }
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", insertedUri));

                ImageEntity image = subtitleRequest.getImageEntity();
                image.setSubtitlePath(outputPath);
                // A fresh download resets the subtitle state and offset to 0 before the entity is
                // saved.
                image.setSubtitleState(0);
                image.setSubtitleOffset(0);

                // Videos are saved through DataManager and other media through MediaDbManager; the
                // cache update and both events follow in either case.
                if (image.isVideo()) {
                    DataManager.getInstance().saveVideo(image);
                } else {
                    MediaDbManager.getInstance().updateSubtitle(image);
                }

                ImageCache.getInstance().putImage(image);
                EventBus.getDefault().post(new SubtitleDownloadedEvent(subtitleRequest, subtitleInfo, outputPath));
                EventBus.getDefault().post(DataChangeEvent.create(0));
                message = context.getString(StringIds.stringDownloaded, subtitleInfo.getTitle());
            } else {
                message = context.getString(StringIds.stringDownloadFailed, subtitleInfo.getTitle());
            }
            ToastUtil.showText(context, message);
        }
    }

    @Override
    protected Drawable createBackground() {
        // Color 0 is fully transparent in Android's ARGB format, so only the inflated layout is
        // visible.
        return new ColorDrawable(0);
    }


    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(LayoutIds.layoutSubtitleDownload, null);
    }


    @Override
    protected boolean isWrapHeight() {
        return hasInfo;
    }


    @Override
    protected boolean isWrapWidth() {
        return hasInfo;
    }
}
