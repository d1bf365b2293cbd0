package editor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prisario.photoeditor.entity.FontEntityGroup;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.TemplateBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.AppAssets;
import app.download.FileDownloader;
import event.EventBus;
import event.FrameUpdateEvent;
import event.TemplateUpdateEvent;
import storage.StoragePaths;
import task.TaskResult;
import util.AppContext;

/**
 * The editor's material catalogs (frames, backgrounds, templates, fonts). Each catalog is a JSON
 * file on the material server ({@code AppAssets.BASE_URL + "frame/frames.json"} and so on) kept in
 * a local copy under the app folder's "config" directory; the load methods read the local copy
 * (or, before the first download, a copy shipped in the app's assets under "material/") and run
 * off the UI thread, the refresh methods fetch a new copy in the background and post the catalog's
 * update event when it arrived.
 */
public final class EditorTools {

    static final String FRAMES = "frame/frames.json";
    static final String BACKGROUNDS = "background/backgrounds.json";
    static final String TEMPLATES = "template/templates.json";
    static final String FONTS = "font/fonts.json";

    /** Gets the result of an asynchronous catalog load, on the UI thread. */
    public interface Callback {
        void onResult(TaskResult result);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "editor-catalog");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Raised by {@link #release()}; callbacks of older requests are dropped. */
    private static volatile int generation;

    private EditorTools() {
    }

    // ---- frames ----

    /** The frame catalog (call off the UI thread); an empty catalog when none is available. */
    public static FrameBean loadFrames() {
        return FrameBean.fromJson(readCatalog(FRAMES));
    }

    /** Same as {@link #loadFrames()}. */
    public static FrameBean loadFrameBean() {
        return loadFrames();
    }

    /** Fetches the frame catalog anew; frame screens reload on the posted FrameUpdateEvent. */
    public static void checkUpdate() {
        refresh(FRAMES, FrameUpdateEvent::new);
    }

    /** Same as {@link #checkUpdate()}. */
    public static void refreshFrameData() {
        checkUpdate();
    }

    // ---- backgrounds ----

    /** The background catalog (call off the UI thread), fetched first while there is no local copy. */
    public static ResourceBean getBackgrounds() {
        return getBackgrounds(!localFile(BACKGROUNDS).exists());
    }

    /** The background catalog (call off the UI thread), fetched anew first when {@code fetch}. */
    public static synchronized ResourceBean getBackgrounds(boolean fetch) {
        if (fetch) {
            fetch(BACKGROUNDS);
        }
        return ResourceBean.fromJson(readCatalog(BACKGROUNDS));
    }

    /** Same as {@link #getBackgrounds()}. */
    public static ResourceBean loadResourceBean() {
        return getBackgrounds();
    }

    /** Fetches the background catalog anew for the next load. */
    public static void init() {
        refresh(BACKGROUNDS, null);
    }

    /** Same as {@link #init()}. */
    public static void checkResources() {
        init();
    }

    // ---- templates ----

    /** The template catalog (call off the UI thread). */
    public static TemplateBean getTemplates() {
        return TemplateBean.fromJson(readCatalog(TEMPLATES));
    }

    /** Fetches the template catalog anew; template screens reload on the posted TemplateUpdateEvent. */
    public static void loadTemplates() {
        refresh(TEMPLATES, TemplateUpdateEvent::new);
    }

    // ---- fonts ----

    /**
     * Loads the font groups in the background ({@code refresh}: fetch the catalog first) and hands
     * them to {@code callback} as a successful result whose data is the list of
     * {@link FontEntityGroup}s, or a failed result when there is no catalog.
     */
    public static void loadFonts(final boolean refresh, final Callback callback) {
        final int requestGeneration = generation;
        executor.execute(() -> {
            if (refresh || localFile(FONTS) == null || !localFile(FONTS).exists()) {
                fetch(FONTS);
            }
            List<FontEntityGroup> groups = parseFonts(readCatalog(FONTS));
            final TaskResult result = groups.isEmpty() ? TaskResult.failed() : TaskResult.success(groups);
            mainHandler.post(() -> {
                if (requestGeneration == generation && callback != null) {
                    callback.onResult(result);
                }
            });
        });
    }

    static List<FontEntityGroup> parseFonts(JSONObject json) {
        List<FontEntityGroup> groups = new ArrayList<>();
        JSONArray array = json == null ? null : json.optJSONArray("groups");
        if (array == null) {
            return groups;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            FontEntityGroup group = new FontEntityGroup(item.optString("name"));
            JSONArray fonts = item.optJSONArray("fonts");
            if (fonts != null) {
                for (int j = 0; j < fonts.length(); j++) {
                    JSONObject font = fonts.optJSONObject(j);
                    if (font != null) {
                        group.getFonts().add(new FontEntityGroup.FontEntity(font.optString("name"),
                                font.optString("preview"), font.optString("download")));
                    }
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /** Drops the callbacks of loads still running (their screen is gone). */
    public static void release() {
        generation++;
    }

    // ---- catalog files ----

    private static File localFile(String name) {
        return new File(StoragePaths.getRootPath() + "config" + File.separator + name);
    }

    private interface EventFactory {
        Object create();
    }

    private static void refresh(final String name, final EventFactory event) {
        executor.execute(() -> {
            if (fetch(name) && event != null) {
                EventBus.getDefault().post(event.create());
            }
        });
    }

    /** One fetch at a time, and none while {@link #getBackgrounds(boolean)} reads its catalog. */
    private static synchronized boolean fetch(String name) {
        return FileDownloader.fetch(AppAssets.BASE_URL + name, localFile(name), null);
    }

    /** The local copy of a catalog, else the shipped one; null when neither can be read. */
    static JSONObject readCatalog(String name) {
        try {
            File file = localFile(name);
            String text = null;
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    text = readAll(in);
                }
            } else {
                Context context = AppContext.getInstance().getContext();
                if (context != null) {
                    try (InputStream in = context.getAssets().open("material/" + name)) {
                        text = readAll(in);
                    } catch (Exception ignored) {
                        // Nothing shipped for this catalog.
                    }
                }
            }
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
