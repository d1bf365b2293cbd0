/*
 * Shows a horizontal list of background choices for the SolnoRo editor and turns each tap into
 * changes on the shared SolnoRoConfigure, followed by activity.refreshView(). Background groups
 * come from EditorTools through loadData and onDataLoaded, which replace the groups list and push
 * it into the adapter. selectedIndex is the highlighted entry: the adapter reads it back through
 * getSelectedResourcesIndex, and setSelectedIndex refreshes the adapter after each change. The
 * blur entry creates one BlurPanel on first use and reuses it. loadBlurImage stores a pending
 * image path that the next tap on the blur entry uses once and then clears.
 */
package solnoro.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.lfj.common.view.seekbar.CustomSeekBar;

import res.R;
import app.adapter.BackgroundGroupAdapter;
import category.BlurImageLoader;
import category.CategoryDataLoader;
import app.category.CategoryTitles;
import decoration.SpaceItemDecoration;
import util.DensityUtil;
import util.StringUtil;
import loader.ImageLoadListener;
import com.bumptech.glide.request.transition.Transition;
import editor.EditorTools;
import content.BaseDataPanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SolnoRoBackgroundPanel extends BaseDataPanel {

  private BackgroundGroupAdapter adapter;
  private View rootView;
  private RecyclerView recyclerView;
  /**
   * The GroupBeans from the last successful load. Their order gives the index passed to
   * GroupDetailPanel and the scroll offset in openGroup.
   */
  private List groups = new ArrayList();
  private SolnoRoActivity activity;
  private SolnoRoConfigure configure;
  private BlurPanel blurPanel;
  /**
   * Starts at -5, the same index the white entry sets, so white shows as selected before any tap.
   */
  private int selectedIndex = -5;
  private Callback callback;
  /**
   * Path set by loadBlurImage and used by the next blur-entry tap, which then sets it back to
   * null.
   */
  private String blurImagePath;

  public SolnoRoBackgroundPanel(SolnoRoActivity photoActivity, SolnoRoConfigure solnoRoConfigure, Callback callback2) {
    super(photoActivity);
    this.activity = photoActivity;
    this.configure = solnoRoConfigure;
    this.callback = callback2;
    this.rootView = photoActivity.getLayoutInflater().inflate(R.layout.layout_photo_multi_fit_background_panel, null);
    // Returning true consumes every touch, so taps on empty parts of the panel do not reach views
    // underneath it.
    this.rootView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
      }
    });
    this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycler_view);
    int space = DensityUtil.dpToPx(photoActivity, 4.0f);
    // Orientation 0 is horizontal, and the layout is not reversed.
    this.recyclerView.setLayoutManager(new LinearLayoutManager(photoActivity, 0, false));
    this.recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
    this.adapter = new BackgroundGroupAdapter(photoActivity, new BackgroundGroupAdapter.GroupSelectListener() {

      @Override
      public int getSelectedResourcesIndex() {
        return SolnoRoBackgroundPanel.this.selectedIndex;
      }

      // Negative indexes are built-in entries; any other index opens a downloaded group.
      @Override
      public void onGroupSelect(BgGroup bgGroup) {
        if (bgGroup.getResourcesIndex() == -1) {
          ShopActivity.start(photoActivity, 4, 4, false, 34);
        } else if (bgGroup.getResourcesIndex() == -3) {
          int blurProgress;
          String blurImagePath;
          // When the photo background (-4) is current, its loaded bitmap is kept. Only the blur
          // progress is set to 2 and the blur panel is opened, with no new image load.
          if (SolnoRoBackgroundPanel.this.selectedIndex == -4) {
            configure.setBlurProgress(2);
            activity.refreshView();
            SolnoRoBackgroundPanel.this.setSelectedIndex(-3);
            if (SolnoRoBackgroundPanel.this.blurPanel == null) {
              SolnoRoBackgroundPanel solnoRoBackgroundPanel = SolnoRoBackgroundPanel.this;
              solnoRoBackgroundPanel.blurPanel = new BlurPanel(activity, configure, solnoRoBackgroundPanel);
            }
            SolnoRoBackgroundPanel.this.blurPanel.show(callback);
          } else if (SolnoRoBackgroundPanel.this.selectedIndex != -3) {
            CustomSeekBar customSeekBar = (CustomSeekBar) activity.findViewById(R.id.seekBar_blur);
            if (SolnoRoBackgroundPanel.this.blurPanel == null) {
              SolnoRoBackgroundPanel solnoRoBackgroundPanel2 = SolnoRoBackgroundPanel.this;
              solnoRoBackgroundPanel2.blurPanel = new BlurPanel(activity, configure, solnoRoBackgroundPanel2);
            }
            if (SolnoRoBackgroundPanel.this.blurImagePath == null) {
              blurImagePath = SolnoRoBackgroundPanel.this.blurPanel.getImagePath();
              blurProgress = customSeekBar.getProgress();
            } else {
              blurImagePath = SolnoRoBackgroundPanel.this.blurImagePath;
              blurProgress = 2;
            }
            // With no image path at all, blur is applied to the existing background after
            // setNotSameBg, and no load takes place.
            if (blurImagePath == null) {
              configure.setNotSameBg();
              configure.setBlurProgress(blurProgress);
              activity.refreshView();
              SolnoRoBackgroundPanel.this.setSelectedIndex(-3);
              SolnoRoBackgroundPanel.this.blurPanel.show(callback);
            } else {
              final int i = blurProgress;
              final String str = blurImagePath;
              // Loading is asynchronous. The configure values, the selection and the panel display
              // change only in applyBitmap, and a failed load leaves everything as it was.
              BlurImageLoader.load(photoActivity, blurImagePath, new ImageLoadListener() {

                public void applyBitmap(Bitmap bitmap, Transition transition) {
                  configure.setBlurImagePath(str);
                  configure.setBlurBg(bitmap);
                  configure.setBlurProgress(i);
                  activity.refreshView();
                  SolnoRoBackgroundPanel.this.setSelectedIndex(-3);
                  SolnoRoBackgroundPanel.this.blurPanel.show(callback);
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                }

                @Override
                public void onResourceReady(Object obj, Transition transition) {
                  applyBitmap((Bitmap) obj, transition);
                }
              });
            }
          } else if (SolnoRoBackgroundPanel.this.blurPanel == null) {
            SolnoRoBackgroundPanel solnoRoBackgroundPanel3 = SolnoRoBackgroundPanel.this;
            solnoRoBackgroundPanel3.blurPanel = new BlurPanel(activity, configure, solnoRoBackgroundPanel3);
            SolnoRoBackgroundPanel.this.blurPanel.show(callback);
          } else {
            SolnoRoBackgroundPanel.this.blurPanel.show(callback);
          }
          // Runs after every blur tap, whichever branch ran, so a pending path from loadBlurImage
          // is applied at most once.
          SolnoRoBackgroundPanel.this.blurImagePath = null;
        } else if (bgGroup.getResourcesIndex() == -4) {
          // Asks for exactly one photo, with request code 52 and open tag 6.
          PhotoSelectActivity.start(photoActivity, 52, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
        } else if (bgGroup.getResourcesIndex() == -5) {
          // White and black set a plain colour background and record their own negative index as
          // the selection.
          configure.setColorBg(Color.WHITE, false);
          activity.refreshView();
          SolnoRoBackgroundPanel.this.setSelectedIndex(bgGroup.getResourcesIndex());
        } else if (bgGroup.getResourcesIndex() == -6) {
          configure.setColorBg(Color.BLACK, false);
          activity.refreshView();
          SolnoRoBackgroundPanel.this.setSelectedIndex(bgGroup.getResourcesIndex());
        } else if (bgGroup.getResourcesIndex() == -7) {
          // The three picker entries open a new panel on each tap and do not change selectedIndex
          // here.
          new ColorPickerPanel(photoActivity, configure, SolnoRoBackgroundPanel.this).open(callback);
        } else if (bgGroup.getResourcesIndex() == -8) {
          new ImagePickerPanel(photoActivity, configure, SolnoRoBackgroundPanel.this).open(callback);
        } else if (bgGroup.getResourcesIndex() == -9) {
          new BlurPickerPanel(photoActivity, configure, SolnoRoBackgroundPanel.this).open(callback);
        } else {
          SolnoRoBackgroundPanel.this.openGroup(bgGroup.getGroupBean());
        }
      }

      @Override
      public void onGroupDownload(ResourceBean.GroupBean groupBean) {
        ShopDetailsActivity.start(photoActivity, 0, groupBean, 39);
      }
    });
    this.recyclerView.setAdapter(this.adapter);
    // The adapter gets the current groups, empty at this point, before refreshData starts the
    // load.
    updateAdapter();
    refreshData();
    EditorTools.init();
  }

  private void openGroup(ResourceBean.GroupBean groupBean) {
    // If groupBean is not in groups, indexOf gives -1. The detail panel then receives -1, and the
    // scroll lands one place before the first group.
    int indexOf = this.groups.indexOf(groupBean);
    GroupDetailPanel groupDetailPanel = new GroupDetailPanel(this.activity, this.configure, this, indexOf, CategoryDataLoader.loadCategory(groupBean.getDataList(), groupBean.getGroup_name(), 0), CategoryTitles.getCategoryTitle(this.activity, groupBean.getGroup_name()));
    groupDetailPanel.show(this.callback);
    // Group rows come after the adapter's base entries. For example, a base count of 9 and an
    // index of 2 scroll to position 11.
    this.recyclerView.scrollToPosition(this.adapter.getBaseCount() + indexOf);
  }

  public void attachTo(FrameLayout frameLayout) {
    frameLayout.addView(this.rootView);
  }

  public void bringToFront(FrameLayout frameLayout) {
    frameLayout.bringChildToFront(this.rootView);
  }

  public void refreshData() {
    reload();
  }

  /**
   * Opens only the first group whose name matches. An empty list or no match does nothing.
   */
  public void selectGroupByName(String str) {
    if (this.groups.size() > 0) {
      Iterator it = this.groups.iterator();
      while (true) {
        if (it.hasNext()) {
          ResourceBean.GroupBean groupBean = (ResourceBean.GroupBean) it.next();
          if (StringUtil.isEqual(groupBean.getGroup_name(), str)) {
            openGroup(groupBean);
            break;
          }
        } else {
          break;
        }
      }
    }
  }

  @Override
  protected Object loadData(Object obj) {
    // Returns the background resource set from EditorTools, which the constructor initialises
    // after calling refreshData.
    return EditorTools.getBackgrounds();
  }

  @Override
  protected void onDataLoaded(Object obj, Object obj2) {
    // A null result keeps the previous groups and adapter contents. Otherwise the list is replaced
    // as a whole, not merged.
    if (obj2 != null) {
      List<ResourceBean.GroupBean> backgrounds = ((ResourceBean) obj2).getBackgrounds();
      this.groups.clear();
      this.groups.addAll(backgrounds);
      updateAdapter();
    }
  }

  /**
   * Every selection change refreshes the adapter so the highlight follows selectedIndex.
   */
  public void setSelectedIndex(int i) {
    this.selectedIndex = i;
    this.adapter.refresh();
  }

  public void updateAdapter() {
    this.adapter.updateGroups(this.groups);
  }

  /**
   * Has no effect until the first blur tap has created the blur panel.
   */
  public void updateBlurPanel(String str) {
    BlurPanel blurPanel = this.blurPanel;
    if (blurPanel != null) {
      blurPanel.setImagePath(str);
    }
  }

  /**
   * Hides any open blur panel first. On a successful load, the blurred bitmap is applied with
   * progress 0 and the photo entry (-4) becomes selected. The path stays pending for the next blur
   * tap.
   */
  public void loadBlurImage(final String str) {
    BlurPanel blurPanel = this.blurPanel;
    if (blurPanel != null) {
      blurPanel.hide();
    }
    this.blurImagePath = str;
    BlurImageLoader.load(this.activity, this.blurImagePath, new ImageLoadListener() {

      public void applyBitmap(Bitmap bitmap, Transition transition) {
        SolnoRoBackgroundPanel.this.configure.setBlurImagePath(str);
        SolnoRoBackgroundPanel.this.configure.setBlurBg(bitmap);
        SolnoRoBackgroundPanel.this.configure.setBlurProgress(0);
        SolnoRoBackgroundPanel.this.activity.refreshView();
        SolnoRoBackgroundPanel.this.setSelectedIndex(-4);
      }

      @Override
      public void onLoadFailed(Drawable drawable) {
      }

      @Override
      public void onResourceReady(Object obj, Transition transition) {
        applyBitmap((Bitmap) obj, transition);
      }
    });
  }

  /**
   * Does nothing if the blur panel was never created.
   */
  public void hideBlurPanel() {
    BlurPanel blurPanel = this.blurPanel;
    if (blurPanel != null) {
      blurPanel.hide();
    }
  }
}
