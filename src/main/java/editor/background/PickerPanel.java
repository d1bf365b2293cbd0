package editor.background;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ColorWithNoneAdapter;
import app.adapter.ImagePickAdapter;
import app.adapter.ResourcePickAdapter;
import app.category.RatioRepository;
import app.res.R;
import helper.GroupDataHelper;
import image.ImageLoader;

/**
 * A second-level panel of the background tool, in the photo editor and in the square editor: a
 * title, a close button and a horizontal strip of textures, colours or downloaded pictures. It
 * takes every touch. A pick goes to the editor's background state {@code C} through the hooks
 * its subclass writes, and is marked in the tool's group strip {@code S}.
 */
public abstract class PickerPanel<C, S> {
    /** Layout, title, close button and strip of {@code panel_picker}. */
    protected static final int[] PICKER = {R.layout.panel_picker, R.id.picker_title, R.id.picker_close, R.id.picker_list};

    protected final AppCompatActivity activity;
    protected final C canvas;
    protected final S strip;
    protected final View rootView;
    private final RecyclerView list;
    private Runnable closer;

    /** {@code views}: the layout, then the ids of its title, close button and strip. */
    protected PickerPanel(AppCompatActivity activity, C canvas, S strip, int[] views, CharSequence title) {
        this.activity = activity;
        this.canvas = canvas;
        this.strip = strip;
        rootView = LayoutInflater.from(activity).inflate(views[0], null);
        rootView.setOnTouchListener((v, event) -> true);
        ((TextView) rootView.findViewById(views[1])).setText(title);
        rootView.findViewById(views[2]).setOnClickListener(v -> hide());
        list = rootView.findViewById(views[3]);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
    }

    /** The panel's view, for a host to show; {@code closer} takes it away again. */
    protected final View shown(Runnable closer) {
        this.closer = closer;
        return rootView;
    }

    public void hide() {
        if (closer != null) {
            closer.run();
        }
    }

    /** The canvas's colour, null while it shows a picture. */
    protected abstract Integer bgColor();

    /** The local path of the canvas's picture, null for a colour or a texture. */
    protected abstract String bgPath();

    protected abstract void setColor(int color);

    /** Makes {@code bitmap} (from {@code path}, null for a texture) the sharp background. */
    protected abstract void setPicture(Bitmap bitmap, String path);

    /** Loads the picture at {@code path}, makes it the background, then runs {@code then}. */
    protected abstract void loadPicture(String path, Runnable then);

    /** Marks entry {@code index} as selected in the tool's group strip. */
    protected abstract void select(int index);

    /** The built-in textures; a pick marks {@code index}. */
    protected final void showTextures(final int index) {
        list.setAdapter(new ResourcePickAdapter(activity, new ResourcePickAdapter.ResourceSelectListener() {
            private int selected = -1;

            @Override
            public int getSelectedPosition() {
                return selected;
            }

            @Override
            public void onSelect(int position, int resourceId) {
                Bitmap bitmap = RatioRepository.loadBackground(activity, resourceId);
                if (bitmap == null) {
                    return;
                }
                selected = position;
                setPicture(bitmap, null);
                select(index);
            }
        }));
    }

    /** "None" (white, marks -5) and the editor's swatches (mark {@code index}). */
    protected final void showColors(final int index) {
        list.setAdapter(new ColorWithNoneAdapter(activity, new ColorWithNoneAdapter.ColorWithNoneSelectListener() {
            @Override
            public int getSelectedPosition() {
                // The adapter compares this with each swatch's colour.
                Integer color = bgColor();
                return color != null ? color : 0;
            }

            @Override
            public void onSelect(int position, int color) {
                setColor(position == 0 ? Color.WHITE : color);
                select(position == 0 ? -5 : index);
                ((ColorWithNoneAdapter) list.getAdapter()).refresh();
            }

            @Override
            public boolean isNoneSelected() {
                return Integer.valueOf(Color.WHITE).equals(bgColor());
            }
        }));
    }

    /** Every downloaded background picture; a pick marks {@code index}. */
    protected final void showPictures(final int index) {
        final List<String> paths = GroupDataHelper.listDownloadedImages();
        list.setAdapter(new ImagePickAdapter(activity, paths, new ImagePickAdapter.PathSelectListener() {
            @Override
            public int getSelectedPosition() {
                return paths.indexOf(bgPath());
            }

            @Override
            public void onSelect(int position, String path) {
                loadPicture(path, () -> {
                    select(index);
                    ((ImagePickAdapter) list.getAdapter()).refreshChecked();
                });
            }
        }));
    }

    /** The pictures (local paths) of downloaded group {@code index}; a pick marks the group. */
    protected final void showGroup(List items, final int index) {
        final List<String> paths = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                paths.add(String.valueOf(item));
            }
        }
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return paths.size();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_background_image, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final String path = paths.get(position);
                ImageLoader.loadImage(activity, path, (ImageView) holder.itemView.findViewById(R.id.background_image));
                holder.itemView.setSelected(path.equals(bgPath()));
                holder.itemView.setOnClickListener(v -> loadPicture(path, () -> {
                    select(index);
                    notifyItemRangeChanged(0, getItemCount());
                }));
            }
        });
    }
}
