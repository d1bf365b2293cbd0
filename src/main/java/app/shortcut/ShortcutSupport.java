package app.shortcut;

import shortcut.ShortcutBuilder;

import util.AppContext;

/**
 * Whether the home screen accepts pinned shortcuts, for the album menu's shortcut entry.
 */
public class ShortcutSupport {
    private static final ShortcutSupport INSTANCE = new ShortcutSupport();

    public static ShortcutSupport getInstance() {
        return INSTANCE;
    }

    private ShortcutSupport() {
    }

    public boolean isSupported() {
        return ShortcutBuilder.isSupported(AppContext.getInstance().getContext());
    }
}
