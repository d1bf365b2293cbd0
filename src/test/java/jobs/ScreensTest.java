/*
 * Robolectric tests on what screens show: the titles of screens opened from the main menu, where
 * the search field sits in its toolbar, and the list that the group screen's overflow button
 * opens. The title helper reads the toolbar title from a CustomToolbarLayout whose view id each
 * screen passes in. The group test builds a group from two scanned albums through MainActivity's
 * dialog, then opens GroupListActivity on it. After each test, the screens are closed.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.AppConfig;
import app.dialog.ItemListDialog;
import app.gallery.AlbumLoader;
import app.res.StringIds;
import menu.ListItem;
import testing.Device;

/** What the screens show: their own titles, and the group screen's overflow list. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void closeScreens() {
        Device.closeScreens();
    }

    /**
     * The id must name a CustomToolbarLayout, or the cast fails; the settings screen and the
     * excluded-album screen use different ids for it.
     */
    private static String title(Activity screen, int toolbarLayout) {
        return ((CustomToolbarLayout) screen.findViewById(toolbarLayout)).getToolbar().getTitle().toString();
    }

    /** Screens opened from the main menu show their own title, not the app's name. */
    @Test
    public void screensOpenedFromTheMainMenuShowTheirOwnTitle() {
        MainActivity main = Device.open(MainActivity.class, null);
        // Each menu action starts its screen from main, and Device.follow opens the screen that
        // was started.
        main.onMenuAction(ListItem.of(StringIds.settings), null);
        Activity settings = Device.follow(main, SettingActivity.class);
        assertEquals(settings.getString(R.string.settings), title(settings, R.id.toolbar_layout));
        main.onMenuAction(ListItem.of(StringIds.exclude_album), null);
        Activity hidden = Device.follow(main, ExcludeAlbumActivity.class);
        assertEquals(hidden.getString(R.string.excludeAlbumTitle), title(hidden, R.id.toolbar));
    }

    /** The search field stands in the toolbar beside the back arrow, not over it. */
    @Test
    public void theSearchFieldStandsBesideTheBackArrow() {
        SearchActivity search = Device.open(SearchActivity.class, null);
        android.view.View root = search.getWindow().getDecorView();
        // Measured and laid out on an exact 480 × 800 frame so that view edges and window
        // locations have real values to compare.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        androidx.appcompat.widget.Toolbar bar = ((CustomToolbarLayout) search.findViewById(R.id.toolbarLayout)).getToolbar();
        // The first ImageButton found inside the toolbar is taken as the back arrow.
        android.view.View back = TimelineAndAlbumsTest.find(bar, v -> v instanceof android.widget.ImageButton).get(0);
        android.view.View field = TimelineAndAlbumsTest.find(root, v -> v instanceof android.widget.EditText).get(0);
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // The field's left edge in the window must lie at or right of the arrow's right edge.
        assertTrue(at[0] >= back.getRight());
    }

    /** The group screen's overflow button opens the list of what can be done with the group. */
    @Test
    public void groupScreenOverflowOpensItsList() throws Exception {
        // Clears the device and adds two pictures in separate folders, one second apart, so that
        // two albums are loaded.
        Device.clear();
        long now = System.currentTimeMillis();
        Device.picture("Pictures/Tour", "trip.jpg", Color.BLUE, now);
        Device.picture("Pictures/Beach", "beach.jpg", Color.YELLOW, now - 1000);
        Device.scan();
        MainActivity main = Device.open(MainActivity.class, null);
        List<GroupEntity> albums = new ArrayList<>();
        // The loader returns plain objects; each is cast to GroupEntity to build the list the
        // dialog takes.
        for (Object o : AlbumLoader.loadAlbumsForDisplay(main, AppConfig.albumSortType)) {
            albums.add((GroupEntity) o);
        }
        // A one-element array lets the callback lambda store the group it receives.
        GroupEntity[] group = new GroupEntity[1];
        main.showAddToGroupDialog(null, albums, g -> group[0] = g);
        Dialog name = ShadowDialog.getLatestDialog();
        FileOpsTest.input(name).setText("Holidays");
        name.findViewById(R.id.dialog_confirm).performClick();
        // The group arrives through the callback only after the confirm button has been pressed.
        Device.waitFor(() -> group[0] != null);
        // The group screen is opened from the intent recorded on main, with the album type.
        GroupListActivity.launch(main, group[0], AppConfig.TYPE_ALBUM);
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        GroupListActivity screen = Device.open(GroupListActivity.class, open);

        Device.tap(screen.findViewById(R.id.menuButtonId));
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof ItemListDialog && list.isShowing());
        RecyclerView rows = list.findViewById(R.id.itemList);
        // The dialog shows one row for each of the screen's pending items.
        assertEquals(screen.getPendingItems().size(), rows.getAdapter().getItemCount());
    }
}
