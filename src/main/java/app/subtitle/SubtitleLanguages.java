package app.subtitle;

import com.lb.country.Language;

import java.util.List;

import app.language.LanguageStore;

/**
 * The languages subtitles are searched in: the ones picked in the language picker.
 */
public final class SubtitleLanguages {

    private SubtitleLanguages() {
    }

    public static List<Language> getSelected() {
        return LanguageStore.getSelectedLanguages();
    }
}
