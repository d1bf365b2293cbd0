/*
 * Shows a horizontal strip of background groups and turns each tap into a change of the FitView
 * background or into opening another screen or panel. Taps arrive through the GroupSelectListener
 * as a BgGroup whose resources index, from -1 to -9, picks a fixed action such as white, black, a
 * picked image or the colour picker, while any other value opens that group's own items. The
 * selectedIndex field holds the same negative codes for whichever choice is current, and the
 * adapter reads it back through getSelectedIndex after each setSelectedIndex. Group data comes
 * from EditorTools.loadResourceBean in loadData and replaces the groups list in onDataLoaded
 * before the adapter is refreshed.
 */
package editor.background;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lfj.common.view.seekbar.CustomSeekBar;

import adapter.GroupListAdapter;
import app.category.CategoryTitles;
import helper.GroupDataHelper;
import image.ImageLoader;
import fragment.PhotoEditorFragment;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import decoration.GridItemDecoration;
import util.DensityUtil;
import util.StringUtil;
import loader.BaseLoaderPanel;
import target.LoadTarget;
import editor.EditorTools;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class BackgroundGroupPanel extends BaseLoaderPanel {

    private final PhotoEditorActivity activity;
    private final PhotoEditorFragment editorCallback;
    private final PanelHost panelHost;
    private final FitView fitView;
    private GroupListAdapter groupAdapter;
    private final View rootView;
    private RecyclerView groupList;
    private List<ResourceBean.GroupBean> groups = new ArrayList<>();
    /**
     * Starts at -3, the code of the -3 entry, and later holds -2, -3, -4, -5 or -6 as set in this
     * class; the adapter compares against it through getSelectedIndex.
     */
    private int selectedIndex = -3;
    /**
     * Path given to selectImage, kept so the next -3 tap can reuse that image, and cleared at the
     * end of that tap.
     */
    private String selectedPath;
    /**
     * Created on the first -3 tap and reused afterwards; applyPath and setPanelEnabled do nothing
     * until then.
     */
    private ResourcePanel currentPanel;

    public BackgroundGroupPanel(PhotoEditorActivity activity, PhotoEditorFragment editor, PanelHost host, FitView fitView) {
        super(activity);
        this.activity = activity;
        this.editorCallback = editor;
        this.panelHost = host;
        this.fitView = fitView;
        // Inflated without a parent; attachTo adds it to a container later.
        rootView = activity.getLayoutInflater().inflate(ResourceIdBlockG.background_group_panel, null);
        groupList = rootView.findViewById(ResourceIds2.group_list);
        // 4 dp converted to pixels, used as the gap between group items.
        int spacing = DensityUtil.dpToPx(activity, 4.0f);
        groupList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        groupList.addItemDecoration(new GridItemDecoration(0, true, false, spacing, spacing));
        groupAdapter = new GroupListAdapter(activity, new GroupListAdapter.GroupSelectListener() {
            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public int getSelectedColor() {
                // getBgValue is cast to Integer only while isColorBg is true; any other background
                // reports 0.
                return fitView.isColorBg() ? (Integer) fitView.getBgValue() : 0;
            }

            @Override
            public void onGroupDetailsClick(ResourceBean.GroupBean groupBean) {
                editor.closeMenus();
                ShopDetailsActivity.open(editor, 0, groupBean, 39);
            }

            @Override
            public void onGroupClick(BgGroup groupBean) {
                // Each branch closes the editor menus first except -2, which only opens the colour
                // picker.
                if (groupBean.getResourcesIndex() == -1) {
                    editor.closeMenus();
                    ShopActivity.open(editor, 0, 4, false, 34);
                } else if (groupBean.getResourcesIndex() == -2) {
                    editor.showColorPicker();
                } else if (groupBean.getResourcesIndex() == -3) {
                    editor.closeMenus();
                    // -4 is set by selectImage only once its bitmap is on screen, so here the
                    // picked image just needs blur level 2 before the resource panel opens.
                    if (selectedIndex == -4) {
                        fitView.setBlurLevel(2);
                        setSelectedIndex(-3);
                        if (currentPanel == null) {
                            currentPanel = new ResourcePanel(activity, editor, fitView, BackgroundGroupPanel.this);
                        }
                        currentPanel.show(host);
                    } else if (selectedIndex != -3) {
                        // Any other current choice (-2, -5 or -6) needs a bitmap loaded again
                        // before the panel opens.
                        final CustomSeekBar seekBar = editor.getContentView().findViewById(ResourceIds2.background_seek_bar);
                        if (currentPanel == null) {
                            currentPanel = new ResourcePanel(activity, editor, fitView, BackgroundGroupPanel.this);
                        }
                        // Read now: selectedPath is cleared below before the image arrives.
                        final String path = selectedPath == null ? currentPanel.getImagePath() : selectedPath;
                        // A path from selectImage gets blur level 2; a path from the resource
                        // panel keeps the seek bar's current level.
                        final int level = selectedPath == null ? seekBar.getProgress() : 2;
                        LoadTarget<Bitmap> target = new LoadTarget<Bitmap>() {
                            @Override
                            public void onLoaded(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // State changes only after the bitmap arrives, so the strip keeps
                                // its old selection while loading.
                                fitView.setBgBitmap(bitmap);
                                fitView.setBlurLevel(level);
                                fitView.setBgPath(path);
                                setSelectedIndex(-3);
                                currentPanel.show(host);
                            }

                            @Override
                            public void onCleared(Drawable placeholder) {
                            }
                        };
                        if (path == null) {
                            // No picture was picked: the photo itself goes behind it, as Fit starts.
                            target.onLoaded(null, null);
                        } else {
                            ImageLoader.loadBitmap(activity, path, target);
                        }
                    } else {
                        // Already on -3: nothing to reload, only the panel is shown.
                        if (currentPanel == null) {
                            currentPanel = new ResourcePanel(activity, editor, fitView, BackgroundGroupPanel.this);
                        }
                        currentPanel.show(host);
                    }
                    // Runs after every -3 branch, even before an asynchronous load ends; the
                    // target uses its own copy of the path.
                    selectedPath = null;
                } else if (groupBean.getResourcesIndex() == -4) {
                    editor.closeMenus();
                    PhotoSelectActivity.open(editor, 52, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
                } else if (groupBean.getResourcesIndex() == -5) {
                    editor.closeMenus();
                    // Passes false, whereas onProgressChanged passes true for the colour it sets.
                    fitView.setBgColor(Color.WHITE, false);
                    setSelectedIndex(groupBean.getResourcesIndex());
                } else if (groupBean.getResourcesIndex() == -6) {
                    editor.closeMenus();
                    fitView.setBgColor(Color.BLACK, false);
                    setSelectedIndex(groupBean.getResourcesIndex());
                } else {
                    if (groupBean.getResourcesIndex() == -7) {
                        editor.closeMenus();
                        new ShapePanel(activity, fitView, BackgroundGroupPanel.this).show(panelHost);
                    } else if (groupBean.getResourcesIndex() == -8) {
                        editor.closeMenus();
                        new ImagePickPanel(activity, fitView, BackgroundGroupPanel.this).show(panelHost);
                    } else if (groupBean.getResourcesIndex() == -9) {
                        editor.closeMenus();
                        new ColorPanel(activity, fitView, BackgroundGroupPanel.this).show(panelHost);
                    } else {
                        editor.closeMenus();
                        // Any index outside -1 to -9 opens that group's own items.
                        showGroup(groupBean.getGroupBean());
                    }
                }
            }
        });
        groupList.setAdapter(groupAdapter);
        // refreshGroups runs before reload, so the adapter starts from the still empty list.
        refreshGroups();
        reload();
        EditorTools.checkResources();

    }

    private void showGroup(ResourceBean.GroupBean groupBean) {
        // Position of the bean in groups; the strip position adds the adapter's header count, e.g.
        // index 2 with 3 headers scrolls to position 5.
        int index = groups.indexOf(groupBean);
        List groupItems = GroupDataHelper.buildItems(groupBean.getDataList(), groupBean.getGroup_name(), 0);
        new FileOperationUtil(activity, fitView, this, index, groupItems, CategoryTitles.getCategoryTitle(activity, groupBean.getGroup_name())).show(panelHost);
        groupList.scrollToPosition(index + groupAdapter.getHeaderCount());
    }

    /**
     * Shows the first group whose name matches by StringUtil.equals; with no groups loaded yet, or
     * no match, nothing happens.
     */
    public void selectGroupByName(String name) {
        if (groups.size() > 0) {
            for (ResourceBean.GroupBean bean : groups) {
                if (StringUtil.equals(bean.getGroup_name(), name)) {
                    showGroup(bean);
                    return;
                }
            }
        }
    }

    @Override
    protected Object loadData(Object object) {
        ResourceBean resourceBean = EditorTools.loadResourceBean();
        return resourceBean;
    }

    @Override
    protected void onDataLoaded(Object requestParam, Object result) {
        // A null result leaves the previous groups and adapter as they were.
        if (result == null) {
            return;
        }
        ResourceBean resourceBean = (ResourceBean) result;
        List backgrounds = resourceBean.getBackgrounds();
        groups.clear();
        // The list is cleared and refilled in place, then handed to the adapter again by
        // refreshGroups.
        groups.addAll(backgrounds);
        refreshGroups();
    }

    public void reload() {
        startLoad();
    }

    public void attachTo(FrameLayout container) {
        container.addView(rootView);
    }

    /**
     * The progress value is used directly as the background colour, and the -2 entry is marked
     * selected.
     */
    public void onProgressChanged(int progress) {
        fitView.setBgColor(progress, true);
        setSelectedIndex(-2);
    }

    public void bringToFront(FrameLayout container) {
        container.bringChildToFront(rootView);
    }

    public void refreshGroups() {
        groupAdapter.setGroups(groups);
    }

    /**
     * Every selection change goes through here so the adapter redraws what it reads back from
     * selectedIndex.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        groupAdapter.refreshSelection();
    }

    public void applyPath(String path) {
        if (currentPanel != null) {
            currentPanel.applyPath(path);
        }
    }

    public void setPanelEnabled(boolean enabled) {
        if (currentPanel != null) {
            currentPanel.setEnabled(enabled);
        }
    }

    /**
     * Clears the resource panel's own selection and remembers the path before the asynchronous
     * load starts, so a -3 tap can reuse selectedPath even if the load has not finished.
     */
    public void selectImage(final String path) {
        if (currentPanel != null) {
            currentPanel.clearSelection();
        }
        selectedPath = path;
        ImageLoader.loadBitmap(activity, path, new LoadTarget<Bitmap>() {
            @Override
            public void onLoaded(Bitmap bitmap, Transition<? super Bitmap> transition) {
                fitView.setBgBitmap(bitmap);
                // A newly picked image shows with blur 0 and is marked as the -4 entry; a later -3
                // tap raises it to blur 2.
                fitView.setBlurLevel(0);
                fitView.setBgPath(path);
                setSelectedIndex(-4);
            }

            @Override
            public void onCleared(Drawable placeholder) {
            }
        });
    }
}
