package app.util;

import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.Objects;

/** Tells whether a subtitle search or download result belongs to the request a dialog made. */
public final class SubtitleMatcher {

    private SubtitleMatcher() {
    }

    /** True when {@code result} is the dialog's own {@code request} (same object or equal). */
    public static boolean matches(SubtitleRequest request, SubtitleRequest result) {
        return request != null && Objects.equals(request, result);
    }
}
