/*
 * Hands the frame screen the swatch list held by ColorRepository, through one lazily created,
 * double-checked singleton. The context from the first call is used only to reach the repository,
 * and later calls ignore theirs.
 */
package app.color;

import android.content.Context;

import java.util.List;

/**
 * The colour frames offered by the frame screen: the editor's colour swatches
 * ({@link ColorRepository}).
 */
public final class ColorPalette {
    private static volatile ColorPalette instance;

    private final ColorRepository repository;

    private ColorPalette(Context context) {
        repository = ColorRepository.getInstance(context);
    }

    public static ColorPalette getInstance(Context context) {
        if (instance == null) {
            synchronized (ColorPalette.class) {
                if (instance == null) {
                    instance = new ColorPalette(context);
                }
            }
        }
        return instance;
    }

    public List<ColorEntry> getColors() {
        return repository.getColors();
    }
}
