/*
 * Builds and shows a list of background groups: built-in entries tagged with negative resource
 * indexes come first, and downloadable groups numbered from 0 follow them. The constructor fills
 * allGroups once. updateGroups copies allGroups into groups, the list that is actually displayed,
 * and then appends one entry per GroupBean. Each GroupViewHolder draws its entry according to that
 * index, follows download state through FileDownloader and Analytics listener registration, and
 * passes taps to GroupSelectListener as either a select or a download request. The "check" payload
 * lets refresh redraw only selection and download state, without reloading any images.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.ColorButton;

import app.category.CategoryTitles;
import image.ImageLoader;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import util.StringUtil;
import util.DensityUtil;
import app.download.AppAssets;
import app.download.FileDownloader;
import downloader.Analytics;
import app.event.DownloadListener;
import app.core.AppConfig;
import source.CatalogItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundGroupAdapter extends RecyclerView.Adapter {

    /**
     * The displayed list stays empty until updateGroups is first called, so getItemCount returns 0
     * before then.
     */
    private final List<BgGroup> groups = new ArrayList<>();
    /**
     * Built-in entries are added only in the constructor and are copied into groups at the start
     * of every updateGroups call.
     */
    private final List<BgGroup> allGroups = new ArrayList<>();
    private AppCompatActivity activity;
    /**
     * A filled rounded shape placed behind the bundled-icon entries (-1, -3, -4) in updateState;
     * one instance is shared by every row.
     */
    private GradientDrawable backgroundDrawable;
    private GroupSelectListener listener;

    /**
     * A 2dp stroke outline set as the container foreground on the selected row; one instance is
     * shared by every row.
     */
    private GradientDrawable selectedDrawable;
    private int cornerRadius;

    public BackgroundGroupAdapter(AppCompatActivity activity, GroupSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The pixel radius is computed once so that the fill and the outline drawables have
        // matching 5dp corners.
        this.cornerRadius = DensityUtil.dp(activity, 5);
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(ContextCompat.getColor(this.activity, ColorIds.colorFill));
        backgroundDrawable.setCornerRadius(cornerRadius);

        selectedDrawable = new GradientDrawable();
        selectedDrawable.setStroke(DensityUtil.dp(this.activity, 2), ContextCompat.getColor(this.activity, ColorIds.colorStroke));
        selectedDrawable.setCornerRadius(cornerRadius);

        // The extra group is added only when pro is enabled, so every later built-in entry shifts
        // by one position depending on that flag.
        if (AppConfig.getInstance().getCatalog().isProEnabled()) {
            allGroups.add(new BgGroup(-1, DrawableIds.extraGroupIcon, StringIds.extraGroupName));
        }
        allGroups.add(new BgGroup(-3, DrawableIds.primaryGroupIcon, StringIds.primaryGroupName));
        allGroups.add(new BgGroup(-4, DrawableIds.secondaryGroupIcon, StringIds.secondaryGroupName));
        allGroups.add(new BgGroup(-5, 0, StringIds.whiteGroupName));
        allGroups.add(new BgGroup(-6, 0, StringIds.blackGroupName));

        // Catalog items map by type to -7, -8 or -9, and any other type is skipped. Items of the
        // same type share one index, so the selection check in updateState treats them alike.
        for (CatalogItem item : AppConfig.getInstance().getCatalog().getCatalogItems()) {
            if (item.getType() == 0) {
                allGroups.add(new BgGroup(-7, item.getIconId(), item.getNameId()));
            } else if (item.getType() == 1) {
                allGroups.add(new BgGroup(-8, item.getIconId(), item.getNameId()));
            } else if (item.getType() == 2) {
                allGroups.add(new BgGroup(-9, item.getIconId(), item.getNameId()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((GroupViewHolder) holder, position);
    }

    /**
     * Returns the count of built-in entries, so downloadable group i sits at adapter position
     * getBaseCount() + i. For example, with pro disabled and two catalog items of types 0 and 1,
     * this gives 4 + 2 = 6, and group 0 sits at position 6.
     */
    public int getBaseCount() {
        return allGroups.size();
    }

    /**
     * The "check" payload is routed through the payload overload of onBindViewHolder into
     * bindPartial, so every row runs only updateState.
     */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(GroupViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * With no payload, the base adapter's payload overload forwards to the two-argument
     * onBindViewHolder for a full bind. Any payload redraws only the state.
     */
    public void bindPartial(GroupViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads);
        else
            holder.updateState(position);
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(activity).inflate(LayoutIds.itemBgGroup, parent, false));
    }

    /**
     * Each call restarts from the built-in entries, so repeated calls do not pile up duplicates. A
     * null list leaves only the built-ins.
     */
    public void updateGroups(List<ResourceBean.GroupBean> groupBeans) {
        groups.clear();
        groups.addAll(allGroups);
        if (groupBeans != null)
            for (int i = 0; i < groupBeans.size(); i++) {
                ResourceBean.GroupBean item = groupBeans.get(i);
                // The index is the bean's position in groupBeans, and an index of 0 or more is
                // what updateState and onClick treat as downloadable.
                groups.add(new BgGroup(i, item));
            }
        // A full reset is used because the new list may differ in length and order from the old
        // one.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindPartial((GroupViewHolder) holder, position, payloads);
    }


    /**
     * getSelectedResourcesIndex is compared with each entry's resource index to draw the outline.
     * onGroupDownload is called for groups in state 0, and onGroupSelect is called for all other
     * tappable entries.
     */
    public interface GroupSelectListener {
        int getSelectedResourcesIndex();

        void onGroupSelect(BgGroup group);

        void onGroupDownload(ResourceBean.GroupBean group);
    }

    /**
     * The holder is also registered as a DownloadListener, so progress events for its group redraw
     * its own progress view.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private DownloadProgressView progressView;
        private TextView nameView;
        private ColorButton colorButton;
        private FrameLayout container;
        private ImageView icon;
        /**
         * The entry last bound to this row. updateState, onClick and the download callbacks all
         * read it, so they act on whatever the row shows at that moment.
         */
        private BgGroup group;

        public GroupViewHolder(View v) {
            super(v);
            container = v.findViewById(ViewIds.groupContainer);
            icon = v.findViewById(ViewIds.groupIcon);
            colorButton = v.findViewById(ViewIds.colorButton);
            nameView = v.findViewById(ViewIds.groupName);
            progressView = v.findViewById(ViewIds.downloadProgress);
            v.setOnClickListener(this);
        }

        public void bind(int position) {
            group = groups.get(position);
            // Bundled drawable icons are centered without upscaling, and updateState gives them
            // the fill and the tint.
            if (group.getResourcesIndex() == -1 || group.getResourcesIndex() == -3 || group.getResourcesIndex() == -4) {
                nameView.setText(group.getNameId());
                icon.setVisibility(View.VISIBLE);
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.setPlaceholder(activity, icon);
                icon.setImageResource(group.getIconId());
                colorButton.setVisibility(View.GONE);
                updateState(position);
            } else if (group.getResourcesIndex() == -2) {
                nameView.setText(group.getNameId());
                icon.setVisibility(View.GONE);
                colorButton.setVisibility(View.VISIBLE);
                colorButton.setMode(1);
                colorButton.setRadius(DensityUtil.dp(activity, 5));
                colorButton.setColor(0, false);
                updateState(position);
            } else if (group.getResourcesIndex() == -5) {
                nameView.setText(group.getNameId());
                icon.setVisibility(View.GONE);
                colorButton.setVisibility(View.VISIBLE);
                colorButton.setMode(3);
                colorButton.setRadius(DensityUtil.dp(activity, 5));
                colorButton.setColor(Color.WHITE, false);
                updateState(position);
            } else if (group.getResourcesIndex() == -6) {
                nameView.setText(group.getNameId());
                icon.setVisibility(View.GONE);
                colorButton.setVisibility(View.VISIBLE);
                colorButton.setMode(3);
                colorButton.setRadius(DensityUtil.dp(activity, 5));
                colorButton.setColor(Color.BLACK, false);
                updateState(position);
            } else if (group.getResourcesIndex() == -7 || group.getResourcesIndex() == -8 || group.getResourcesIndex() == -9) {
                nameView.setText(group.getNameId());
                icon.setVisibility(View.VISIBLE);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadIcon(activity, group.getIconId(), icon, 5);
                colorButton.setVisibility(View.GONE);
                updateState(position);
            } else {
                nameView.setText(CategoryTitles.getCategoryTitle(activity, group.getGroupBean().getGroup_name()));
                icon.setVisibility(View.VISIBLE);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // The preview is cached under cacheDir plus the URL's hashCode. Because hashCode
                // can be negative, the file name may start with a minus sign.
                String remoteUrl = AppAssets.remoteBase + group.getGroupBean().getGroup_bg_url();
                String localPath = AppAssets.cacheDir + group.getGroupBean().getGroup_bg_url().hashCode();
                // A cached preview loads from disk. Otherwise the remote image is shown and a
                // download into localPath starts, so a later bind finds the file.
                if (new File(localPath).exists()) {
                    ImageLoader.loadLocalImage(activity, localPath, icon, 5);
                    colorButton.setVisibility(View.GONE);
                    updateState(position);
                } else {
                    ImageLoader.loadRemoteImage(activity, remoteUrl, icon, 5);
                    FileDownloader.download(remoteUrl, localPath, true, null);
                    colorButton.setVisibility(View.GONE);
                    updateState(position);
                }
            }
        }

        /**
         * Redraws the tint and background, the download badge and the selection outline. Both bind
         * and the "check" payload call it.
         */
        public void updateState(int position) {
            if (group.getResourcesIndex() == -1 || group.getResourcesIndex() == -3 || group.getResourcesIndex() == -4) {
                container.setBackground(backgroundDrawable);
                icon.setColorFilter(ContextCompat.getColor(activity, ColorIds.colorSelected));
            } else {
                container.setBackground(null);
                icon.setColorFilter(null);
            }

            // Only downloadable groups show a badge. Their state is looked up by group name,
            // folder groupDir plus name, and the full URL list of the group's items. State 3 hides
            // the badge, and onClick treats 0 as not downloaded and 1 or 2 as busy.
            if (group.getResourcesIndex() >= 0) {
                String downloadPath = AppAssets.groupDir + group.getGroupBean().getGroup_name();
                List<String> urls = new ArrayList<>();
                for (ResourceBean.GroupBean.DataListBean bean : group.getGroupBean().getDataList()) {
                    urls.add(AppAssets.remoteBase + bean.getUrl());
                }
                int state = FileDownloader.getDownloadState(group.getGroupBean().getGroup_name(), downloadPath, urls);
                progressView.setState(state);
                // Registration happens on every update, keyed by group name, so download events
                // reach the row that currently shows that group.
                Analytics.registerDownloadListener(group.getGroupBean().getGroup_name(), this);
                progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
            // Plain index equality also matches negative indexes, so built-in entries can be
            // outlined.
            container.setForeground(listener.getSelectedResourcesIndex() == group.getResourcesIndex() ? selectedDrawable : null);
        }

        @Override
        public void onClick(View v) {
            // The state is recomputed here instead of being read from the badge, so a tap reflects
            // what FileDownloader reports now.
            if (group.getResourcesIndex() >= 0) {
                String downloadPath = AppAssets.groupDir + group.getGroupBean().getGroup_name();
                List<String> urls = new ArrayList<>();
                for (ResourceBean.GroupBean.DataListBean bean : group.getGroupBean().getDataList()) {
                    urls.add(AppAssets.remoteBase + bean.getUrl());
                }
                int state = FileDownloader.getDownloadState(group.getGroupBean().getGroup_name(), downloadPath, urls);
                // States 1 and 2 are ignored so a second tap does nothing. State 0 asks the
                // listener to download, and any other state, such as 3, selects the group.
                if (state == 2 || state == 1) {
                    // ignored
                } else if (state == 0) {
                    listener.onGroupDownload(group.getGroupBean());
                } else {
                    listener.onGroupSelect(group);
                }
            } else {
                listener.onGroupSelect(group);
            }
        }

        /**
         * Entries without a GroupBean are skipped. The name check keeps events for another group
         * from changing this row.
         */
        @Override
        public void onStart(String key) {
            if (group.getGroupBean() != null) {
                if (StringUtil.isEqual(group.getGroupBean().getGroup_name(), key)) {
                    progressView.setState(2);
                    progressView.setProgress(0f);
                }
            }
        }

        @Override
        public void onProgress(String key, long progress, long total) {
            if (group.getGroupBean() != null) {
                if (StringUtil.isEqual(group.getGroupBean().getGroup_name(), key)) {
                    progressView.setState(2);
                    // Progress is shown as a fraction; for example, 512 of 2048 bytes gives 0.25.
                    progressView.setProgress(progress / (float) total);
                }
            }
        }

        @Override
        public void onFinish(String key, int code) {
            if (group.getGroupBean() != null) {
                if (StringUtil.isEqual(group.getGroupBean().getGroup_name(), key)) {
                    // Code 2 resets the badge to 0 and shows an error. Code 0 marks the group done
                    // (3). Any other code resets to 0, so a tap can request the download again.
                    if (code == 2) {
                        progressView.setState(0);
                        FileDownloader.showDownloadError(activity);
                    } else {
                        progressView.setState(code == 0 ? 3 : 0);
                    }
                }
            }
        }
    }
}
