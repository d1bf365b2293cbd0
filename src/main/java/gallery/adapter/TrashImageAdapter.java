/*
 * Shows trashed media in a grid, each cell labelled with the days left before removal, and opens
 * the trash preview on tap. The adapter copies the media list into its own list and keeps checks
 * in an ImageSelection it owns. Long press enters select mode, and a SlidingSelectLayout drives
 * drag selection. onSlideStart records the anchor and the target state, and onSlideRange applies
 * that state across the visible cells in the span. Full binds set the thumbnail, label, video
 * icon, badge and entity. A "check" payload only refreshes the check mark.
 */
package gallery.adapter;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppConfig;
import app.core.MediaUtils;
import app.gallery.ImageSelection;

import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import loader.ThumbnailLoader;

public class TrashImageAdapter extends BaseAdapter implements SlidingSelectLayout.SlideListener {
    private final BaseGalleryActivity activity;
    /**
     * Owned list indexed by adapter position; the holders read entries from it by
     * getAdapterPosition, and the preview launches receive it.
     */
    private final List images = new ArrayList<>();
    private final ImageSelection selection;
    private SlidingSelectLayout selectLayout;
    /**
     * Assigned in setup; the slide callbacks use it without a null check, so setup must precede
     * any drag.
     */
    private RecyclerView recyclerView;

    // 滑动选择相关
    private int lastPosition;
    /**
     * True after a long press turned select mode on, until onSlideStart resets it; it stops
     * onSlideRange from rewriting the anchor cell.
     */
    private boolean longPressed;
    /**
     * State applied to the anchor side of a drag, the inverse of the anchor's check when the drag
     * began.
     */
    private boolean anchorTarget = false;

