package app.prefs;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import util.AppContext;

/**
 * A small key-value store kept in its own SharedPreferences file, named by the caller. Values of
 * several keys can be written together in one apply(), optionally removing other keys in the same
 * edit.
 */
public class PreferenceStore {

    private final String name;

    public PreferenceStore(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(name, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Writes every entry in one edit; values are stored by their type (Integer, Long, Boolean, Float, String, string set). */
    public void putAll(Map<String, ?> values) {
        putAllAndRemove(values);
    }

    /** Writes every entry and removes the given keys, in one edit. */
    public void putAllAndRemove(Map<String, ?> values, String... removeKeys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        for (String key : removeKeys) {
            editor.remove(key);
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
    }
}
