package app.file;

import android.content.Context;
import android.content.Intent;

import util.AppContext;

/**
 * Whether some app on the device can receive several files at once (a multiple send), which
 * copying an album to other devices needs.
 */
public class TransferManager {
    private static final TransferManager INSTANCE = new TransferManager();

    public static TransferManager getInstance() {
        return INSTANCE;
    }

    private TransferManager() {
    }

    public boolean isAvailable() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
