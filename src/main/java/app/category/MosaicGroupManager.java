package app.category;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.prisario.photoeditor.entity.MosaicGroup;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.res.R;
import util.AppContext;

/**
 * The mosaic screen's brushes, in groups. The "classic" group is built in: mosaic
 * ("mosaic/0_shader.webp") and blur ("mosaic/1_shader.webp"), whose shaders the mosaic screen
 * makes from the picture itself. Pattern brushes come from the asset file "config/mosaic.xml"
 * when the app has one: {@code <group name="patterns"><item thumb="mosaic/2_thumb.webp"
 * shader="mosaic/2_shader.webp"/></group>}, thumbs and shaders being asset paths. Loaded once.
 */
public final class MosaicGroupManager {
    public static final String CONFIG = "config/mosaic.xml";
    private static final MosaicGroupManager INSTANCE = new MosaicGroupManager();

    private List<MosaicGroup> groups;

    private MosaicGroupManager() {
    }

    public static MosaicGroupManager getInstance() {
        return INSTANCE;
    }

    /** The groups, the built-in "classic" group first; never empty. */
    public synchronized List<MosaicGroup> getMosaicGroups() {
        if (groups == null) {
            groups = load(AppContext.getInstance().getContext());
        }
        return Collections.unmodifiableList(groups);
    }

    private static List<MosaicGroup> load(Context context) {
        List<MosaicGroup> list = new ArrayList<>();
        String base = "android.resource://" + context.getPackageName() + "/";
        MosaicGroup classic = new MosaicGroup("classic");
        classic.getMosaicList().add(new MosaicGroup.MosaicEntity(base + R.drawable.mosaic_thumb_mosaic, "mosaic/0_shader.webp"));
        classic.getMosaicList().add(new MosaicGroup.MosaicEntity(base + R.drawable.mosaic_thumb_blur, "mosaic/1_shader.webp"));
        list.add(classic);
        list.addAll(loadAssetGroups(context.getAssets()));
        return list;
    }

    private static List<MosaicGroup> loadAssetGroups(AssetManager assets) {
        List<MosaicGroup> list = new ArrayList<>();
        try (InputStream in = assets.open(CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            MosaicGroup current = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("group".equals(parser.getName())) {
                    current = new MosaicGroup(parser.getAttributeValue(null, "name"));
                    list.add(current);
                } else if ("item".equals(parser.getName()) && current != null) {
                    String thumb = parser.getAttributeValue(null, "thumb");
                    String shader = parser.getAttributeValue(null, "shader");
                    if (shader != null) {
                        current.getMosaicList().add(new MosaicGroup.MosaicEntity(
                                thumb == null ? null : "file:///android_asset/" + thumb, shader));
                    }
                }
            }
        } catch (Exception e) {
            // No pattern brushes without the asset file.
            return new ArrayList<>();
        }
        List<MosaicGroup> nonEmpty = new ArrayList<>();
        for (MosaicGroup group : list) {
            if (!group.getMosaicList().isEmpty()) {
                nonEmpty.add(group);
            }
        }
        return nonEmpty;
    }
}
