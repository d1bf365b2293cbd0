/*
 * Lets the user browse shop materials by tab and returns the chosen item to the editor that opened
 * it. showKind switches the one screen between a RecyclerView, backed by a FrameAdapter or
 * GroupAdapter, and a container holding ShopTextFragment. It then calls loadData(kind);
 * doInBackground loads frames or background groups, and onDataLoaded feeds whichever adapter is
 * current. A picked frame ends the shop at once with RESULT_OK. A tapped group opens
 * ShopDetailsActivity under REQUEST_DETAILS, and its OK result is forwarded to the opener
 * unchanged.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FrameAdapter;
import app.category.CategoryTitles;
import app.download.AppAssets;
import editor.EditorTools;
import image.ImageLoader;
import res.R;
import shop.font.ShopTextFragment;
import util.DensityUtil;

/**
 * The material shop, one tab per kind of material: background groups ({@link #KIND_BACKGROUND}),
 * frames ({@link #KIND_FRAME}) and fonts ({@link #KIND_FONT}, the {@link ShopTextFragment}); the
 * opener's kind picks the first tab. A frame chosen here goes back to the opener as
 * {@code "key_use_frame"}; a background group opens its details screen, whose result (the group
 * name) is passed back to the opener; a font tapped is downloaded for later use.
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener {

    public static final int KIND_BACKGROUND = 4;
    public static final int KIND_FRAME = 5;
    public static final int KIND_FONT = 6;
    /**
     * Parallel to TAB_TITLES: tab position i means kind TAB_KINDS[i] with title TAB_TITLES[i], so
     * both arrays must change together.
     */
    private static final int[] TAB_KINDS = {KIND_BACKGROUND, KIND_FRAME, KIND_FONT};
    private static final int[] TAB_TITLES = {R.string.shop_backgrounds, R.string.shop_frames, R.string.shop_fonts};
    public static final String KEY_USE_FRAME = "key_use_frame";
    private static final String KEY_FROM = "key_from";
    private static final String KEY_KIND = "key_kind";
    private static final String KEY_SINGLE = "key_single";
    /**
     * Request code for ShopDetailsActivity; onActivityResult only forwards results carrying it.
     */
    private static final int REQUEST_DETAILS = 39;

    private int from;
    /**
     * Kind currently shown; the intent sets it first, then showKind updates it on each tab switch.
     */
    private int kind;
    private RecyclerView list;
    private FrameAdapter frameAdapter;
    private GroupAdapter groupAdapter;
    /**
     * Last frame picked, which the FrameAdapter's listener reports back as the selected frame.
     */
    private FrameBean.Frame chosenFrame;

    /**
     * Opens the shop from a screen. {@code from} says which editor asked (0 photo editor, 1
     * collage, 2 freestyle, 4 other), {@code kind} which material it shows, {@code single} that only
     * one item may be taken.
     */
    public static void start(Activity activity, int from, int kind, boolean single, int requestCode) {
        activity.startActivityForResult(intentFor(activity, from, kind, single), requestCode);
    }

    /** Like {@link #start}; the result goes to {@code fragment}'s onActivityResult. */
    public static void open(Fragment fragment, int from, int kind, boolean single, int requestCode) {
        fragment.startActivityForResult(intentFor(fragment.requireContext(), from, kind, single), requestCode);
    }

    /** Same as {@link #open(Fragment, int, int, boolean, int)}. */
    public static void openForResult(Fragment fragment, int from, int kind, boolean single, int requestCode) {
        open(fragment, from, kind, single, requestCode);
    }

    private static Intent intentFor(Context context, int from, int kind, boolean single) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_KIND, kind);
        intent.putExtra(KEY_SINGLE, single);
        return intent;
    }

    @Override
    protected boolean readIntentExtras(Bundle savedInstanceState) {
        from = getIntent().getIntExtra(KEY_FROM, 0);
        // Without extras the shop opens on frames, with from 0.
        kind = getIntent().getIntExtra(KEY_KIND, KIND_FRAME);
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        findViewById(R.id.shop_back).setOnClickListener(this);
        list = findViewById(R.id.shop_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        TabLayout tabs = findViewById(R.id.shop_tabs);
        for (int i = 0; i < TAB_KINDS.length; i++) {
            // Only the tab whose kind matches the requested one is added as selected.
            tabs.addTab(tabs.newTab().setText(TAB_TITLES[i]), TAB_KINDS[i] == kind);
        }
        // Attached after the tabs are added, so the initial selection fires no callback; hence the
        // explicit showKind(kind) below.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showKind(TAB_KINDS[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showKind(kind);
    }

    /** Shows one kind of material: fonts in the font fragment, frames or groups in the list. */
    private void showKind(int kind) {
        this.kind = kind;
        ((TextView) findViewById(R.id.shop_title)).setText(kind == KIND_FRAME ? R.string.shop_frames
                : kind == KIND_FONT ? R.string.shop_fonts : R.string.shop_backgrounds);
        // The container only ever receives a ShopTextFragment, so any fragment found there is the
        // font page.
        Fragment fonts = getSupportFragmentManager().findFragmentById(R.id.shop_fragment_container);
        list.setVisibility(kind == KIND_FONT ? View.GONE : View.VISIBLE);
        findViewById(R.id.shop_fragment_container).setVisibility(kind == KIND_FONT ? View.VISIBLE : View.GONE);
        if (kind == KIND_FONT) {
            // Added only when absent, so reselecting the font tab does not stack a second
            // fragment.
            if (fonts == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.shop_fragment_container, new ShopTextFragment()).commit();
            }
            return;
        }
        if (fonts != null) {
            getSupportFragmentManager().beginTransaction().remove(fonts).commit();
        }
        // Clearing both adapters drops stale loads. If the user leaves frames for backgrounds
        // before frames arrive, the FrameBean finds frameAdapter null in onDataLoaded and is
        // ignored.
        frameAdapter = null;
        groupAdapter = null;
        if (kind == KIND_FRAME) {
            frameAdapter = new FrameAdapter(this, new FrameAdapter.FrameListener() {
                @Override
                public FrameBean.Frame getSelectedFrame() {
                    return chosenFrame;
                }

                @Override
                public void onFrameSelected(FrameBean.Frame frame) {
                    // Recorded before finishing; the frame itself travels to the opener under
                    // KEY_USE_FRAME.
                    chosenFrame = frame;
                    Intent data = new Intent();
                    data.putExtra(KEY_USE_FRAME, frame);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            list.setAdapter(frameAdapter);
        } else {
            groupAdapter = new GroupAdapter();
            list.setAdapter(groupAdapter);
        }
        loadData(kind);
    }

    @Override
    protected Object doInBackground(Object requestParam) {
        // Only a request param equal to KIND_FRAME loads frames; any other value, null included,
        // loads the background groups.
        return Integer.valueOf(KIND_FRAME).equals(requestParam) ? EditorTools.loadFrames() : EditorTools.getBackgrounds(true);
    }

    @Override
    protected void onDataLoaded(Object requestParam, Object result) {
        // Results are routed by their type and applied only if that kind's adapter is still the
        // current one.
        if (result instanceof FrameBean && frameAdapter != null) {
            frameAdapter.setFrameBean((FrameBean) result);
        } else if (result instanceof ResourceBean && groupAdapter != null) {
            groupAdapter.setGroups(((ResourceBean) result).getBackgrounds());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A group downloaded and chosen on its details screen goes straight back to the editor.
        if (requestCode == REQUEST_DETAILS && resultCode == RESULT_OK) {
            // The details screen's intent, carrying ShopDetailsActivity.KEY_GROUP_NAME, is passed
            // on as is; a cancelled details screen leaves the shop open.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shop_back) {
            onBackPressed();
        }
    }

    /** Background groups: cover and name; a tap opens the group's details. */
    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Own copy of the groups, refilled whole by setGroups.
         */
        private final List<ResourceBean.GroupBean> groups = new ArrayList<>();

        void setGroups(List<ResourceBean.GroupBean> list) {
            groups.clear();
            groups.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // The 12 dp padding is used around the row and between the cover and the name.
            int padding = DensityUtil.dp2px(context, 12);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = DensityUtil.dp2px(context, 64);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setTextSize(16);
            name.setPadding(padding, 0, 0, 0);
            // Zero width with weight 1 lets the name take all space left of the 64 dp cover.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ResourceBean.GroupBean group = groups.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            // Child 0 is the cover and child 1 the name, the order onCreateViewHolder adds them
            // in.
            ImageLoader.loadUrl(ShopActivity.this, AppAssets.remoteBase + group.getGroup_bg_url(), (ImageView) row.getChildAt(0));
            ((TextView) row.getChildAt(1)).setText(CategoryTitles.getCategoryTitle(ShopActivity.this, group.getGroup_name()));
            // The opener's from value is passed on to the details screen.
            row.setOnClickListener(v -> ShopDetailsActivity.start(ShopActivity.this, from, group, REQUEST_DETAILS));
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }
}
