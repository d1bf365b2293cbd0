package shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.prisario.gallery.activity.PhotoPreviewIntentActivity;

import java.io.File;

/**
 * Pins a shortcut on the home screen that opens the app, or for a photo (type 1) with its path
 * that photo's preview. The type (1 photo, 2 album) and the target path, when set, travel as
 * extras of the shortcut's intent; its id is made from the path; the icon is the given bitmap,
 * or the app icon without one.
 */
public class ShortcutBuilder {
    public static final String EXTRA_TYPE = "shortcut_type";
    public static final String EXTRA_PATH = "shortcut_path";

    private final Context context;
    private int type;
    private String path;

    public ShortcutBuilder(Context context) {
        this.context = context;
    }

    public ShortcutBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public ShortcutBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    /** Whether the launcher accepts pinned shortcuts. */
    public static boolean isSupported(Context context) {
        return context != null && ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /** Asks the launcher to pin the shortcut; false when it cannot. */
    public boolean create(String label, Bitmap icon) {
        if (!isSupported(context)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return false;
        }
        intent.setAction(Intent.ACTION_MAIN);
        if (type == 1 && path != null) {
            // A photo's shortcut opens that photo, as another app's VIEW intent does.
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path)), context, PhotoPreviewIntentActivity.class);
        }
        intent.putExtra(EXTRA_TYPE, type);
        if (path != null) {
            intent.putExtra(EXTRA_PATH, path);
        }
        String id = "shortcut_" + type + "_" + (path != null ? path.hashCode() : label.hashCode());
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(label)
                .setIntent(intent);
        if (icon != null) {
            builder.setIcon(IconCompat.createWithBitmap(icon));
        } else {
            builder.setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon));
        }
        try {
            return ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
        } catch (Exception e) {
            return false;
        }
    }
}
