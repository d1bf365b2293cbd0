package image;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import target.LoadTarget;

/**
 * The app's one image loader, on Glide: thumbnails of media items and album covers for the
 * grids and lists, material previews and icons from local files, the material server or
 * resources, bitmaps for shortcuts and the editor, and clearing a view when its row is recycled.
 * A load for a screen that is already gone is dropped.
 */
public final class ImageLoader {
    private static Context appContext;

    private ImageLoader() {
    }

    /** Called once at start; sets up Glide with the application. */
    public static void init(Application app) {
        appContext = app.getApplicationContext();
        Glide.get(app);
    }

    private static boolean isGone(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }

    private static RequestManager with(Context context, ImageView view) {
        if (isGone(context)) {
            return null;
        }
        try {
            return Glide.with(context);
        } catch (Exception e) {
            return view != null ? Glide.with(view) : null;
        }
    }

    /** The file of a media item, keyed by path and modification time so edits show up. */
    private static RequestBuilder<Drawable> media(RequestManager manager, String path) {
        File file = new File(path);
        return manager.load(file).signature(new ObjectKey(path + "@" + file.lastModified()));
    }

    /** Loads the file (of the item, when given) into the view, cropped. */
    private static void into(Context context, String path, ImageView view, ImageEntity item) {
        if (view == null) {
            return;
        }
        RequestManager manager = with(context, view);
        if (manager == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            manager.clear(view);
            view.setImageDrawable(null);
            return;
        }
        RequestBuilder<Drawable> request = media(manager, path).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        request = item == null ? request.centerCrop() : StoredOrientation.fit(request, item, new CenterCrop());
        request.into(view);
    }

    // ---- media items ----

    /**
     * Thumbnail of a media item (image, GIF first frame or video frame), cropped to the view; a
     * photo is turned as the app stores it.
     */
    public static void loadImage(Context context, ImageEntity image, ImageView view) {
        into(context, image == null ? null : image.getPath(), view, image);
    }

    public static void loadImageCover(Context context, ImageEntity image, ImageView view) {
        loadImage(context, image, view);
    }

    /** Image at a path or URL (local file, http URL or content URI). */
    public static void loadImage(Context context, String path, ImageView view) {
        loadUrl(context, path, view);
    }

    /** Image from a URL or path, cropped to the view. */
    public static void loadUrl(Context context, String url, ImageView view) {
        if (view == null) {
            return;
        }
        RequestManager manager = with(context, view);
        if (manager == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            manager.clear(view);
            return;
        }
        Object model = url.startsWith("/") ? new File(url) : (url.contains("://") ? url : Uri.parse(url));
        manager.load(model).centerCrop().into(view);
    }

    public static void load(Context context, String path, ImageView view) {
        loadUrl(context, path, view);
    }

    /** Loads a bitmap of the item synchronously (call off the main thread); null when it fails. */
    public static Bitmap loadBitmap(Context context, ImageEntity image) {
        return image == null ? null : loadBitmap(context, image.getPath());
    }

    /** Loads a 256 px square bitmap of the file synchronously (off the main thread); null on failure. */
    public static Bitmap loadBitmap(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return Glide.with(context.getApplicationContext()).asBitmap().load(new File(path))
                    .apply(new RequestOptions().override(256, 256).transform(new CenterCrop()))
                    .submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    /** Loads a bitmap of the image at path and hands it to the target. */
    public static void loadBitmap(Context context, String path, LoadTarget<Bitmap> target) {
        RequestManager manager = with(context, null);
        if (manager == null || TextUtils.isEmpty(path)) {
            return;
        }
        Object model = path.startsWith("/") ? new File(path) : path;
        manager.asBitmap().load(model).into(target);
    }

    // ---- albums ----

    /** Cover of an album: the cover the user set, else its newest item (its path), cropped. */
    public static void loadAlbumCover(Context context, GroupEntity group, ImageView view) {
        into(context, group == null ? null
                : !TextUtils.isEmpty(group.getCoverPath()) ? group.getCoverPath() : group.getPath(), view, null);
    }

    public static void loadGroupCover(Context context, GroupEntity group, ImageView view) {
        loadAlbumCover(context, group, view);
    }

    public static void loadCover(Context context, GroupEntity group, ImageView view) {
        loadAlbumCover(context, group, view);
    }

    public static void load(Context context, GroupEntity group, ImageView view) {
        loadAlbumCover(context, group, view);
    }

    public static void loadAlbumThumb(Context context, GroupEntity group, ImageView view) {
        loadAlbumCover(context, group, view);
    }

    public static void loadGroup(Context context, GroupEntity group, ImageView view) {
        loadAlbumCover(context, group, view);
    }

    public static void loadThumbnail(Context context, GroupEntity group, ImageView view) {
        loadAlbumCover(context, group, view);
    }

    // ---- materials and icons ----

    /** Shows the neutral placeholder while a material icon is not loaded. */
    public static void setPlaceholder(Context context, ImageView view) {
        RequestManager manager = with(context, view);
        if (manager != null) {
            manager.clear(view);
        }
        view.setImageDrawable(new android.graphics.drawable.ColorDrawable(0x22888888));
    }

    /** A drawable resource with rounded corners of the given radius (dp). */
    public static void loadIcon(Context context, int resId, ImageView view, int radiusDp) {
        RequestManager manager = with(context, view);
        if (manager != null) {
            manager.load(resId).transform(new CenterCrop(), new RoundedCorners(dp(context, radiusDp))).into(view);
        }
    }

    /** A local file with rounded corners. */
    public static void loadLocalImage(Context context, String path, ImageView view, int radiusDp) {
        RequestManager manager = with(context, view);
        if (manager != null && !TextUtils.isEmpty(path)) {
            manager.load(new File(path)).transform(new CenterCrop(), new RoundedCorners(dp(context, radiusDp))).into(view);
        }
    }

    /** An image from the material server with rounded corners, cached on disk. */
    public static void loadRemoteImage(Context context, String url, ImageView view, int radiusDp) {
        RequestManager manager = with(context, view);
        if (manager != null && !TextUtils.isEmpty(url)) {
            manager.load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CenterCrop(), new RoundedCorners(dp(context, radiusDp))).into(view);
        }
    }

    /** An app-wall icon from a path or URL, or the default icon resource when there is none. */
    public static void load(ImageView view, String path, int defaultIcon) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            view.setImageResource(defaultIcon);
            return;
        }
        Object model = path.startsWith("/") ? new File(path) : path;
        try {
            Glide.with(view).load(model).placeholder(defaultIcon).error(defaultIcon).into(view);
        } catch (Exception e) {
            view.setImageResource(defaultIcon);
        }
    }

    private static int dp(Context context, int dp) {
        Context c = context != null ? context : appContext;
        float density = c != null ? c.getResources().getDisplayMetrics().density : 1f;
        return Math.max(1, Math.round(dp * density));
    }

    // ---- recycling ----

    /** Stops a load into the view and empties it (its row is being recycled). */
    public static void clear(Context context, ImageView view) {
        if (view == null) {
            return;
        }
        try {
            if (!isGone(context)) {
                Glide.with(context).clear(view);
            } else {
                Glide.with(view).clear(view);
            }
        } catch (Exception e) {
            view.setImageDrawable(null);
        }
    }

    public static void cancel(Context context, ImageView view) {
        clear(context, view);
    }
}
