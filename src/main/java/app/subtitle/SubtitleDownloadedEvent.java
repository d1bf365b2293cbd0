package app.subtitle;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

/**
 * Posted after a subtitle file was downloaded for a video, with the request, the subtitle chosen
 * and the saved file's path; the preview copies the current video's subtitle to its list entry.
 */
public class SubtitleDownloadedEvent {
    public final SubtitleRequest request;
    public final SubtitleInfo info;
    public final String path;

    public SubtitleDownloadedEvent(SubtitleRequest request, SubtitleInfo info, String path) {
        this.request = request;
        this.info = info;
        this.path = path;
    }
}
