package com.prisario.gallery.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Device administrator of the uninstall protection: while the user keeps it active (security
 * settings), the app cannot be uninstalled without first turning it off. Turning it off asks for
 * confirmation with a warning.
 */
public class UninstallProtectionReceiver extends DeviceAdminReceiver {

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        return context.getString(app.res.R.string.uninstall_protection_warning);
    }
}
