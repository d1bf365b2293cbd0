/*
 * Seeds pictures on the Robolectric device, deletes them through the app's delete action, and
 * checks where the files, media database rows and media store entries end up. The tests cover four
 * cases: the trash screen and its full-screen preview restoring one item and emptying the rest,
 * the purge at start of items past the set keeping time, the free-space check before a restore,
 * and immediate deletion when the keeping time is zero. Each test starts from a cleared device and
 * closes its screens afterwards. Delete, restore and remove each go through a confirmation dialog,
 * which confirm clicks.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.MediaActions;
import app.data.DataManager;
import app.db.MediaDbManager;
import app.res.ResourceIds2;
import gallery.adapter.TrashImageAdapter;
import menu.ListItem;
import testing.Device;

/** Delete to the trash, the trash screen, restore, delete for ever, expiry. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    /**
     * One mebibyte in bytes, held as a long so that 400 * MB does not overflow an int.
     */
    private static final long MB = 1024L * 1024L;

    @Before
    public void device() {
        Device.clear();
        // The device (TestMyApplication) grants all-files access; the storage has 400 MB free.
        assertTrue(android.os.Environment.isExternalStorageManager());
        freeSpace(400 * MB);
    }

    @After
    public void closeScreens() {
        Device.closeScreens();
    }

    private static void freeSpace(long bytes) {
        // ShadowStatFs counts 4096-byte blocks, so 400 MB is 102400 blocks, used for the total,
        // free and available counts alike.
        ShadowStatFs.registerStats(Device.storage(), (int) (bytes / 4096), (int) (bytes / 4096), (int) (bytes / 4096));
    }

    private static ImageEntity row(File file) {
        // Looks the row up by absolute path; null means the database no longer holds a file at
        // that path.
        return MediaDbManager.getInstance().getImageByPath(file.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static List<ImageEntity> trash() {
        return DataManager.getInstance().getTrashImages(app.core.AppConfig.TYPE_ALL);
    }

    private static void confirm() {
        // Reads the newest dialog, which must still be open, and confirms through its confirm
        // button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceIds2.dialogConfirm).performClick();
    }

    private static ListItem menuItem(List<ListItem> items, int title) {
        for (ListItem item : items) {
            // A menu item matches when either its id or its text resource equals the given value.
            if (item.getId() == title || item.getTextRes() == title) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void deleteToTrashRestoreAndDeleteForever() throws Exception {
        long now = System.currentTimeMillis();
        File a = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now);
        File b = Device.picture("DCIM/Camera", "IMG_2.jpg", Color.BLUE, now - 1000);
        Device.scan();
        List<ImageEntity> items = new ArrayList<>();
        items.add(row(a));
        items.add(row(b));
        MainActivity main = Device.open(MainActivity.class, null);

        // A one-element array lets the callback lambda record its result.
        boolean[] deleted = new boolean[1];
        MediaActions.deleteImages(main, items, ok -> deleted[0] = ok);
        confirm();
        Device.waitFor(() -> deleted[0]);
        // After the move to the trash, the original files, their rows and their media store
        // entries are all gone, while each trashed copy exists at its trash path and keeps one of
        // the two original paths.
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertNull(row(a));
        assertFalse(Device.inMediaStore(a));
        assertEquals(2, trash().size());
        for (ImageEntity trashed : trash()) {
            assertTrue(new File(trashed.getPath()).exists());
            assertTrue(trashed.getOriginalPath().equals(a.getAbsolutePath()) || trashed.getOriginalPath().equals(b.getAbsolutePath()));
        }

        // The trash entry of the main menu starts TrashActivity; the started intent is checked and
        // then used to build that screen.
        main.onMenuAction(ListItem.of(app.res.StringIds.trash), null);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(TrashActivity.class.getName(), next.getComponent().getClassName());
        TrashActivity trashScreen = Device.open(TrashActivity.class, next);
        RecyclerView grid = trashScreen.findViewById(com.prisario.gallery.R.id.fragment_select_recycle_view);
        Device.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, grid.getVisibility());

        // Open the first trashed item full screen and restore it from there.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Child 0 shows the adapter's first image, so that image's original path is where the
        // restore should put the file back.
        ImageEntity first = (ImageEntity) ((TrashImageAdapter) grid.getAdapter()).getImages().get(0);
        File original = new File(first.getOriginalPath());
        grid.getChildAt(0).performClick();
        Intent previewIntent = Shadows.shadowOf(trashScreen).getNextStartedActivity();
        assertEquals(PhotoPreviewTrashActivity.class.getName(), previewIntent.getComponent().getClassName());
        PhotoPreviewTrashActivity preview = Device.open(PhotoPreviewTrashActivity.class, previewIntent);
        // Restore is picked from the preview's own menu list by its title resource and then
        // confirmed.
        preview.onItemClick(menuItem(preview.getPendingItems(), com.prisario.gallery.R.string.restore_trash), null);
        confirm();
        // The restore brings back the file, its row and its media store entry, and leaves one item
        // in the trash.
        Device.waitFor(() -> original.exists() && trash().size() == 1);
        assertNotNull(row(original));
        assertTrue(Device.inMediaStore(original));
        Device.waitFor(() -> grid.getAdapter().getItemCount() == 1);

        // Empty the trash from its menu: the other item is gone for good.
        ImageEntity last = trash().get(0);
        trashScreen.onItemClick(menuItem(trashScreen.getPendingItems(), com.prisario.gallery.R.string.remove), null);
        confirm();
        Device.waitFor(() -> trash().isEmpty());
        // Removal deletes the trashed copy and does not put the original back.
        assertFalse(new File(last.getPath()).exists());
        assertFalse(new File(last.getOriginalPath()).exists());
        Device.waitFor(() -> grid.getAdapter().getItemCount() == 0);
    }

    /** Puts the files in the trash the way the delete button does. */
    private static void deleteToTrash(MainActivity main, File... files) {
        List<ImageEntity> items = new ArrayList<>();
        for (File file : files) {
            items.add(row(file));
        }
        // done holds the callback's result and is waited on, so the helper returns only after the
        // delete reports success.
        boolean[] done = new boolean[1];
        MediaActions.deleteImages(main, items, ok -> done[0] = ok);
        confirm();
        Device.waitFor(() -> done[0]);
    }

    private static ImageEntity trashed(File original) {
        // Finds the trashed item by the path it was deleted from, or returns null once it has been
        // purged or restored.
        for (ImageEntity item : trash()) {
            if (original.getAbsolutePath().equals(item.getOriginalPath())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void itemsOlderThanTheSetDaysArePurgedAtStart() throws Exception {
        long now = System.currentTimeMillis();
        File old = Device.picture("DCIM/Camera", "old.jpg", Color.RED, now);
        File recent = Device.picture("DCIM/Camera", "recent.jpg", Color.BLUE, now);
        Device.scan();
        deleteToTrash(Device.open(MainActivity.class, null), old, recent);

        // Settings: the trash keeps items 30 days (IntervalDialog).
        com.prisario.gallery.activity.SettingActivity settings =
                Device.open(com.prisario.gallery.activity.SettingActivity.class, null);
        // scan_interval_layout opens the interval dialog, where 30 days is picked and confirmed.
        settings.findViewById(com.prisario.gallery.R.id.scan_interval_layout).performClick();
        Dialog interval = ShadowDialog.getLatestDialog();
        interval.findViewById(ResourceIds2.interval30Layout).performClick();
        interval.findViewById(ResourceIds2.dialogConfirm).performClick();
        assertEquals(30, app.core.AppConfig.trashTime);

        // One day is 86,400,000 ms.
        long day = 24L * 3600 * 1000;
        ImageEntity expired = trashed(old);
        // The old item is backdated by 30 days and one minute, just past the limit; the recent one
        // below is backdated by 30 days less one hour, just inside it.
        expired.setRecycleTime(now - 30 * day - 60_000);
        DataManager.getInstance().updateImage(expired);
        ImageEntity kept = trashed(recent);
        kept.setRecycleTime(now - 30 * day + 3_600_000);
        DataManager.getInstance().updateImage(kept);

        // Opening the main screen again runs the purge, which removes the expired item's file and
        // row and keeps the other.
        Device.open(MainActivity.class, null);
        Device.waitFor(() -> trash().size() == 1);
        assertNull(trashed(old));
        assertFalse(new File(expired.getPath()).exists());
        assertNotNull(trashed(recent));
        assertTrue(new File(kept.getPath()).exists());
    }

    @Test
    public void restoreIsRefusedWithFiftyMegabytesFreeOrLess() throws Exception {
        File a = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
        Device.scan();
        MainActivity main = Device.open(MainActivity.class, null);
        deleteToTrash(main, a);
        Dialog deleteDialog = ShadowDialog.getLatestDialog();

        // 40 MB is 10240 blocks, which is not enough: no confirmation opens, so the latest dialog
        // is still the delete one, and a toast reports the shortage.
        freeSpace(40 * MB);
        MediaActions.restore(main, trash(), null);
        Device.waitFor(() -> true);
        assertEquals(deleteDialog, ShadowDialog.getLatestDialog());
        assertEquals(main.getString(app.res.ResourceIds3.storageNotEnough), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(a.exists());
        assertEquals(1, trash().size());

        // 60 MB is enough, so the restore goes on to its confirmation.
        freeSpace(60 * MB);
        MediaActions.restore(main, trash(), null);
        confirm();
        Device.waitFor(() -> a.exists() && trash().isEmpty());
    }

    @Test
    public void withTrashOffDeleteRemovesAtOnce() throws Exception {
        File a = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
        Device.scan();
        // trashTime is a static setting shared between tests, so the finally block sets it back to
        // 30 even if the delete fails.
        app.core.AppConfig.trashTime = 0;
        try {
            deleteToTrash(Device.open(MainActivity.class, null), a);
        } finally {
            app.core.AppConfig.trashTime = 30;
        }
        // With trashTime at 0, the file, its row and its media store entry are removed, and
        // nothing goes into the trash.
        assertFalse(a.exists());
        assertNull(row(a));
        assertTrue(trash().isEmpty());
        assertFalse(Device.inMediaStore(a));
    }
}
