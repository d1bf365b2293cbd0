package app.download;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/**
 * Told the results of the subtitle server, on the main thread: the subtitles found for a
 * request (an empty list when none or the server could not be reached), and the end of a
 * download, with the saved file's path (null when it failed).
 */
public interface SubtitleDownloadCallback {
    void onSubtitlesLoaded(SubtitleRequest subtitleRequest, ArrayList arrayList);

    void onSubtitleDownloaded(SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo, String outputPath);
}
