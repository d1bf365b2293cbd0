/*
 * Robolectric tests that drive the vault screens the way a user does, and check their results in
 * the stored preferences, the database and the file system. Every screen is started through
 * `open`, which records its controller. `close` then pauses, stops and destroys those controllers
 * after each test, and `reset` empties the tables and the static lock and album state before the
 * next one. Tests type PINs with `enterPin`, which works out touch points on the LockView's drawn
 * pad. They follow screen changes by taking the next started intent from the current activity's
 * shadow and opening it as a new activity. Reflection helpers read private fields such as the
 * vault page, its adapter, an album's presenter and the lock manager's listeners, and `hiddenItem`
 * seeds the vault directly without going through the picker.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.hardware.fingerprint.FingerprintManager;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.receiver.UninstallProtectionReceiver;
import org.robolectric.shadows.ShadowFingerprintManager;
import app.dialog.OptionDialog2;
import app.dialog.PermissionDialog;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import android.widget.TextView;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.entity.ImageEntity;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import app.data.DataManager;
import app.db.MediaDbManager;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.view.lock.LockView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.app.Activity;

import app.core.AppConfig;
import app.core.LockManager;
import app.core.PreferenceStore;
import menu.ListItem;
import testing.Device;

/**
 * The private vault: password and security question, lock and relock, hiding items into
 * the vault and out again, and the security settings, through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /**
     * Controllers of every screen started by `open`, in start order. `close` reads them, and so do
     * tests that take the last entry to pause, stop or resume the screen they have just opened.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Walks from the newest controller back to the oldest, so a screen opened on top of another is
     * torn down before the one beneath it.
     */
    @After
    public void close() {
        // Destroyed screens leave the event bus and the lock's listeners for the next test.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            // Each controller is taken by index rather than by iterator, so the list is read in
            // reverse without being copied.
            ActivityController<?> controller = controllers.get(i);
            // Each lifecycle step runs on its own, and a RuntimeException from it is swallowed. A
            // screen the test already finished or destroyed by hand therefore does not stop its
            // remaining steps or the older controllers from closing.
            for (Runnable step : new Runnable[]{controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    /** Starts a screen as the app does, with the intent the code built (null: a plain one). */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent builds the activity with Robolectric's default launch intent. Otherwise
        // the given intent, usually one taken from a previous screen's started activities, becomes
        // the screen's launch intent with its extras.
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        // Registered before `setup`, so a screen whose setup throws part way is still closed after
        // the test.
        controllers.add(controller);
        // `setup` runs create, start, post-create, resume and visible, so the returned activity is
        // fully laid out and views can be found and measured at once.
        return controller.setup().get();
    }

    /**
     * Runs before each test. `AppConfig.privacyUnlocked` and `AlbumLoader.allGroups` are static,
     * so an unlocked vault or a loaded album list from one test would otherwise carry into the
     * next.
     */
    @Before
    public void reset() {
        // The app database outlives each test's application: start from empty tables.
        for (String table : new String[]{MediaDbManager.T_MEDIA, MediaDbManager.T_VAULT, MediaDbManager.T_VAULT_ALBUMS}) {
            // A null where-clause deletes every row of the table.
            MediaDbManager.getInstance().getDatabase().delete(table, null, null);
        }
        AppConfig.privacyUnlocked = false;
        app.gallery.AlbumLoader.allGroups = null;
        // With the password cleared, each test starts with no PIN until it stores one through
        // `PreferenceStore`.
        LockManager.getInstance().clearPassword();
        // Cleared together with the password, so no lock state from an earlier test reaches this
        // one.
        LockManager.getInstance().removeLockListener();
    }

    /**
     * First-time setup end to end: a PIN entered twice, then the security question, which refuses
     * a missing question, then the forgotten-password path from the locked vault through the
     * answer to a new PIN.
     */
    @Test
    public void passwordAndQuestionAreSetAndAForgottenPasswordIsResetByTheAnswer() throws Exception {
        SetPasswordActivity set = open(SetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class));
        LockView pad = set.findViewById(R.id.lv_container);
        // Before anything is typed, the pad asks for a new password.
        assertEquals(set.getString(R.string.setPasswordTip), pad.getPrompt());
        tap(pad);
        enterPin(pad, "1234");
        // After the first four digits the pad switches to the confirmation prompt rather than
        // saving.
        assertEquals(set.getString(R.string.lock_confirm), pad.getPrompt());
        // The same digits a second time store the PIN, and the screen finishes.
        enterPin(pad, "1234");
        assertEquals("1234", PreferenceStore.getInstance().getSafeNumberPassword());
        assertTrue(set.isFinishing());

        // Saving the first password leads on to the security question.
        Intent next = Shadows.shadowOf(set).getNextStartedActivity();
        assertEquals(SetSecurityActivity.class.getName(), next.getComponent().getClassName());
        SetSecurityActivity question = open(SetSecurityActivity.class, next);
        // The prompt is only the hint: saving with no question chosen is refused.
        ((EditText) question.findViewById(R.id.et_answer)).setText("Rex");
        click(question.findViewById(R.id.tv_bottom_submit));
        // The answer alone is not enough: the toast asks for a question.
        assertEquals(question.getString(R.string.provide_question), ShadowToast.getTextOfLatestToast());
        // Nor with a listed question picked and then erased.
        click(question.findViewById(R.id.iv_options_arrow));
        ((android.widget.ListView) Shadows.shadowOf(question.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        ((EditText) question.findViewById(R.id.et_question)).setText("");
        click(question.findViewById(R.id.tv_bottom_submit));
        // The screen staying open shows that the erased question was refused.
        assertFalse(question.isFinishing());
        ((EditText) question.findViewById(R.id.et_question)).setText("First pet?");
        ((EditText) question.findViewById(R.id.et_answer)).setText("Rex");
        click(question.findViewById(R.id.tv_bottom_submit));
        assertEquals("First pet?", PreferenceStore.getInstance().getQuestion());
        assertEquals("Rex", PreferenceStore.getInstance().getAnswer());
        // Both values are stored exactly as typed, and the screen finishes once they are saved.
        assertTrue(question.isFinishing());

        // Forgotten: the locked vault's overflow leads to the question, the answer to a new password.
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        List<ListItem> items = vault.getPendingItems();
        // The last entry of the locked vault's overflow list is the one this test uses for a
        // forgotten password.
        vault.onMenuItemClick(items.get(items.size() - 1), null);
        next = Shadows.shadowOf(vault).getNextStartedActivity();
        // The "check" extra opens the question screen to test the answer rather than to set a new
        // question.
        assertTrue(next.getBooleanExtra("check", false));
        SetSecurityActivity check = open(SetSecurityActivity.class, next);
        // In check mode the stored question is shown already filled in.
        assertEquals("First pet?", ((EditText) check.findViewById(R.id.et_question)).getText().toString());
        ((EditText) check.findViewById(R.id.et_answer)).setText("Rex");
        click(check.findViewById(R.id.tv_bottom_submit));
        next = Shadows.shadowOf(check).getNextStartedActivity();
        // A right answer starts the password screen with "is_reset", which asks for the new PIN
        // without the old one.
        assertTrue(next.getBooleanExtra("is_reset", false));

        SetPasswordActivity reset = open(SetPasswordActivity.class, next);
        pad = reset.findViewById(R.id.lv_container);
        enterPin(pad, "5678");
        enterPin(pad, "5678");
        assertEquals("5678", PreferenceStore.getInstance().getSafeNumberPassword());
        // Besides storing the new PIN, the reset screen reports RESULT_OK to the screen that
        // opened it.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(reset).getResultCode());
    }

    @Test
    public void vaultOpensByPinAndLocksAgainAfterTheAppWasLeft() throws Exception {
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        // The last controller is the vault's, kept so the test can send the vault away and bring
        // it back.
        ActivityController<?> controller = controllers.get(controllers.size() - 1);
        LockView lock = shownLock(vault);
        assertNotNull("the vault opens locked", lock);
        enterPin(lock, "1234");
        // The lock is hidden a little after the last digit, so the test polls until `shownLock`
        // returns null instead of asserting at once.
        Device.waitFor(() -> shownLock(vault) == null);
        assertTrue(AppConfig.privacyUnlocked);
        // Once unlocked, the page shows the item grid in place of the lock.
        assertNotNull(vault.findViewById(R.id.recyclerView));

        // Leaving the app and coming back (relock on leaving is the default) locks the vault.
        controller.pause().stop();
        // Five seconds of main-looper time pass while the vault is stopped, and any tasks that
        // fall due in that time run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Restart and resume stand for coming back to the app.
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(AppConfig.privacyUnlocked);
        assertNotNull(shownLock(vault));
    }

    @Test
    public void lockedVaultsSettingEntryOpensTheAppSettingsAndKeepsTheVaultLocked() throws Exception {
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        // The entry is found by its title id. Choosing it on the locked vault starts the app
        // settings screen without unlocking.
        vault.onMenuItemClick(menuItem(vault.getPendingItems(), res.ResourceString.ID_SETTING), null);
        Intent next = Shadows.shadowOf(vault).getNextStartedActivity();
        assertEquals(com.prisario.gallery.activity.SettingActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(shownLock(vault));
        assertFalse(AppConfig.privacyUnlocked);
    }

    @Test
    public void lockTipWithNoPasswordOpensThePasswordScreenAndNotTheVault() throws Exception {
        // No password is stored, because `reset` cleared it.
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        tap(shownLock(vault));
        // One second of looper time lets any delayed reaction to the tap run before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(shownLock(vault));
        assertFalse(AppConfig.privacyUnlocked);
        // With no PIN stored, the tap leads to setting one: the password screen is started, the
        // vault finishes, and it stays locked.
        assertEquals(SetPasswordActivity.class.getName(), Shadows.shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vault.isFinishing());
    }

    /** The lock view the vault shows in its page container, or null when it shows content. */
    static LockView shownLock(PrivacyActivity vault) {
        ViewGroup container = vault.findViewById(R.id.ID_PRIVACY_CONTAINER);
        LockView lock = container.findViewById(R.id.lockView);
        return lock != null && lock.isShown() ? lock : null;
    }

    @Test
    public void otherVaultScreensAskForThePinOnTheLockScreenAfterTheAppWasLeft() throws Exception {
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The security settings screen is one of the vault screens that shows no lock itself.
        SecuritySettingActivity settings = open(SecuritySettingActivity.class, new Intent(app, SecuritySettingActivity.class));
        // Drops any intent the settings screen started while opening, so the next intent read is
        // the one started on return.
        Shadows.shadowOf(settings).clearNextStartedActivities();
        ActivityController<?> controller = controllers.get(controllers.size() - 1);
        controller.pause().stop();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        // Coming back to a vault screen other than the vault itself starts the separate lock
        // screen in front of it.
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());

        LockActivity lock = open(LockActivity.class, next);
        LockView pad = lock.findViewById(R.id.lockView);
        enterPin(pad, "9999");
        // A wrong PIN leaves the lock screen open.
        assertFalse(lock.isFinishing());
        // One second passes before the retry, as after every wrong PIN in these tests, so the
        // wrong-PIN state has run its course.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        enterPin(pad, "1234");
        assertTrue(lock.isFinishing());
        // The right PIN finishes the lock screen and removes it from the lock manager's private
        // listener list, read by reflection.
        assertFalse(((List<?>) field(LockManager.getInstance(), LockManager.class, "listeners")).contains(lock));
        // The settings screen behind it stays open.
        assertFalse(settings.isFinishing());

        // Backing out of the lock screen instead closes the vault screen behind it.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        // A second trip away starts a second lock screen, which is opened from the settings
        // screen's newest started intent.
        LockActivity again = open(LockActivity.class, Shadows.shadowOf(settings).getNextStartedActivity());
        // Backing out of the lock screen, instead of unlocking, takes the vault screen down with
        // it.
        again.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void itemsHiddenIntoTheVaultLeaveTheGalleryAndMoveOutAgain() throws Exception {
        // Creates a red picture in the camera folder, with the current time, for the picker to
        // list.
        File photo = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
        Device.scan();
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        // The vault is unlocked by typing the PIN before hiding starts.
        enterPin(shownLock(vault), "1234");
        assertNull(shownLock(vault));
        // The toolbar's add names a new private album, then opens the picker for it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // `clickMenuItem` returns true only when the toolbar item was handled.
        assertTrue(Shadows.shadowOf(vault).clickMenuItem(R.id.ID_ADD));
        // The name typed in the dialog becomes the private album the picker fills.
        enterInLatestDialog(R.id.dialog_input, "Trips", R.id.dialog_confirm);
        Intent next = Shadows.shadowOf(vault).getNextStartedActivity();
        assertEquals(AddPrivacyActivity.class.getName(), next.getComponent().getClassName());

        // The picker: tap the picture on the all-pictures tab, then confirm.
        AddPrivacyActivity add = open(AddPrivacyActivity.class, next);
        // The picker loads its items after opening, so the test polls `firstItem` until a cell
        // with a check box has been bound.
        Device.waitFor(() -> firstItem(add) != null);
        click(firstItem(add));
        click(add.findViewById(R.id.select_confirm));
        // Hiding moves the file, so the test waits for both signs: the original path gone and the
        // vault list no longer empty.
        Device.waitFor(() -> !photo.exists() && !DataManager.getInstance().getPrivacyImages(false).isEmpty());
        List<ImageEntity> hidden = DataManager.getInstance().getPrivacyImages(false);
        assertEquals(1, hidden.size());
        // The vault copy lives at a new path, while the original path is kept on the entry to put
        // the file back later.
        assertTrue(new File(hidden.get(0).getPath()).exists());
        assertEquals(photo.getPath(), hidden.get(0).getOriginalPath());
        assertEquals("Trips", hidden.get(0).getPrivacyAlbum());
        // The hidden picture's row is gone from the media table as well.
        assertEquals(0, MediaDbManager.getInstance().countImages());
        // The hidden copy is kept out of the media store: the scanner is never asked for it.
        assertFalse(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(hidden.get(0).getPath()));

        // Back in the vault, which shows the new album: select everything, move it to another
        // private album, then out of the vault.
        Device.waitFor(() -> albumNames(vault).contains("Trips"));
        selectAllInVault(vault);
        // Stays null if no entry has the move-to title. When several match, the last one found is
        // used.
        ListItem moveTo = null;
        for (Object item : vault.getSelectedImages()) {
            // Titles are int ids here, so `==` compares the ids themselves.
            if (((ListItem) item).getTitle() == res.Strings.moveTo) {
                moveTo = (ListItem) item;
            }
        }
        vault.onMenuItemClick(moveTo, null);
        next = Shadows.shadowOf(vault).getNextStartedActivity();
        MoveToPrivacyAlbumActivity move = open(MoveToPrivacyAlbumActivity.class, next);
        RecyclerView albums = move.findViewById(R.id.recycle);
        Device.waitFor(() -> albums.getChildCount() > 0);
        // The first cell of the move screen's album list opens a name dialog, and confirming
        // "Home" moves the selection to a private album of that name.
        click(albums.getChildAt(0));
        enterInLatestDialog(R.id.dialog_input, "Home", R.id.dialog_confirm);
        // The move screen finishes by itself once the move is done.
        Device.waitFor(move::isFinishing);
        assertEquals("Home", ((ImageEntity) DataManager.getInstance().getPrivacyImages(false).get(0)).getPrivacyAlbum());
        // Hands the vault the move screen's RESULT_OK as if it had returned, so the vault
        // refreshes its page.
        Shadows.shadowOf(vault).receiveResult(next, Activity.RESULT_OK, null);
        // Only "Home" is left, since "Trips" lost its only item to the move.
        Device.waitFor(() -> albumNames(vault).equals(List.of("Home")));

        // The album opens on its own screen with the item in it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView grid = vault.findViewById(R.id.recyclerView);
        View albumCell = null;
        // Scans the grid's visible cells for the album cell by its view holder's class name. When
        // several match, the last one found wins.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildViewHolder(grid.getChildAt(i)).getClass().getSimpleName().equals("GroupViewHolder")) {
                albumCell = grid.getChildAt(i);
            }
        }
        click(albumCell);
        next = Shadows.shadowOf(vault).getNextStartedActivity();
        assertEquals(AlbumPrivacyActivity.class.getName(), next.getComponent().getClassName());
        AlbumPrivacyActivity album = open(AlbumPrivacyActivity.class, next);
        // The subtitle is the photo string formatted with "1", showing that the album screen
        // counts the one item.
        Device.waitFor(() -> album.getString(R.string.photo, "1").contentEquals(((TextView) album.findViewById(R.id.action_bar_subtitle)).getText()));

        // Back in the vault, everything is selected again before moving it out.
        selectAllInVault(vault);
        click(vault.findViewById(R.id.bottomConfirm));
        // The bottom action asks first, and the dialog's positive button confirms.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositive));
        // Moving out restores the original file and leaves the vault list empty.
        Device.waitFor(() -> photo.exists() && DataManager.getInstance().getPrivacyImages(false).isEmpty());
        // The vault copy is removed once the file is back in place.
        assertFalse(new File(hidden.get(0).getPath()).exists());
    }

    @Test
    public void itemsHiddenBeforeAPasswordIsSetGoIntoTheAlbumTheUserNamed() throws Exception {
        Device.picture("DCIM/Camera", "IMG_4.jpg", Color.RED, System.currentTimeMillis());
        Device.scan();
        // The "key_album" extra gives the picker the private album the items are to go into.
        AddPrivacyActivity add = open(AddPrivacyActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddPrivacyActivity.class).putExtra("key_album", "Holiday"));
        ActivityController<?> controller = controllers.get(controllers.size() - 1);
        Device.waitFor(() -> firstItem(add) != null);
        click(firstItem(add));
        click(add.findViewById(R.id.select_confirm));
        // No password yet: the password is set first, and the move runs when the picker is back.
        LockView pad = open(SetPasswordActivity.class, Shadows.shadowOf(add).getNextStartedActivity()).findViewById(R.id.lv_container);
        tap(pad);
        enterPin(pad, "1234");
        enterPin(pad, "1234");
        // Pausing and resuming the picker stands for its return from the password screen, which is
        // when the hiding runs.
        controller.pause().resume();
        Device.waitFor(() -> !DataManager.getInstance().getPrivacyImages(false).isEmpty());
        assertEquals("Holiday", ((ImageEntity) DataManager.getInstance().getPrivacyImages(false).get(0)).getPrivacyAlbum());
    }

    @Test
    public void picturesAddedThroughTheAlbumPickersLandInThePickedPrivateAlbum() throws Exception {
        long now = System.currentTimeMillis();
        File photo = Device.picture("DCIM/Camera", "IMG_2.jpg", Color.BLUE, now);
        Device.scan();
        // One item is already in "Trips", so the vault opens with a single album.
        hiddenItem("trip.jpg", "Trips", 100, now);
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        enterPin(shownLock(vault), "1234");
        Device.waitFor(() -> albumNames(vault).equals(List.of("Trips")));

        // The page's add hint opens the picker with no album; confirming asks which album.
        click(vault.findViewById(R.id.hint));
        AddPrivacyActivity add = open(AddPrivacyActivity.class, Shadows.shadowOf(vault).getNextStartedActivity());
        Device.waitFor(() -> firstItem(add) != null);
        click(firstItem(add));
        click(add.findViewById(R.id.select_confirm));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView albums = picker.findViewById(R.id.groupRecycler);
        // Taps the second row of the album dialog's list. The wait below, which finds two items in
        // "Trips", shows that this row is that album.
        click(albums.getChildAt(1));
        click(picker.findViewById(R.id.dialogConfirm));
        // The new picture leaves its folder and the media store and joins the seeded item in
        // "Trips".
        Device.waitFor(() -> !photo.exists() && !Device.inMediaStore(photo) && DataManager.getInstance().getBucketItems("Trips").size() == 2);

        // The album screen's add (overflow row or toolbar) lists the vault's items; all checked,
        // they join the album.
        hiddenItem("loose.jpg", null, 100, now);
        AlbumPrivacyActivity album = openAlbum(album("Trips"));
        album.onMenuItemClick(menuItem(album.getPendingItems(), R.string.add), null);
        // The overflow row's add starts the selection screen, which is followed and closed at once
        // to reach the toolbar's add.
        Device.follow(album, com.prisario.gallery.activity.AddSelectPrivacyActivity.class).finish();
        // Sends the toolbar item with the `menu_gird` id through the screen's options handler.
        album.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_gird));
        Intent next = Shadows.shadowOf(album).getNextStartedActivity();
        com.prisario.gallery.activity.AddSelectPrivacyActivity select = open(com.prisario.gallery.activity.AddSelectPrivacyActivity.class, next);
        RecyclerView grid = select.findViewById(R.id.recycler_view);
        // One day's title row, then the three items.
        Device.waitFor(() -> grid.getChildCount() == 4);
        // One item is checked before Select all is tapped, and all three still end up selected.
        click(grid.getChildAt(1).findViewById(R.id.item_check_area));
        click(select.findViewById(R.id.select_all));
        click(select.findViewById(R.id.select_confirm));
        // Checked without waiting, so the add into the album completes before the confirm click
        // returns.
        assertEquals(3, DataManager.getInstance().getBucketItems("Trips").size());
    }

    @Test
    public void picturesChosenInAnAlbumOfTheAlbumsTabLandWithThoseOfTheOtherTab() throws Exception {
        long now = System.currentTimeMillis();
        // Three pictures, each a second older than the one before: one in Download and two in the
        // camera folder.
        Device.picture("Download", "saved.jpg", Color.RED, now);
        Device.picture("DCIM/Camera", "IMG_1.jpg", Color.BLUE, now - 1000);
        Device.picture("DCIM/Camera", "IMG_2.jpg", Color.GREEN, now - 2000);
        Device.scan();
        // With a password stored, confirming hides at once, with no password screen first.
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        AddPrivacyActivity add = open(AddPrivacyActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddPrivacyActivity.class).putExtra("key_album", "Holiday"));
        Device.waitFor(() -> firstItem(add) != null);
        // Checks the first cell on the all-pictures tab.
        click(firstItem(add));
        // The pager's second child is the albums tab's page, kept to search for the Camera album
        // and its grid.
        View albumsTab = ((androidx.viewpager.widget.ViewPager) add.findViewById(R.id.view_pager)).getChildAt(1);
        Device.tap(Device.findText(add.findViewById(R.id.tab_strip), add.getString(R.string.tab_albums)));
        Device.waitFor(() -> Device.findText(albumsTab, "Camera") != null);
        // The tap goes to the label's parent, the album row, which opens the album inside the tab.
        Device.tap((View) Device.findText(albumsTab, "Camera").getParent());
        RecyclerView grid = Device.findRecycler(albumsTab);
        // One day's title row, then the album's two pictures.
        Device.waitFor(() -> grid.getChildCount() == 3);
        // Children 1 and 2 are the album's two pictures under its date row.
        click(grid.getChildAt(1).findViewById(R.id.layout_check));
        click(grid.getChildAt(2).findViewById(R.id.layout_check));
        click(add.findViewById(R.id.select_confirm));
        // Three items in "Holiday" show that the pick from the first tab was kept together with
        // the two from the album.
        Device.waitFor(() -> DataManager.getInstance().getBucketItems("Holiday").size() == 3);
    }

    @Test
    public void securitySettingsStoreTimingFingerprintAndUninstallProtection() throws Exception {
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The shadow lets the test decide whether fingerprint hardware is present and whether a
        // finger is enrolled.
        ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        fingerprints.setIsHardwareDetected(true);
        // Hardware is reported with no finger enrolled, so the first toggle goes to the dialog.
        fingerprints.setHasEnrolledFingerprints(false);
        SecuritySettingActivity settings = open(SecuritySettingActivity.class, new Intent(app, SecuritySettingActivity.class));
        // The relock option marked "all" is the one selected by default.
        assertTrue(settings.findViewById(R.id.all_option_icon).isSelected());

        click(settings.findViewById(R.id.none_option_row));
        // The "none" row stores lock-immediately and clears lock-when-leaving-the-vault.
        assertTrue(PreferenceStore.getInstance().isLockImmediately());
        assertFalse(PreferenceStore.getInstance().isLockWhenLeaveFolder());
        assertTrue(settings.findViewById(R.id.none_option_icon).isSelected());
        click(settings.findViewById(R.id.partial_option_row));
        // The "partial" row turns lock-immediately off again.
        assertFalse(PreferenceStore.getInstance().isLockImmediately());
        assertTrue(settings.findViewById(R.id.partial_option_icon).isSelected());

        // The pattern style needs a pattern first: its set screen opens and the style stays PIN.
        click(settings.findViewById(R.id.default_mode_row));
        // The pattern row starts the password screen with "is_set_other" and leaves the stored
        // lock style at 1.
        assertTrue(Shadows.shadowOf(settings).getNextStartedActivity().getBooleanExtra("is_set_other", false));
        assertEquals(1, PreferenceStore.getInstance().getLockStyle());

        // Fingerprint: with none enrolled the dialog sends the user to the system settings.
        assertTrue(settings.findViewById(R.id.fingerprint_row).isShown());
        click(settings.findViewById(R.id.fingerprint_toggle));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        // The dialog is a PermissionDialog, and fingerprint unlock stays off while no finger is
        // enrolled.
        assertFalse(PreferenceStore.getInstance().isEnableFingerprint());
        ShadowDialog.getLatestDialog().dismiss();
        fingerprints.setHasEnrolledFingerprints(true);
        // With a finger enrolled, the same toggle turns the setting on and marks itself selected.
        click(settings.findViewById(R.id.fingerprint_toggle));
        assertTrue(PreferenceStore.getInstance().isEnableFingerprint());
        assertTrue(settings.findViewById(R.id.fingerprint_toggle).isSelected());

        // Uninstall protection: confirmed, the system's add-admin screen is asked for this app.
        click(settings.findViewById(R.id.device_admin_toggle));
        // The first tap only asks, in an OptionDialog2, and confirming it starts the system
        // request.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OptionDialog2);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm));
        Intent admin = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        // The request names this app's uninstall protection receiver as the admin component.
        ComponentName receiver = admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(UninstallProtectionReceiver.class.getName(), receiver.getClassName());
        // The shadow's device policy manager is told the receiver is active before the result is
        // delivered, so the screen finds the admin active when it handles the result.
        Shadows.shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(receiver);
        Shadows.shadowOf(settings).receiveResult(admin, Activity.RESULT_OK, null);
        // After RESULT_OK the toggle shows protection as on.
        assertTrue(settings.findViewById(R.id.device_admin_toggle).isSelected());
    }

    @Test
    public void passwordChangedInTheSecuritySettingsOpensTheVaultInsteadOfTheOldOne() throws Exception {
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        android.app.Application app = RuntimeEnvironment.getApplication();
        SecuritySettingActivity settings = open(SecuritySettingActivity.class, new Intent(app, SecuritySettingActivity.class));
        // The security question's password check, left by back, takes no part in the unlocks below.
        click(settings.findViewById(R.id.security_question_row));
        SetPasswordActivity left = open(SetPasswordActivity.class, Shadows.shadowOf(settings).getNextStartedActivity());
        // That check screen is left with Back and then destroyed by hand. `close` later swallows
        // the errors from running its steps a second time.
        left.onBackPressed();
        controllers.get(controllers.size() - 1).pause().stop().destroy();
        // The change row starts a password screen that asks for the current PIN before the new
        // one.
        click(settings.findViewById(R.id.change_password_row));
        SetPasswordActivity change = open(SetPasswordActivity.class, Shadows.shadowOf(settings).getNextStartedActivity());
        LockView pad = change.findViewById(R.id.lv_container);
        // The current password first, then the new one twice.
        enterPin(pad, "1234");
        enterPin(pad, "5678");
        enterPin(pad, "5678");
        assertEquals("5678", PreferenceStore.getInstance().getSafeNumberPassword());
        assertTrue(change.isFinishing());

        PrivacyActivity vault = open(PrivacyActivity.class, null);
        // The old PIN no longer opens the vault.
        enterPin(shownLock(vault), "1234");
        assertFalse(AppConfig.privacyUnlocked);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one second, the new PIN opens it.
        enterPin(shownLock(vault), "5678");
        Device.waitFor(() -> shownLock(vault) == null);
        assertTrue(AppConfig.privacyUnlocked);
        // Drains every intent the abandoned check screen started, none of which may be the
        // security question screen.
        for (Intent started; (started = Shadows.shadowOf(left).getNextStartedActivity()) != null; ) {
            assertNotEquals(SetSecurityActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    /** Enters select mode from the vault's overflow and checks everything with its header box. */
    static void selectAllInVault(PrivacyActivity vault) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<ListItem> menu = vault.getPendingItems();
        vault.onMenuItemClick(menu.get(0), null);
        ShadowLooper.idleMainLooper();
        click(vault.findViewById(R.id.selectAll));
    }

    /** The check box of the first picture cell on the picker's current tab. */
    static View firstItem(AddPrivacyActivity add) {
        // Only the pager's first child is searched, which is the all-pictures tab.
        androidx.viewpager.widget.ViewPager pager = add.findViewById(R.id.view_pager);
        View page = pager.getChildAt(0);
        // Returns null, rather than failing, while the page, its list or its adapter is not ready
        // yet, so `Device.waitFor` can poll it.
        if (page == null) {
            return null;
        }
        RecyclerView list = page.findViewById(R.id.recycler_view);
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Date title rows have no check area, so the first cell that has one is the first
            // picture.
            View check = child.findViewById(R.id.layout_check);
            if (check != null) {
                return check;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void newPasswordMismatchAndWrongSecurityAnswerAreRefused() throws Exception {
        // Refusals: a confirmation that does not match, then an empty and a wrongly cased security
        // answer.
        SetPasswordActivity set = open(SetPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class));
        LockView pad = set.findViewById(R.id.lv_container);
        tap(pad);
        enterPin(pad, "1234");
        enterPin(pad, "4321");
        assertEquals(set.getString(R.string.lock_mismatch), pad.getPrompt());
        // A mismatch shows its own prompt and stores no password.
        assertFalse(LockManager.getInstance().hasPassword());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a mismatch both entries are asked for again.
        assertEquals(set.getString(R.string.lock_enter_pin), pad.getPrompt());
        assertFalse(set.isFinishing());

        // Stores a PIN, question and answer directly, so the check screen has something to compare
        // the answer with.
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        PreferenceStore.getInstance().setQuestion("First pet?");
        PreferenceStore.getInstance().setAnswer("Rex");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetSecurityActivity.class).putExtra("check", true);
        SetSecurityActivity check = open(SetSecurityActivity.class, intent);
        EditText answer = check.findViewById(R.id.et_answer);
        // An answer of spaces only counts as no answer.
        answer.setText("  ");
        click(check.findViewById(R.id.tv_bottom_submit));
        assertEquals(check.getString(R.string.provide_answer), ShadowToast.getTextOfLatestToast());
        // The lowercase "rex" against the stored "Rex" is refused, so the comparison is
        // case-sensitive.
        answer.setText("rex");
        click(check.findViewById(R.id.tv_bottom_submit));
        assertEquals(check.getString(R.string.wrong_answer), ShadowToast.getTextOfLatestToast());
        // A wrong answer starts no screen and keeps the check open.
        assertNull(Shadows.shadowOf(check).getNextStartedActivity());
        assertFalse(check.isFinishing());
    }

    @Test
    public void wrongPinsLockInputOutForThirtySecondsAndAFingerprintStillOpens() throws Exception {
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        LockView lock = shownLock(vault);
        // A single wrong PIN shows the wrong-PIN prompt and nothing more.
        enterPin(lock, "0000");
        assertEquals(vault.getString(R.string.lock_wrong), lock.getPrompt());
        // Four more wrong PINs, each one second apart, make five in a row, which is enough for the
        // lockout.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            enterPin(lock, "0000");
        }
        assertTrue(LockManager.getInstance().isLockedOut());
        assertTrue(lock.getPrompt().startsWith("Too many tries"));
        // Locked out, even the right PIN is not taken.
        enterPin(lock, "1234");
        assertFalse(AppConfig.privacyUnlocked);
        assertNotNull(shownLock(vault));
        // The lockout end is stored as a wall-clock time. A little after the fifth entry it lies
        // between 25 and 30 seconds ahead, for example 29 800 ms.
        long left = PreferenceStore.getInstance().getPrivacyLockTime() - System.currentTimeMillis();
        assertTrue(left > 25_000 && left <= 30_000);
        // Once the 30 seconds are over (the stored end has passed), the lock takes input again.
        PreferenceStore.getInstance().setPrivacyLockTime(System.currentTimeMillis() - 1);
        ActivityController<?> controller = controllers.get(controllers.size() - 1);
        // Pausing and resuming makes the vault look at the lockout again, and the prompt returns
        // to asking for the PIN.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(LockManager.getInstance().isLockedOut());
        assertEquals(vault.getString(R.string.lock_enter_pin), lock.getPrompt());
        enterPin(lock, "0000");
        // A wrong PIN now gets the ordinary wrong-PIN prompt, so input is being accepted again.
        assertEquals(vault.getString(R.string.lock_wrong), lock.getPrompt());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // A recognised finger opens the vault (fingerprint unlock on, a finger enrolled).
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        PreferenceStore.getInstance().setEnableFingerprint(true);
        // The lock is reset after fingerprint unlock is switched on, so that it picks up the new
        // setting.
        lock.reset();
        // The shadow reports a recognised finger to the registered authentication callback.
        fingerprints.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertNull(shownLock(vault));
        assertTrue(AppConfig.privacyUnlocked);
    }

    @Test
    public void relockTimingDecidesWhenTheVaultLocksAgain() throws Exception {
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        // "A minute after leaving": half a minute away keeps it open, over a minute locks it.
        PreferenceStore.getInstance().setLockWhenLeaveFolder(false);
        PreferenceStore.getInstance().setLockImmediately(false);
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        ActivityController<?> controller = controllers.get(controllers.size() - 1);
        enterPin(shownLock(vault), "1234");
        Device.waitFor(() -> shownLock(vault) == null);
        controller.pause().stop();
        // Thirty seconds away is less than a minute, so the vault is still open on return.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertNull(shownLock(vault));
        assertTrue(AppConfig.privacyUnlocked);
        controller.pause().stop();
        // Sixty-one seconds away passes the minute, so the vault comes back locked.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull(shownLock(vault));

        // "Lock as soon as the app is left": a moment away is enough.
        PreferenceStore.getInstance().setLockImmediately(true);
        enterPin(shownLock(vault), "1234");
        Device.waitFor(() -> shownLock(vault) == null);
        controller.pause().stop();
        // With lock-immediately on, one second away already locks it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull(shownLock(vault));

        // Unlocked, closing the vault keeps it open for the next visit unless "lock when
        // leaving the vault" is chosen.
        enterPin(shownLock(vault), "1234");
        Device.waitFor(() -> shownLock(vault) == null);
        // Finishing the vault leaves the static flag set, because lock-when-leaving-the-vault is
        // still off.
        vault.finish();
        assertTrue(AppConfig.privacyUnlocked);
        PreferenceStore.getInstance().setLockWhenLeaveFolder(true);
        PrivacyActivity again = open(PrivacyActivity.class, null);
        // The new vault opens unlocked because the flag is still set. The option turned on just
        // before only acts when this vault is left.
        assertNull(shownLock(again));
        again.finish();
        // Finishing with the option on clears the flag, so the third vault opens locked.
        assertFalse(AppConfig.privacyUnlocked);
        assertNotNull(shownLock(open(PrivacyActivity.class, null)));
    }

    @Test
    public void aVaultVideoShowsItsLengthOnItsCell() throws Exception {
        // Seeds a vault item and then marks it as a video with a length, so its cell shows a
        // duration.
        ImageEntity clip = hiddenItem("clip.jpg", null, 100, System.currentTimeMillis());
        clip.setMediaType(ImageEntity.MEDIA_TYPE_VIDEO);
        clip.setDuration(65_000);
        DataManager.getInstance().updateImage(clip);
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        enterPin(shownLock(vault), "1234");
        // A duration of 65 000 ms is 65 seconds, one minute and five seconds, shown as "1:05".
        Device.waitFor(() -> TimelineAndAlbumsTest.texts(vault.getWindow().getDecorView(), R.id.imageDuration).contains("1:05"));
    }

    @Test
    public void itemsAddedToTheVaultWithTheProgressDialogReportTheEndOnce() throws Exception {
        // The item carries only a file path, from a grey picture written into DCIM.
        ImageEntity item = new ImageEntity();
        item.setPath(Device.picture("DCIM", "trip.jpg", Color.GRAY, System.currentTimeMillis()).getPath());
        // A one-element array lets the lambda count its calls.
        int[] finished = {0};
        // Opening the vault with no intent only gives the dialog a screen. The dialog hides the
        // item and then calls the callback.
        new app.dialog.ProgressDialog(open(PrivacyActivity.class, null), () -> finished[0]++).startProcessing(List.of(item));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, DataManager.getInstance().getPrivacyImages(false).size());
        // One vault row and exactly one call to the callback after the processing ends.
        assertEquals(1, finished[0]);
    }

    @Test
    public void vaultSortOrdersItsItemsByTheChosenTypeAndDirection() throws Exception {
        long now = System.currentTimeMillis();
        // Two loose items with the same time, differing only in size and name.
        hiddenItem("small.jpg", null, 100, now);
        hiddenItem("big.jpg", null, 200, now);
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        enterPin(shownLock(vault), "1234");
        Device.waitFor(() -> shownImages(vault).size() == 2);
        // Items in no private album show once, among the loose items, as no album of their own.
        assertEquals(List.of(), albumNames(vault));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListItem sortBy = null;
        for (Object item : vault.getPendingItems()) {
            if (((ListItem) item).getTitle() == res.Strings.sortBy) {
                sortBy = (ListItem) item;
            }
        }
        vault.onMenuItemClick(sortBy, null);
        Dialog sort = ShadowDialog.getLatestDialog();
        click(sort.findViewById(R.id.sortOption3Layout));
        click(sort.findViewById(R.id.sortDescendingLayout));
        click(sort.findViewById(R.id.dialogConfirm));
        // The third option and the descending box are stored as sort type 3 and reverse.
        assertEquals(3, PreferenceStore.getInstance().getPrivateGridSortType());
        assertTrue(PreferenceStore.getInstance().isPrivacyGridSortReverse());
        // The two items differ in size but not in time, and "small" sorts after "big" by name.
        // "big.jpg" coming first under descending therefore shows that option 3 orders by size:
        // 200 before 100.
        Device.waitFor(() -> "big.jpg".equals(shownImages(vault).get(0).getDisplayName()));
        assertEquals("small.jpg", shownImages(vault).get(1).getDisplayName());
    }

    /** A picture already in the vault (in private album {@code album}, or none), as hiding leaves it. */
    static ImageEntity hiddenItem(String name, String album, long size, long time) throws Exception {
        // The original path lies under DCIM in the test storage. It is used both to work out the
        // vault path and to be stored as the place the file returns to.
        String original = new File(Device.storage(), "DCIM/" + name).getPath();
        File target = new File(storage.MediaPathUtil.getPrivatePath(RuntimeEnvironment.getApplication(), original, 1));
        // `Device.picture` takes a folder relative to storage, so the vault file's parent is made
        // relative to the storage root.
        String folder = Device.storage().toPath().relativize(target.getParentFile().toPath()).toString();
        ImageEntity item = new ImageEntity();
        // A grey picture is written at the vault path, so the item has a real file there.
        item.setPath(Device.picture(folder, target.getName(), Color.GRAY, time).getPath());
        item.setOriginalPath(original);
        item.setDisplayName(name);
        item.setMimeType("image/jpeg");
        item.setSize(size);
        // Hide time and date taken are both set to `time`, which is what the date-ordered tests
        // rely on.
        item.setHideTime(time);
        item.setDateTaken(time);
        // A null album leaves the item loose in the vault.
        item.setPrivacyAlbum(album);
        DataManager.getInstance().insert(item);
        return item;
    }

    @Test
    public void albumOrderAndAnAlbumsOwnImageOrderAreKeptAndShown() throws Exception {
        long now = System.currentTimeMillis();
        // Four items in three albums, with two in "Beach" of different sizes for the album's own
        // order.
        hiddenItem("alps.jpg", "Alps", 100, now);
        hiddenItem("small.jpg", "Beach", 100, now);
        hiddenItem("big.jpg", "Beach", 200, now);
        hiddenItem("city.jpg", "City", 100, now);

        // With three albums the overflow offers the album order: by name, descending.
        PrivacyActivity vault = orderAlbums(R.id.sortTitle, R.id.sortDescending);
        // Title with descending is stored as folder sort type 1 with reverse set.
        assertEquals(1, PreferenceStore.getInstance().getPrivateFolderSortType());
        assertTrue(PreferenceStore.getInstance().isPrivacyFolderSortReverse());
        // Names in descending order: City, Beach, Alps.
        Device.waitFor(() -> albumNames(vault).equals(List.of("City", "Beach", "Alps")));
        vault.onMenuItemClick(menuItem(vault.getPendingItems(), res.Strings.albumOrder), null);
        Dialog order = ShadowDialog.getLatestDialog();
        // Reopening the album order dialog shows the stored option and direction as selected.
        assertTrue(order.findViewById(R.id.sortTitleIcon).isSelected());
        assertTrue(order.findViewById(R.id.sortDescendingIcon).isSelected());
        order.dismiss();

        // One album's own order (largest first) is stored for it alone and shown on its screen
        // (listed as one grid; the sectioned view sorts by date or album instead).
        PreferenceStore.getInstance().setPrivacyViewAs(AppConfig.PRIVACY_VIEW_BUCKET);
        // Index 1 of the descending order is "Beach".
        Object beach = shownAdapter(vault).getGroups().get(1);
        AlbumPrivacyActivity album = openAlbum((com.prisario.gallery.entity.GroupEntity) beach);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        album.onMenuItemClick(menuItem(album.getPendingItems(), R.string.sort), null);
        Dialog sort = ShadowDialog.getLatestDialog();
        // The custom layout sets the order for this album alone. Option 3 with descending then
        // orders it by size, as in the vault sort test.
        click(sort.findViewById(R.id.customSortLayout));
        click(sort.findViewById(R.id.sortOption3Layout));
        click(sort.findViewById(R.id.sortDescendingLayout));
        click(sort.findViewById(R.id.dialogConfirm));
        com.prisario.gallery.entity.GroupEntity stored = null;
        // Finds the stored settings row for "Beach". When several match, the last one wins.
        for (Object setting : DataManager.getInstance().getFolderSettings()) {
            if ("Beach".equals(((com.prisario.gallery.entity.GroupEntity) setting).getBucketName())) {
                stored = (com.prisario.gallery.entity.GroupEntity) setting;
            }
        }
        assertEquals(3, stored.getImageSortType());
        assertTrue(stored.isImageSortDesc());
        // The album screen shows the 200-byte item first.
        Device.waitFor(() -> "big.jpg".equals(((ImageEntity) albumItems(album).get(0)).getDisplayName()));
    }

    /** Opens the vault on its three private albums and orders them by the Album order's option and direction. */
    private PrivacyActivity orderAlbums(int option, int direction) throws Exception {
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        enterPin(shownLock(vault), "1234");
        Device.waitFor(() -> albumNames(vault).size() == 3);
        vault.onMenuItemClick(menuItem(vault.getPendingItems(), res.Strings.albumOrder), null);
        Dialog order = ShadowDialog.getLatestDialog();
        click(order.findViewById(option));
        click(order.findViewById(direction));
        // The album order dialog confirms with `sortConfirm`, an id different from the sort
        // dialogs' `dialogConfirm`.
        click(order.findViewById(R.id.sortConfirm));
        return vault;
    }

    @Test
    public void albumOrderDateOrdersThePrivateAlbumsByWhenTheyWereFilled() throws Exception {
        long now = System.currentTimeMillis();
        // Albums filled two seconds, one second and zero seconds ago.
        hiddenItem("h.jpg", "Holiday", 100, now - 2000);
        hiddenItem("b.jpg", "Beach", 100, now - 1000);
        hiddenItem("z.jpg", "Zoo", 100, now);
        PrivacyActivity vault = orderAlbums(R.id.folderSortDefault, R.id.sortAscending);
        assertEquals(3, PreferenceStore.getInstance().getPrivateFolderSortType());
        // By name the order would be Beach, Holiday, Zoo. Holiday, Beach, Zoo is the oldest first,
        // so type 3 ascending orders by when each album was filled.
        Device.waitFor(() -> albumNames(vault).equals(List.of("Holiday", "Beach", "Zoo")));
    }

    @Test
    public void privateAlbumListsItsItemsUnderDateRowsAndATappedItemsDetailShowsItsVaultFile() throws Exception {
        long now = System.currentTimeMillis();
        hiddenItem("trip.jpg", "Trips", 100, now);
        ImageEntity old = hiddenItem("old.jpg", "Trips", 100, now - TimeUnit.DAYS.toMillis(3));
        AlbumPrivacyActivity album = openAlbum(album("Trips"));
        RecyclerView grid = Device.findRecycler(album.getWindow().getDecorView());
        // Four children: two date rows, each above one item.
        Device.waitFor(() -> grid.getChildCount() == 4);
        // Newest day first: a title row over each day's items.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.headerTitle);
            titles.add(title == null ? null : title.getText().toString());
        }
        assertNotNull(titles.get(0));
        assertNull(titles.get(1));
        assertNotNull(titles.get(2));
        // Item dates three days apart give two different title texts.
        assertFalse(titles.get(0).equals(titles.get(2)));

        // The older item opens in the preview, whose detail button leads to the vault's detail page.
        click(grid.getChildAt(3));
        click(album.findViewById(R.id.previewDetail));
        Intent next = Shadows.shadowOf(album).getNextStartedActivity();
        assertEquals(com.prisario.gallery.activity.DetailPrivacyActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = open(com.prisario.gallery.activity.DetailPrivacyActivity.class, next);
        assertEquals(new File(old.getPath()).getName(), ((TextView) detail.findViewById(R.id.detail_file_name)).getText().toString());
        // The detail page shows the vault file's name and path, not the original ones.
        assertEquals(old.getPath(), ((TextView) detail.findViewById(R.id.detail_path)).getText().toString());
    }

    @Test
    public void privateAlbumsBottomBarSharesTheSelectedItemsAndOpensMore() throws Exception {
        long now = System.currentTimeMillis();
        hiddenItem("trip.jpg", "Trips", 100, now);
        hiddenItem("beach.jpg", "Trips", 100, now);
        AlbumPrivacyActivity album = openAlbum(album("Trips"));
        RecyclerView grid = Device.findRecycler(album.getWindow().getDecorView());
        // Three children: one date row and two items.
        Device.waitFor(() -> grid.getChildCount() == 3);
        // A long press on the first item enters selection with that item checked.
        grid.getChildAt(1).performLongClick();
        click(album.findViewById(R.id.bottom_bar_share_action));
        // Share starts the share screen, which is followed and closed.
        Device.follow(album, com.prisario.gallery.activity.ShareActivity.class).finish();
        // More opens a popup window rather than a dialog.
        click(album.findViewById(R.id.bottom_bar_more_action));
        assertNotNull(org.robolectric.Shadows.shadowOf(album.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void privateAlbumsDeleteAllRowAsksThenEmptiesTheAlbumAndTheVaultListFollows() throws Exception {
        long now = System.currentTimeMillis();
        hiddenItem("trip.jpg", "Holiday", 100, now);
        hiddenItem("beach.jpg", "Holiday", 100, now);
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        enterPin(shownLock(vault), "1234");
        Device.waitFor(() -> albumNames(vault).equals(List.of("Holiday")));
        AlbumPrivacyActivity album = openAlbum(album("Holiday"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        album.onMenuItemClick(menuItem(album.getPendingItems(), R.string.delete_all), null);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirmation uses the message for deleting several restricted items.
        assertEquals(album.getString(R.string.deleteRestrictedMultiple), ((TextView) ask.findViewById(R.id.dialogMessage)).getText().toString());
        click(ask.findViewById(R.id.dialogConfirm));
        // The album empties, and the open vault page drops the album too.
        Device.waitFor(() -> DataManager.getInstance().getBucketItems("Holiday").isEmpty() && albumNames(vault).isEmpty());
    }

    @Test
    public void privateAlbumsRenameGivesTheVaultItemItsNewNameWithNoMediaStoreRow() throws Exception {
        hiddenItem("trip.jpg", "Holiday", 100, System.currentTimeMillis());
        // In this screen the bar button with that id opens the rename dialog.
        AlbumPrivacyActivity album = selectFirstAndTap(R.id.bottom_bar_delete_action);
        enterInLatestDialog(R.id.dialog_input, "sea", R.id.dialog_confirm);
        Device.waitFor(() -> album.getString(R.string.renameSuccess).equals(ShadowToast.getTextOfLatestToast()));
        // The scanner answers a moment later: a vault file gets no row.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ImageEntity item = (ImageEntity) DataManager.getInstance().getPrivacyImages(false).get(0);
        File renamed = new File(item.getPath());
        assertEquals("sea.jpg", renamed.getName());
        // Moved out later, it comes back under its new name.
        assertEquals("sea.jpg", new File(item.getOriginalPath()).getName());
        assertTrue(renamed.exists());
        assertFalse(Device.inMediaStore(renamed));
    }

    @Test
    public void privateAlbumsLabelStoresTheLabelOfTheVaultItem() throws Exception {
        hiddenItem("trip.jpg", "Holiday", 100, System.currentTimeMillis());
        // The bar's favourite button opens a label dialog, which uses the `dialogInput` and
        // `dialogConfirm` ids.
        AlbumPrivacyActivity album = selectFirstAndTap(R.id.bottom_bar_favorite_action);
        enterInLatestDialog(R.id.dialogInput, "Sea", R.id.dialogConfirm);
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast appears after the label is saved, so the test waits for any toast and then
        // checks its text.
        assertEquals(album.getString(R.string.operation_succeeded), ShadowToast.getTextOfLatestToast());
        assertEquals("Sea", ((ImageEntity) DataManager.getInstance().getPrivacyImages(false).get(0)).getLabel());
    }

    @Test
    public void previewsRemoveFromAlbumTakesALabelledItemOutOfItsPrivateAlbum() throws Exception {
        hiddenItem("trip.jpg", "Holiday", 100, System.currentTimeMillis());
        AlbumPrivacyActivity album = selectFirstAndTap(R.id.bottom_bar_favorite_action);
        enterInLatestDialog(R.id.dialogInput, "Sea", R.id.dialogConfirm);
        // Waits until the grid has more than its date row, then opens the first item in the
        // preview.
        Device.waitFor(() -> Device.findRecycler(album.getWindow().getDecorView()).getChildCount() > 1);
        click(Device.findRecycler(album.getWindow().getDecorView()).getChildAt(1));
        click(album.findViewById(R.id.previewMore));
        Device.clickText(Shadows.shadowOf(album.getApplication()).getLatestPopupWindow().getContentView(), album.getString(R.string.removeFromAlbum));
        // The emptied album closes; the item stays in the vault, in no album.
        Device.waitFor(album::isFinishing);
        // The item is still in the vault, now in no album.
        assertNull(((ImageEntity) DataManager.getInstance().getPrivacyImages(false).get(0)).getPrivacyAlbum());
    }

    @Test
    public void privateAlbumsMoveOutOfVaultPutsTheFileBackInItsFolderAndTheMediaStore() throws Exception {
        ImageEntity item = hiddenItem("trip.jpg", "Holiday", 100, System.currentTimeMillis());
        AlbumPrivacyActivity album = selectFirstAndTap(R.id.bottom_bar_more_action);
        // The More popup's move-out row restores the item.
        Device.clickText(Shadows.shadowOf(album.getApplication()).getLatestPopupWindow().getContentView(), album.getString(R.string.move_out_privacy));
        File original = new File(item.getOriginalPath());
        // Waits until the restored file is in the media store and the vault list is empty.
        Device.waitFor(() -> Device.inMediaStore(original) && DataManager.getInstance().getPrivacyImages(false).isEmpty());
        assertTrue(original.exists());
        assertFalse(new File(item.getPath()).exists());
        // The restored file also gets a row in the app's media table.
        assertNotNull(MediaDbManager.getInstance().getImageByPath(original.getPath()));
    }

    @Test
    public void afterAPrivateAlbumsAddBackLeavesTheAlbum() throws Exception {
        hiddenItem("trip.jpg", "Holiday", 100, System.currentTimeMillis());
        hiddenItem("loose.jpg", null, 100, System.currentTimeMillis());
        AlbumPrivacyActivity album = openAlbum(album("Holiday"));
        // Here More opens a dialog, and its "add" row starts the selection screen.
        Shadows.shadowOf(album).clickMenuItem(R.id.menu_more);
        Device.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), album.getString(R.string.add));
        com.prisario.gallery.activity.AddSelectPrivacyActivity select = Device.follow(album, com.prisario.gallery.activity.AddSelectPrivacyActivity.class);
        // Three children: one date row and the two vault items.
        Device.waitFor(() -> Device.findRecycler(select.getWindow().getDecorView()).getChildCount() == 3);
        click(select.findViewById(R.id.select_all));
        click(select.findViewById(R.id.select_confirm));
        // No second screen of the album: the open one shows the added item, and Back leaves it.
        assertNull(Shadows.shadowOf(select).getNextStartedActivity());
        Device.waitFor(() -> albumItems(album).size() == 2);
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    @Test
    public void privateAlbumsNumberOfColumnsRedrawsItsGridAtTheChoice() throws Exception {
        hiddenItem("trip.jpg", "Holiday", 100, System.currentTimeMillis());
        AlbumPrivacyActivity album = openAlbum(album("Holiday"));
        RecyclerView grid = Device.findRecycler(album.getWindow().getDecorView());
        // Two children: one date row and one item.
        Device.waitFor(() -> grid.getChildCount() == 2);
        Shadows.shadowOf(album).clickMenuItem(R.id.menu_more);
        Device.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), album.getString(R.string.grid_column_number));
        Dialog columns = ShadowDialog.getLatestDialog();
        // The five-column row, then confirm.
        click(columns.findViewById(R.id.span_5_layout));
        click(columns.findViewById(R.id.dialog_confirm));
        // The grid's layout manager is now set to five spans.
        assertEquals(5, ((androidx.recyclerview.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    /** Opens the private album "Holiday", selects its first item with a long press and taps the bar's button. */
    private AlbumPrivacyActivity selectFirstAndTap(int button) {
        // Expects the album's grid to settle at two children, one date row and one item, before
        // the long press, so "Holiday" must hold exactly one item.
        AlbumPrivacyActivity album = openAlbum(album("Holiday"));
        RecyclerView grid = Device.findRecycler(album.getWindow().getDecorView());
        Device.waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performLongClick();
        click(album.findViewById(button));
        return album;
    }

    /** Types the text into the latest dialog's field and taps its confirm button. */
    private static void enterInLatestDialog(int field, String text, int confirm) {
        // The field and button ids differ between dialogs, so the caller names them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        click(dialog.findViewById(confirm));
    }

    @Test
    public void viewAsPicturesShowsTheVaultAsOneDatedGrid() throws Exception {
        long now = System.currentTimeMillis();
        hiddenItem("trip.jpg", "Trips", 100, now);
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        PrivacyActivity vault = open(PrivacyActivity.class, null);
        enterPin(shownLock(vault), "1234");
        // The album list shows one album before the view is switched.
        Device.waitFor(() -> albumNames(vault).equals(List.of("Trips")));
        vault.onMenuItemClick(menuItem(vault.getPendingItems(), res.Strings.viewAs), null);
        Dialog viewAs = ShadowDialog.getLatestDialog();
        click(viewAs.findViewById(R.id.noOption));
        click(viewAs.findViewById(R.id.confirmButton));
        // The "no" option with confirm stores the picture view.
        assertEquals(AppConfig.VIEW_AS_IMAGE, PreferenceStore.getInstance().getPrivacyViewAs());
        // After the switch the vault's private page field holds an ImageGridView.
        Object page = field(vault, PrivacyActivity.class, "privacyView");
        assertTrue(page instanceof app.gallery.album.ImageGridView);
        gallery.adapter.AlbumGridAdapter grid = (gallery.adapter.AlbumGridAdapter) field(page, app.gallery.album.ImageGridView.class, "adapter");
        // The grid's adapter is read by reflection, and the test waits until its
        // `getSelectedImages` list has one entry.
        Device.waitFor(() -> grid.getSelectedImages().size() == 1);
        assertEquals("Trips", grid.getAlbums().get(0).getBucketName());
    }

    @Test
    public void hidingFromTheGalleryPreviewConfirmsWithATipThatClosesItself() throws Exception {
        File photo = Device.picture("DCIM/Camera", "IMG_3.jpg", Color.GREEN, System.currentTimeMillis());
        Device.scan();
        PreferenceStore.getInstance().setSafeNumberPassword("1234");
        // Collects the media rows whose path is the new picture, for the preview to show.
        List<ImageEntity> items = new ArrayList<>();
        for (ImageEntity item : MediaDbManager.getInstance().getAllMedia()) {
            if (item.getPath().equals(photo.getPath())) {
                items.add(item);
            }
        }
        com.prisario.gallery.activity.MainActivity main = open(com.prisario.gallery.activity.MainActivity.class, null);
        // Opens the gallery preview at position 0 of that one-item list.
        main.showPreview(items, 0, null);
        // With a password stored, the preview's delete button hides the picture into the vault.
        click(main.findViewById(R.id.previewDelete));
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.AutoDismissDialog);
        assertFalse(photo.exists());
        assertEquals(photo.getPath(), ((ImageEntity) DataManager.getInstance().getPrivacyImages(false).get(0)).getOriginalPath());
        Dialog tip = ShadowDialog.getLatestDialog();
        // Three seconds of looper time pass, after which the tip has closed itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(tip.isShowing());
    }

    /**
     * `getDeclaredField` finds only fields declared on `type` itself, so the caller passes the
     * declaring class, not a subclass. Reflection failures become an AssertionError that carries
     * the cause.
     */
    static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a private album's screen with the intent the vault builds for it. */
    private AlbumPrivacyActivity openAlbum(com.prisario.gallery.entity.GroupEntity album) {
        // The album is passed under "group_entity", and the album screen reads it from there.
        return open(AlbumPrivacyActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumPrivacyActivity.class).putExtra("group_entity", album));
    }

    /**
     * Only the bucket name is set, which is all the album screen is given here to pick its items.
     */
    static com.prisario.gallery.entity.GroupEntity album(String name) {
        com.prisario.gallery.entity.GroupEntity album = new com.prisario.gallery.entity.GroupEntity();
        album.setBucketName(name);
        return album;
    }

    /** The overflow entry with this title. */
    static ListItem menuItem(List<?> items, int title) {
        // Returns the first entry whose int title id matches. Throws instead of returning null, so
        // a missing entry fails the test right there.
        for (Object item : items) {
            if (((ListItem) item).getTitle() == title) {
                return (ListItem) item;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** The items the private album screen lists, in their order on screen. */
    static List<?> albumItems(AlbumPrivacyActivity album) {
        try {
            // The private `presenter` field is read and cast to AbstractGroupView, whose
            // `getItems` gives the on-screen list.
            Field presenter = AlbumPrivacyActivity.class.getDeclaredField("presenter");
            presenter.setAccessible(true);
            return ((app.gallery.album.AbstractGroupView) presenter.get(album)).getItems();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The items the vault's album page lists, in their order on screen. */
    @SuppressWarnings("unchecked")
    static List<ImageEntity> shownImages(PrivacyActivity vault) {
        // The adapter's images are returned as they are, cast to a list of ImageEntity without a
        // check.
        return shownAdapter(vault).getImages();
    }

    /** The names of the private albums the vault's album page lists. */
    static List<String> albumNames(PrivacyActivity vault) {
        List<String> names = new ArrayList<>();
        // Keeps the adapter's group order, so tests can assert the on-screen order of the albums.
        for (Object album : shownAdapter(vault).getGroups()) {
            names.add(((com.prisario.gallery.entity.GroupEntity) album).getBucketName());
        }
        return names;
    }

    private static gallery.adapter.MediaGridAdapter shownAdapter(PrivacyActivity vault) {
        try {
            // The vault's private page is read first, then its adapter.
            Field page = PrivacyActivity.class.getDeclaredField("privacyView");
            page.setAccessible(true);
            // `adapter` is declared on AlbumFragment, so the vault's page must be an AlbumFragment
            // or a subclass for `Field.get` to accept it.
            Field adapter = app.gallery.album.AlbumFragment.class.getDeclaredField("adapter");
            adapter.setAccessible(true);
            return (gallery.adapter.MediaGridAdapter) adapter.get(page.get(vault));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void click(View view) {
        // One second of looper time passes before the click, so work posted with a short delay,
        // such as a menu or dialog being laid out, has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // `performClick` returns true only when a click listener handled it, so tapping a view
        // with no listener fails the test.
        assertTrue(view.performClick());
        // Idles afterwards so the work the click posted runs before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a raw down and up at (10, 10), 50 ms apart, for views that react to touch events
     * rather than click listeners, such as the lock pad.
     */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the digits on the lock's number pad where the pad draws them. */
    static void enterPin(LockView view, String pin) throws Exception {
        ShadowLooper.idleMainLooper();
        // A view that has not been measured yet would give keys of size zero or less, so the test
        // stops here instead of tapping meaningless points.
        assertTrue("lock view not laid out", view.getWidth() > 0 && view.getHeight() > 0);
        // `topOffset` is private to LockView and is read by reflection as an int.
        Field top = LockView.class.getDeclaredField("topOffset");
        top.setAccessible(true);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, view.getResources().getDisplayMetrics());
        float areaTop = top.getInt(view) + textSize * 3;
        // The key size is the smaller of a third of the inner width and a fifth of the height
        // below the area top. For example, a 1080-pixel-wide view with no padding and enough
        // height gives 360.
        float size = Math.min((view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f,
                (view.getHeight() - areaTop - view.getPaddingBottom()) / 5f);
        for (char c : pin.toCharArray()) {
            // The digits '1' to '9' become keys 0 to 8 in three rows, and '0' becomes key 10, the
            // middle of the fourth row.
            int key = c == '0' ? 10 : c - '1';
            // The three columns are centred across the width, and each tap hits a key's centre.
            // With size 360 and width 1080, '5' is key 4, column 1, so x = 0 + 360 + 180 = 540.
            float x = (view.getWidth() - size * 3) / 2f + size * (key % 3) + size / 2f;
            // `key / 3 + 1` puts the first digit row one key below the area top. For '5', in row
            // 1, y = areaTop + 720 + 180, and for '0', key 10 in row 3, y = areaTop + 1440 + 180.
            float y = areaTop + size * (key / 3 + 1) + size / 2f;
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Idles after the last digit so the pad's reaction to the full PIN, such as a prompt
        // change or saving, runs before the caller checks.
        ShadowLooper.idleMainLooper();
    }
}
