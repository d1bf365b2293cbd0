/*
 * Builds the gallery's main screen: a three-tab pager (photos, videos, albums) with a bezier tab
 * navigator, plus a background load that keeps album data in step. initView registers the
 * receivers and the event bus, builds the pages, then queues run() on the executor. run() loads
 * the album lists off the UI thread and passes them to applyScanResults on the UI thread.
 * currentPage is the shared state: the page listener sets it, and the menu, selection, back and
 * refresh handlers delegate to it. onDestroy undoes the registrations made in initView.
 */
package com.prisario.gallery.activity;

import app.res.StringIds;

import app.res.ViewIds;

import app.res.LayoutIds;

import res.MenuIds;

import app.res.ColorIds;

import com.prisario.gallery.view.navigationbar.bezier.BezierIndicator;

import com.prisario.gallery.view.navigationbar.bezier.BezierNavigator;

import com.prisario.gallery.view.navigationbar.bezier.NavigatorAdapter;

import com.prisario.gallery.view.navigationbar.bezier.NavigatorTitleView;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import gallery.adapter.HolderPagerAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.receiver.DataChangeReceiver;
import com.prisario.gallery.receiver.LocaleChangeReceiver;
import com.prisario.gallery.view.navigationbar.bezier.BezierNavigatorLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.lb.library.AndroidUtil;

import app.gallery.PermissionHelper;

import app.gallery.AlbumLoader;

import app.dialog.ItemListDialog;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;
import event.DataChangeEvent;
import event.ExpandedEvent;
import event.AlbumChangeEvent;
import event.PrivacyEnabledEvent;

import app.gallery.album.SwitchablePage;
import app.gallery.album.GroupPage;
import app.gallery.album.AlbumListFragment;
import app.gallery.album.GroupListPage2;
import app.gallery.album.MediaListPage;
import app.gallery.album.AsyncPage;

import menu.ListItem;

import app.core.MediaActions;
import app.core.AppConfig;
import app.core.PreferenceStore;
import app.core.ViewUtils;

import app.update.UpdateManager;

import app.db.MediaDbManager;
import app.db.CursorMapper;

import util.AppContext;
import common.ComponentUtils;

import executor.ExecutorHolder;


import permission.PermissionChecker;

import app.dialog.ProgressDialogs;

import app.data.DataManager;

import scan.ScanManager;

public class MainActivity extends BasePreviewActivity implements Runnable {
   private BezierNavigatorLayout navigatorLayout;
   /**
    * Index of the tab to show first; it is clamped in initView, then overwritten by onPageSelected
    * on every tab change.
    */
   private int startPage;
   private List<SwitchablePage> pageList;
   private List<String> titleList;
   /**
    * Written on the executor thread in run(); nothing in this class reads it.
    */
   private int sharedCount;
   /**
    * Stays null until initPagesAndNavigator or the page listener assigns it, which is why several
    * handlers check it for null first.
    */
   private GroupPage currentPage;
   /**
    * Set by markNeedsRefresh and consumed once in onResume.
    */
   private boolean needsRefresh;
   /**
    * Guards startFirstScan so old-item deletion runs only for the first load result, although
    * run() can run many times.
    */
   private boolean firstLoad = true;
   private ViewFlipper toolbarFlipper;
   private ViewFlipper contentFlipper;
   private ViewGroup toolbarContainer;
   private ViewGroup previewContainer;
   private MyViewPager viewPager;
   private SwitchablePage photoTab;
   private SwitchablePage videoTab;
   private SwitchablePage albumTab;

   // Called on the UI thread once the background load in run() has finished.
   private void applyScanResults(List photoAlbums, List videoAlbums, List albums, List groups) {
      if (ScanManager.getInstance().isReady()) {
         ScanManager.getInstance().updateMedia(this, photoAlbums);
         ScanManager.getInstance().updateGroups(this, videoAlbums, AppConfig.TYPE_VIDEO);
         ScanManager.getInstance().updateGroups(this, albums, AppConfig.TYPE_ALBUM);
      }
      startFirstScan(groups);
   }

   // Runs only for the first loaded result.
   private void startFirstScan(List groups) {
      if (firstLoad) {
         firstLoad = false;
         MediaActions.deleteOldItems(this, groups, null);
      }
   }