    public TrashImageAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        // A fresh selection per adapter instance.
        this.selection = new ImageSelection();
    }

    /**
     * Registers the slide listener and attaches the selection; when recyclerView is null it is
     * found inside selectLayout, which must then be non-null.
     */
    public void setup(SlidingSelectLayout selectLayout, RecyclerView recyclerView) {
        if (selectLayout != null) {
            this.selectLayout = selectLayout;
            this.selectLayout.setSlideListener(this);
            selection.attach(this.selectLayout);
        }

        if (recyclerView == null) {
            this.recyclerView = this.selectLayout.findViewById(ResourceIds2.recycler_view);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Select mode ends up on in both cases; false clears every selection and true selects all
     * items, then every check mark is redrawn.
     */
    public void setSelectMode(boolean selectMode) {
        if (!selection.isSelectMode()) {
            selection.setSelectMode(true);
        }

        if (!selectMode) {
            selection.clear();
        } else {
            selection.selectAll(images);
        }

        refreshChecks();
    }

    /**
     * Returns the live list, so changes made through it reach the adapter without any notify call.
     */
    public List getImages() {
        return images;
    }

    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public ImageSelection getSelection() {
        return selection;
    }

    /**
     * Releases the thumbnail of a recycled holder through ThumbnailLoader; other holder types are
     * ignored.
     */
    public void cancelHolder(BaseAdapter.ItemHolder holder) {
        if (holder instanceof TrashImageHolder) {
            TrashImageHolder imageHolder = (TrashImageHolder) holder;
            ThumbnailLoader.clear(activity, imageHolder.image);
        }
    }

    /**
     * Contents are copied, the selection is resynced only in select mode, and a full rebind
     * follows.
     */
    public void setImages(List images) {
        this.images.clear();
        this.images.addAll(images);

        if (selection.isSelectMode()) {
            selection.updateData(images);
        }

        notifyDataSetChanged();
    }

    public void enterSelectMode() {
        selection.setSelectMode(true);
        refreshChecks();
    }

    public void exitSelectMode() {
        selection.setSelectMode(false);
        refreshChecks();
    }

    /**
     * No effect outside select mode, and only laid-out cells in min..max are touched, through
     * their holders' setChecked.
     */
    @Override
    public void onSlideRange(int start, int end) {
        if (!selection.isSelectMode()) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int min = Math.min(start, end);
            int max = Math.max(start, end);
            for (int i = min; i <= max; i++) {
                // 滑过起始位置另一侧的项取相反的选中状态
                boolean checked;
                // A forward drag from anchor 4 over 2..6 gives 2 and 3 the inverse state and 4..6
                // anchorTarget; a backward drag from 6 to 2 inverts 5 and 6 instead.
                if ((i < lastPosition && start < end) || (i > lastPosition && start > end)) {
                    checked = !anchorTarget;
                } else {
                    checked = anchorTarget;
                }
                // While the long press flag holds, the anchor keeps the selection the long press
                // just gave it.
                if (longPressed && i == lastPosition) continue;
                View view = layoutManager.findViewByPosition(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof TrashImageHolder) {
                        TrashImageHolder imageHolder = (TrashImageHolder) holder;
                        imageHolder.setChecked(checked);
                    }
                }
            }
        }
    }

    @Override
    public void onSlideEnd() {
    }

    /**
     * Clears the long press flag and stores the anchor; if the anchor's view is not laid out,
     * anchorTarget keeps its previous value.
     */
    @Override
    public void onSlideStart(int position) {
        longPressed = false;
        lastPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof TrashImageHolder) {
                    TrashImageHolder imageHolder = (TrashImageHolder) holder;
                    anchorTarget = !imageHolder.check.isSelected();
                }
            }
        }
    }

    @Override
    public void onSlideStop(int position) {
    }

    @Override
    protected int getDataCount() {
        return images.size();
    }

    /**
     * Full bind without payloads; with a "check" payload only the check mark is refreshed.
     */
    @Override
    public void onBindViewHolder(BaseAdapter.ItemHolder holder, int position, List payloads) {
        TrashImageHolder imageHolder = (TrashImageHolder) holder;

        if (payloads == null || payloads.isEmpty()) {
            ImageEntity image = (ImageEntity) images.get(position);
            ThumbnailLoader.load(activity, image, imageHolder.image);
            imageHolder.label.setText(formatDaysLeft(image.getTrashTime()));
            // A negative AppConfig.trashTime hides the label but keeps its space, since INVISIBLE
            // still takes part in layout.
            imageHolder.label.setVisibility(AppConfig.trashTime < 0 ? View.INVISIBLE : View.VISIBLE);
            imageHolder.videoIcon.setVisibility(image.isImage() ? View.GONE : View.VISIBLE);
            // entity must be set before refreshCheck, which reads it to ask the selection.
            imageHolder.entity = image;
            imageHolder.badge.setVisibility(!MediaUtils.hasBadge(image) ? View.GONE : View.VISIBLE);
        }

        imageHolder.refreshCheck();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        cancelHolder((BaseAdapter.ItemHolder) holder);
    }

    @Override
    public BaseAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrashImageHolder(activity.getLayoutInflater().inflate(ResourceIdBlockG.item_trash_image, parent, false));
    }

    // 计算回收站中剩余的保留天数
    private String formatDaysLeft(long trashTime) {
        // Whole days since trashTime, truncated: 2.9 days of elapsed milliseconds gives 2.
        int currentDays = (int) ((System.currentTimeMillis() - trashTime) / 86400000);
        // At or past the limit the result is 0; otherwise limit minus elapsed minus one, so a
        // limit of 30 with 10 days elapsed gives 19.
        int day = (currentDays >= AppConfig.trashTime) ? 0 : Math.abs((AppConfig.trashTime - currentDays) - 1);
        // Values 0 and 1 use the singular string resource and larger ones the plural, with the
        // number passed as text.
        return activity.getString(day < 2 ? ResourceIds3.trash_day_left : ResourceIds3.trash_days_left, String.valueOf(day));
    }

    /**
     * Cell holder; the whole cell and its check area share one click and one long-click handler.
     */
    class TrashImageHolder extends BaseAdapter.ItemHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView badge;
        ImageEntity entity;
        ClickAnimImageView image;
        ColorImageView check;
        TextView label;
        ImageView videoIcon;

        TrashImageHolder(View view) {
            super(view);
            this.image = view.findViewById(ResourceIds2.item_image);
            this.check = view.findViewById(ResourceIds2.item_check);
            this.check.setLinkedView(view.findViewById(ResourceIds2.item_check_frame));
            this.badge = view.findViewById(ResourceIds2.item_badge);
            this.videoIcon = (ImageView) view.findViewById(ResourceIds2.item_video_icon);
            this.label = (TextView) view.findViewById(ResourceIds2.item_days_left);

            view.findViewById(ResourceIds2.item_check_area).setOnClickListener(this);
            view.findViewById(ResourceIds2.item_check_area).setOnLongClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void setChecked(boolean checked) {
            // The item is looked up by the current adapter position, not by the bound entity
            // field, and refreshCheck then redraws from the selection.
            selection.setSelected((ImageEntity) images.get(getAdapterPosition()), checked);
            this.check.setSelected(checked);
            refreshCheck();
        }

        /**
         * Driven by the selection rather than the view, so reused views show the right state for
         * their item.
         */
        void refreshCheck() {
            if (selection.isSelectMode()) {
                showCheck(selection.isSelected(entity));
            } else {
                check.setVisibility(View.GONE);
            }
        }

        private void showCheck(boolean checked) {
            this.check.setVisibility(View.VISIBLE);
            this.check.setSelected(checked);
        }

        @Override
        public void onClick(View v) {
            // A holder with no position, such as one whose item is being removed, ignores the tap.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            image.playClickAnim();
            if (selection.isSelectMode() && v.getId() == ResourceIds2.item_check_area) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setChecked(!check.isSelected());
            } else if (selection.isSelectMode()) {
                // In select mode the preview is launched with the selection; outside it, only the
                // list and position are passed.
                PhotoPreviewTrashActivity.launch(activity, images, selection, getAdapterPosition());
            } else {
                PhotoPreviewTrashActivity.launchFromActivity(activity, images, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true even when ignored, so the long click is still consumed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
            image.playClickAnim();

            if (!selection.isSelectMode()) {
                selection.setSelectMode(true);
                longPressed = true;
                selection.setSelected((ImageEntity) images.get(getAdapterPosition()), true);

                // Redraws every check mark so all cells show their boxes at once.
                refreshChecks();

                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    // Scrolling to the pressed cell waits 500 ms so it runs after the rebinds
                    // triggered just before it.
                    recyclerView.postDelayed(() -> scrollTo(adapterPosition), 500);
                }
            }

            return true;
        }

        private void scrollTo(int position) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
