/*
 * Builds the swatch list once per process. The constructor parses the colour asset, falls back to
 * the built-in thirty colours when that yields nothing, and freezes the result. getInstance
 * creates the single instance under a double-checked lock, and getColors returns that frozen list.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The editor's colour swatches (frames, borders, backgrounds). Read once from the asset
 * "config/colors.xml" when the app has one ({@code <color>#RRGGBB</color>} entries), otherwise
 * the built-in palette below. Every caller gets the same list.
 */
public final class ColorRepository {
    public static final String CONFIG = "config/colors.xml";

    private static final int[] DEFAULT_COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFF607D8B, 0xFF795548,
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800,
            0xFFFF5722, 0xFFFFCDD2, 0xFFF8BBD0, 0xFFE1BEE7, 0xFFBBDEFB,
            0xFFB2EBF2, 0xFFC8E6C9, 0xFFFFF9C4, 0xFFFFE0B2, 0xFFD7CCC8
    };

    private static volatile ColorRepository instance;

    private final List<ColorEntry> colors;

    private ColorRepository(Context context) {
        List<ColorEntry> list = load(context);
        // A missing or unreadable asset and one with no parsable colour all leave the list empty,
        // so each of these cases gets the defaults.
        if (list.isEmpty()) {
            for (int color : DEFAULT_COLORS) {
                list.add(new ColorEntry(color));
            }
        }
        // Made unmodifiable because getColors hands this same list to every caller.
        colors = Collections.unmodifiableList(list);
    }

    public static ColorRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (ColorRepository.class) {
                if (instance == null) {
                    // Prefers the application context and falls back to the given one when that is
                    // null.
                    instance = new ColorRepository(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public List<ColorEntry> getColors() {
        return colors;
    }

    private static List<ColorEntry> load(Context context) {
        List<ColorEntry> list = new ArrayList<>();
        try (InputStream in = context.getAssets().open(CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            boolean inColor = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // Only text directly inside a color element is parsed. Any other start tag,
                    // such as a nested one, clears the flag, and so does every end tag, so
                    // whitespace between elements is never read as a colour.
                    inColor = "color".equals(parser.getName());
                } else if (event == XmlPullParser.TEXT && inColor) {
                    try {
                        list.add(new ColorEntry(Color.parseColor(parser.getText().trim())));
                    } catch (IllegalArgumentException ignored) {
                        // A malformed entry is skipped.
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    inColor = false;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or malformed XML, discards the colours already
            // read, so a half-parsed file is replaced by the defaults rather than kept.
            list.clear();
        }
        return list;
    }
}
