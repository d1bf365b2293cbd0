package app.language;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.AppContext;

/**
 * The subtitle languages: every language offered, and the ones the user picked, kept as a comma
 * separated list of codes in the "app_sp" preferences. Until the user picks, the system language
 * is picked (English when it is not offered).
 */
public class LanguageStore {

    private static final String KEY = "key_subtitle_languages";

    /** ISO 639-1 codes of the languages offered, in the order shown. */
    private static final String[] CODES = {
            "en", "ar", "bg", "ca", "cs", "da", "de", "el", "es", "et", "fa", "fi", "fr", "he",
            "hi", "hr", "hu", "id", "it", "ja", "ko", "lt", "lv", "ms", "nl", "no", "pl", "pt",
            "ro", "ru", "sk", "sl", "sr", "sv", "th", "tr", "uk", "vi", "zh"
    };

    private LanguageStore() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0);
    }

    /** A new list of every language offered. */
    public static List<Language> getAllLanguages() {
        List<Language> list = new ArrayList<>();
        for (String code : CODES) {
            list.add(new Language(code));
        }
        return list;
    }

    private static boolean isOffered(String code) {
        for (String c : CODES) {
            if (c.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** A new, changeable list of the picked languages. */
    public static List<Language> getSelectedLanguages() {
        List<Language> list = new ArrayList<>();
        String stored = prefs().getString(KEY, null);
        if (!TextUtils.isEmpty(stored)) {
            for (String code : stored.split(",")) {
                if (isOffered(code)) {
                    list.add(new Language(code));
                }
            }
        }
        if (list.isEmpty()) {
            String system = Locale.getDefault().getLanguage();
            list.add(new Language(isOffered(system) ? system : "en"));
        }
        return list;
    }

    public static void saveSelectedLanguages(List<Language> languages) {
        StringBuilder sb = new StringBuilder();
        for (Language language : languages) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(language.getCode());
        }
        prefs().edit().putString(KEY, sb.toString()).apply();
    }
}
