package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * When the installed version was first seen: the version name and the time it was recorded,
 * kept in preferences. A new version name starts a new record at the current time. The main
 * screen's update prompt waits until a version is 60 days old.
 */
public class UpdateRecord {
    private static final String PREFS = "prisario_app_update_record";

    private final String version;
    private final long recordTime;

    private UpdateRecord(String version, long recordTime) {
        this.version = version;
        this.recordTime = recordTime;
    }

    /** Reads the record, starting a new one when the installed version changed. */
    public static UpdateRecord load(Context context) {
        String current = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            current = info.versionName == null ? String.valueOf(info.versionCode) : info.versionName;
        } catch (Exception ignored) {
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String version = sp.getString("version", null);
        long time = sp.getLong("time", 0L);
        if (!current.equals(version) || time <= 0) {
            version = current;
            time = System.currentTimeMillis();
            sp.edit().putString("version", version).putLong("time", time).apply();
        }
        return new UpdateRecord(version, time);
    }

    public boolean isRecorded() {
        return recordTime > 0;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "UpdateRecord{version=" + version + ", recordTime=" + recordTime + "}";
    }
}