   // Creates the three main-screen tabs inside a ViewPager with navigator tabs.
   private void initPagesAndNavigator() {
      // Each tab must be assigned before its refresh call, because the refresh calls setCurrent on
      // that field and would hit a null field otherwise.
      photoTab = new SwitchablePage(this, AppConfig.TYPE_PHOTO);
      refreshPhotoTab();
      videoTab = new SwitchablePage(this, AppConfig.TYPE_VIDEO);
      refreshVideoTab();
      albumTab = new SwitchablePage(this, AppConfig.TYPE_ALBUM);
      refreshAlbumTab();
      titleList = new ArrayList<>();
      titleList.add(getString(StringIds.photos));
      titleList.add(getString(StringIds.videos));
      titleList.add(getString(StringIds.albums));
      // pageList and titleList are filled in the same order, so index 0, 1 and 2 match photos,
      // videos and albums in both lists.
      pageList = new ArrayList<>();
      pageList.add(photoTab);
      pageList.add(videoTab);
      pageList.add(albumTab);
      HolderPagerAdapter adapter = new HolderPagerAdapter(pageList, titleList);
      // A limit of 3 with only three pages keeps every page alive whichever tab is shown, so
      // switching tabs does not tear a page down.
      viewPager.setOffscreenPageLimit(3);
      viewPager.setAdapter(adapter);
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int v) {
         }
         @Override
         public void onPageScrolled(int p1, float p2, int p3) {
         }
         @Override
         public void onPageSelected(int position) {
            // The selected index becomes the start page and is saved as the stored type, so the
            // next initView opens on this tab. For example, selecting index 2 stores 2, which
            // Math.min keeps as 2.
            MainActivity.setStartPage(MainActivity.this, position);
            PreferenceStore.getInstance().setType(MainActivity.getStartPage(MainActivity.this));
            ViewUtils.refreshView(MainActivity.this);
            // Each page in pageList is cast to GroupPage here, so a new tab must be a GroupPage
            // for this cast to succeed.
            MainActivity.setCurrentPage(MainActivity.this, (GroupPage) getPageList(MainActivity.this).get(position));
            EventBus.getInstance().post(new ExpandedEvent());
         }
      });
      BezierNavigator navigator = new BezierNavigator(this);
      navigator.setAdjustMode(true);
      navigator.setAdapter(new NavigatorAdapter() {
         @Override
         public int getCount() {
            // Equals three, the number of titles added above.
            return getTitleList(MainActivity.this).size();
         }
         @Override
         public BezierIndicator getIndicator(Context context) {
            BezierIndicator indicator = new BezierIndicator(context);
            indicator.setColor(MainActivity.this.getResources().getColor(ColorIds.indicator_color));
            return indicator;
         }
         @Override
         public NavigatorTitleView getTitleView(Context context, int index) {
            NavigatorTitleView titleView = new NavigatorTitleView(context);
            titleView.setText((CharSequence) getTitleList(MainActivity.this).get(index));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(20.0f);
            // A tab title click moves the pager, and the pager's listener then updates currentPage
            // and the stored start page.
            titleView.setOnClickListener(view -> this.selectPage(index, view));
            return titleView;
         }
         private void selectPage(int position, View view) {
            getViewPager(MainActivity.this).setCurrentItem(position);
         }
      });
      navigatorLayout.setNavigator(navigator);
      navigatorLayout.setViewPager(viewPager);
      // For a non-zero start tab, the switch is posted so that it runs after this setup returns;
      // the page listener then sets currentPage.
      int titleIndex = startPage;
      if (titleIndex != 0) {
         viewPager.post(this::selectStartPage);
      } else {
         // The first tab is already shown, so it becomes the current page directly.
         currentPage = pageList.get(titleIndex);
      }
   }

   private void selectStartPage() {
      // Passing false jumps straight to the tab with no scroll animation.
      viewPager.setCurrentItem(startPage, false);
   }

   @Override
   protected int getLayoutId() {
      return LayoutIds.activity_main;
   }

   @Override
   protected boolean hasBackIcon() {
      return false;
   }

   @Override
   public boolean isPrivateMode() {
      return true;
   }

   @Override
   public List getSelectedImages() {
      // The selection getters hand back lists from the current page, so they depend on currentPage
      // having been set.
      return currentPage.getToolbarItems();
   }

   @Override
   public List getSelectedAlbums() {
      return currentPage.getMenuItems();
   }

   @Override
   public List getPendingItems() {
      return currentPage.getPopupItems();
   }

   public void refreshPhotoTab() {
      GroupPage page;
      // A true setting shows the photos as a flat media list; otherwise an album list fragment is
      // shown. The other two tab refreshes follow the same pattern with their own settings.
      if (PreferenceStore.getInstance().isAllTimeline()) {
         page = new MediaListPage(this, AppConfig.TYPE_PHOTO);
      } else {
         page = new AlbumListFragment(this);
      }
      photoTab.setCurrent(page);
   }

   public void refreshVideoTab() {
      GroupPage page;
      if (PreferenceStore.getInstance().isPhotoTimeline()) {
         page = new MediaListPage(this, AppConfig.TYPE_VIDEO);
      } else {
         page = new GroupListPage2(this, AppConfig.TYPE_VIDEO);
      }
      videoTab.setCurrent(page);
   }

   public void refreshAlbumTab() {
      GroupPage page;
      if (PreferenceStore.getInstance().isVideoTimeline()) {
         page = new MediaListPage(this, AppConfig.TYPE_ALBUM);
      } else {
         page = new GroupListPage2(this, AppConfig.TYPE_ALBUM);
      }
      albumTab.setCurrent(page);
   }

   @Override
   protected void initView(View view, Bundle savedInstanceState) {
      // Everything below runs after the base setup; the pager and navigator must be looked up
      // before initPagesAndNavigator uses them.
      super.initView(view, savedInstanceState);
      // Start page comes from the stored preference, capped at the last tab.
      startPage = Math.min(2, PreferenceStore.getInstance().getType());
      DataChangeReceiver.getInstance().register(this);
      LocaleChangeReceiver.getInstance().register(this);
      EventBus.getInstance().register(this);
      CursorMapper.getInstance().init(getApplicationContext());
      UpdateManager.getInstance().checkUpdateOnMain(this, savedInstanceState);
      // The startup permission check runs only on a fresh start, not when the activity is
      // recreated from saved state.
      if (savedInstanceState == null) {
         PermissionHelper.checkStartup(this);
      }
      toolbarFlipper = findViewById(ViewIds.toolbar_flipper);
      contentFlipper = findViewById(ViewIds.content_flipper);
      toolbarLayout.setup(this, null, 0, null);
      View togglePanel = getLayoutInflater().inflate(LayoutIds.toggle_panel, null);
      // The arguments -1, -1 are MATCH_PARENT for width and height, so the toggle panel fills the
      // toolbar and sits centered vertically.
      ActionBar.LayoutParams lp = new Toolbar.LayoutParams(-1, -1);
      lp.gravity = Gravity.CENTER_VERTICAL;
      toolbarLayout.addView(togglePanel, lp);
      toolbarContainer = toolbarFlipper.findViewById(ViewIds.toolbar_container);
      previewContainer = contentFlipper.findViewById(ViewIds.preview_container);
      viewPager = findViewById(ViewIds.view_pager);
      navigatorLayout = contentFlipper.findViewById(ViewIds.navigator_layout);
      initPagesAndNavigator();
      // Queues run() on the executor for the first data load; the data-change handlers queue it
      // again later.
      ExecutorHolder.getExecutor().execute(this);
   }

   @Override  // java.lang.Runnable
   public void run() {
      final List gridData = DataManager.getInstance().getAllGroups();
      final List photoAlbums = AlbumLoader.loadAlbumsForDisplay(this, AppConfig.TYPE_PHOTO);
      final List videoAlbums = AlbumLoader.loadAllAlbums(this, AppConfig.TYPE_VIDEO);
      final List albums = AlbumLoader.loadAllAlbums(this, AppConfig.TYPE_ALBUM);
      this.sharedCount = MediaDbManager.getInstance().countImagesByType(AppConfig.TYPE_VIDEO);
      // Hand the loaded lists over to the main thread.
      runOnUiThread(() -> applyScanResults(photoAlbums, videoAlbums, albums, gridData));
   }

   public void setPreviewMode(boolean mode) {
      // Swiping between tabs is turned off while the preview is shown and turned back on when it
      // closes.
      viewPager.setSwipeEnabled(mode == false);
      ViewFlipper viewFlipper;
      int child;
      if (mode) {
         View view = currentPage.getBottomView();
         // The holder is cleared first so that it holds only the current page's bottom view. Mode
         // true shows flipper child 1, the preview; false shows child 0, the tabs.
         previewContainer.removeAllViews();
         previewContainer.addView(view);
         viewFlipper = contentFlipper;
         child = 1;
      } else {
         viewFlipper = contentFlipper;
         child = 0;
      }
      viewFlipper.setDisplayedChild(child);
   }

   /**
    * A page entered or left select mode: the tabs stop swiping and the page's bottom bar shows
    * while selecting, as for the preview.
    */
   public void onSelectModeChanged(boolean selectMode) {
      setPreviewMode(selectMode);
   }

   /**
    * The album page's grouping setting changed: the albums tab, where that page sits, is rebuilt
    * with it.
    */
   public void onImageGroupingChanged() {
      refreshAlbumTab();
   }

   /**
    * The video grouping setting changed: the videos tab is rebuilt with it.
    */
   public void onVideoGroupingChanged() {
      refreshVideoTab();
   }

   @Override
   public boolean isMainPage() {
      return true;
   }

   // Checks if the currently active page is in idle state
   public boolean isCurrentPageIdle() {
      if (this.currentPage != null) {
         // A page that can still select counts as busy; with no current page, the screen counts as
         // idle.
         return !this.currentPage.canSelect();
      }
      return true;
   }

   // Marks a flag to indicate the UI needs to be refreshed
   public void markNeedsRefresh() {
      needsRefresh = true;
   }

   @Override
   public void onImageAction(ImageEntity item) {
      if (currentPage != null) {
         // Stores the item's position in the current page in the inherited pendingAction field;
         // with no page, the old value is kept.
         pendingAction = currentPage.getPosition(item);
      }
   }

   // Handles a menu action triggered from the overflow menu
   @Override
   public void onMenuAction(ListItem menuItem, View anchorView) {
      // Menu entries are matched by their string resource ids; the fixed app-level entries are
      // handled here before falling back to the page.
      if (menuItem.getId() == StringIds.storage_permission) {
         requestStoragePermission();
      } else if (menuItem.getId() == StringIds.exclude_album) {
         ExcludeAlbumActivity.start(this);
      } else if (menuItem.getId() == StringIds.new_group) {
         currentPage.showNewGroupDialog();
      } else if (menuItem.getId() == StringIds.trash) {
         TrashActivity.start(this);
      } else if (menuItem.getId() == StringIds.security) {
         AndroidUtil.start(this, SecuritySettingActivity.class);
      } else if (menuItem.getId() == StringIds.settings) {
         SettingActivity.startSettings(this);
      } else {
         // Anything else is handled by the current page
         currentPage.onMenuAction(menuItem, anchorView);
      }
   }

   // Reloads the data in the background when a data change event arrives
   @bus.Subscribe
   public void onDataChange(DataChangeEvent event) {
      // Each data or album change reruns the full load in run(); firstLoad keeps the old-item
      // deletion from repeating.
      ExecutorHolder.getExecutor().execute(this);
   }

   @bus.Subscribe
   public void onDataChange(AlbumChangeEvent event) {
      ExecutorHolder.getExecutor().execute(this);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Codes 2 and 3 reach the page whatever the result; codes 6, 7 and 8 reach it only when
      // resultCode is -1, Activity.RESULT_OK. The return value of canClose is not used here.
      if (requestCode == 3 || requestCode == 2) {
         if (currentPage != null) {
           currentPage.canClose();
         }
      } else if (resultCode == -1) {
         // Handles success results for specific actions
         if (requestCode == 6 || requestCode == 7 || requestCode == 8) {
            if (currentPage != null) {
               currentPage.canClose();
            }
         }
      }
   }

   // Handles the back button press inside the app
   @Override
   public void onBackPressed() {
      // Back is handled in order: an open preview first, then the current page, and only then the
      // exit prompt.
      if (previewLayout != null && previewLayout.handleBackPress()) {
         return;
      }
      if (this.currentPage != null && this.currentPage.canClose()) {
         return;
      }
      // clearStateAndStop is passed as the callback run when the exit is confirmed.
      PermissionHelper.confirmExit(this, MainActivity::clearStateAndStop);
   }

   // Resets global state when the app exits.
   private static void clearStateAndStop() {
      AppConfig.needsInit = false;
      AppContext.getInstance().clear();
   }

   // Inflates the options menu and sets the menu icons
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(MenuIds.main, menu);
      Drawable searchIcon = menu.findItem(ViewIds.menu_search).getIcon();
      menu.findItem(ViewIds.menu_search).setIcon(searchIcon);
      Drawable moreIcon = menu.findItem(ViewIds.menu_more).getIcon();
      menu.findItem(ViewIds.menu_more).setIcon(moreIcon);
      return super.onCreateOptionsMenu(menu);
   }

   // Clean up resources when the activity is destroyed.
   @Override
   protected void onDestroy() {
      // Each tab is detached before the shared cursor mapper is released and the receivers
      // registered in initView are removed.
      for (AsyncPage page : pageList) {
         page.detach();
      }
      CursorMapper.getInstance().release(getApplicationContext());
      DataChangeReceiver.getInstance().unregister(this);
      LocaleChangeReceiver.getInstance().unregister(this);
      EventBus.getInstance().unregister(this);
      super.onDestroy();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      if (itemId == ViewIds.menu_search) {
         AndroidUtil.start(this, SearchActivity.class);
      } else if (itemId == ViewIds.menu_more) {
        // Shows a dialog with the available options when the "more" icon is clicked
        ItemListDialog.create(this, this).show();
      }
      // Always returns true, so any item reaching this method counts as handled, even one that
      // matches neither id.
      return true;
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Any open progress dialogs are closed whenever the activity is paused.
      ProgressDialogs.dismissAll();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permission, int[] result) {
      super.onRequestPermissionsResult(requestCode, permission, result);
      // The reload happens only on SDK 34 or newer, for request code 2000, and when at least one
      // of the two permission sets is held. For example, on SDK 34 with only user-selected media
      // access, the reload still runs.
      if (Build.VERSION.SDK_INT < 34 || requestCode != 2000 || (!PermissionChecker.hasPermission(this, BaseActivity.visualUserSelectedPermissions) && !PermissionChecker.hasPermission(this, BaseActivity.mediaPermissions))) {
         return;
      }
     // Reloads all content once media access has been granted
     CursorMapper.getInstance().reloadAll();
   }

   @Override
   protected void onResume() {
      super.onResume();
      EventBus.getInstance().post(PrivacyEnabledEvent.create());
      PermissionHelper.onResumeCheck(this);
      // The flag is cleared before the page is prepared, so each markNeedsRefresh call causes one
      // refresh.
      if (needsRefresh) {
         needsRefresh = false;
         currentPage.onPrepare();
      }
   }

   @Override  // android.app.Activity
   public void startActivityForResult(Intent intent, int  requestCode, Bundle options) {
      super.startActivityForResult(intent, requestCode, options);
      // An implicit intent has no component, so only explicit intents to a class that matches
      // BaseGalleryActivity, started while the page is idle, set the pending permission check.
      ComponentName component = intent.getComponent();
      if (component != null
            && ComponentUtils.matches(component.getClassName(),
                  BaseGalleryActivity.class)
            && this.isCurrentPageIdle()) {
         PermissionHelper.setPendingCheck(true);
      }
   }


   // Static accessors used by the anonymous listeners above.
   static int getStartPage(MainActivity activity) {
      return activity.startPage;
   }

   static MyViewPager getViewPager(MainActivity activity) {
      return activity.viewPager;
   }

   static List getPageList(MainActivity activity) {
      return activity.pageList;
   }

   static List getTitleList(MainActivity activity) {
      return activity.titleList;
   }

   static void setCurrentPage(MainActivity activity, GroupPage page) {
      activity.currentPage = page;
   }

   static void setStartPage(MainActivity activity, int page) {
      activity.startPage = page;
   }
}
