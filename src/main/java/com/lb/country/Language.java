package com.lb.country;

import java.util.Locale;

/**
 * A language offered for subtitles: its ISO 639-1 code, its ISO 639-2 code (which the subtitle
 * server takes), its English name and its name in the language shown by the program.
 */
public class Language {

    private final String code;

    public Language(String code) {
        this.code = code;
    }

    /** The two-letter ISO 639-1 code, e.g. "en". */
    public String getCode() {
        return code;
    }

    /** The English name, e.g. "French". */
    public String getName() {
        return new Locale(code).getDisplayLanguage(Locale.ENGLISH);
    }

    /** The name in the current language, e.g. "français" under French. */
    public String getDisplayName() {
        String name = new Locale(code).getDisplayLanguage(Locale.getDefault());
        if (name.isEmpty()) {
            return getName();
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public Locale getLocale() {
        return new Locale(code);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Language && ((Language) o).code.equals(code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
