package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.res.R;
import source.CatalogItem;
import theme.ThemeManager;

/**
 * Runtime settings shared by the whole program, held in static fields. MyApplication.loadSettings
 * copies the stored preferences into the mutable fields at start, and the settings dialogs write
 * the field first and the preference second, so readers see a change at once. The defaults below
 * match the defaults of the PreferenceStore getters. The constants name the media types, date view
 * types and privacy view kinds that the code passes around as ints.
 */
public class AppConfig {

    // Media types: all media, photos only, videos only. The albums tab covers all media but is a
    // type of its own: its album list sorts by the album-page settings (GroupSortDialog style 1 and
    // AlbumLoader.sortGroups), not by the all-albums ones that TYPE_ALL reads.
    public static final int TYPE_ALL = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_ALBUM = 3;
    // The media list page's timeline toggle names its tabs by these: MODE_PHOTO is the mode of the
    // videos tab (its preference is_photo_timeline), MODE_VIDEO that of the albums tab
    // (is_video_timeline); the photos tab (is_all_timeline) is neither. MainActivity reads them so.
    public static final int MODE_PHOTO = TYPE_VIDEO;
    public static final int MODE_VIDEO = TYPE_ALBUM;
    public static final int modeVideo = TYPE_VIDEO;
    public static final int ALL_ALBUMS_TYPE = TYPE_ALL;
    public static final int DEFAULT_DATA_TYPE = TYPE_ALL;
    public static final int allDataType = TYPE_ALL;
    /** Media type used where a screen is opened without one. */
    public static int defaultDataType = TYPE_ALL;
    public static int defaultMode = TYPE_ALL;
    public static int defaultAlbumMode = TYPE_ALL;
    public static int albumDisplayMode = TYPE_ALL;
    public static int albumSortType = TYPE_ALL;
    public static int dateGroupMode = TYPE_ALL;
    public static int sortType = TYPE_ALL;
    /** Sort type handed to the group image loader; same default as the stored grid sort type. */
    public static int gridImageSortType = 3;

    // Date views of the timeline: grouped by day, by month, or by time.
    public static final int dateViewDay = 0;
    public static final int dateViewMonth = 1;
    public static final int dateViewTime = 2;
    public static final int MODE_FIRST = dateViewDay;
    public static final int MODE_SECOND = dateViewMonth;
    /** The date view in effect; DateFormatter and the timeline read it. */
    public static int dateViewType = dateViewDay;

    // How the private vault is shown: as albums, or as one grid of items.
    public static final int VIEW_AS_ALBUM = 0;
    public static final int VIEW_AS_IMAGE = 1;
    public static final int PRIVACY_VIEW_GROUP = VIEW_AS_ALBUM;
    public static final int PRIVACY_VIEW_BUCKET = VIEW_AS_IMAGE;
    public static final int privacyViewOn = VIEW_AS_ALBUM;
    public static final int privacyViewOff = VIEW_AS_IMAGE;
    public static int defaultPrivacyViewAs = VIEW_AS_ALBUM;

    /** Columns of the photo grids; 5 while the month view is on. */
    public static int imageColumn = 4;
    /** Columns of the album grids. */
    public static int albumColumn = 4;

    /** Days an item stays in the trash: 0 deletes at once, -1 keeps it for ever. */
    public static int trashTime = 30;
    /** Seconds per picture of the slideshow. */
    public static int slideTime = 3;
    /** Seconds per picture of the automatic slideshow. */
    public static int autoSlideTime = 8;

    public static boolean hidePic = false;
    public static boolean hideTrash = false;
    public static boolean hidePrivacyTab = false;
    /** Settings' "Mark albums on the SD card": every album list's badge on albums on a secondary volume. */
    public static boolean showSdLogo = true;
    public static boolean autoPlayGif = true;
    /** Shows the tip asking for a security question until one is set or the tip is closed. */
    public static boolean needQuestionTip = false;
    /** True while the private vault is unlocked in this process. */
    public static boolean privacyUnlocked = false;
    public static boolean needsInit = true;
    public static boolean refreshNeeded = false;

    // Order of lists: newest first, so lists open at their top.
    public static boolean sortAscending = false;
    public static boolean descendingOrder = false;
    public static boolean reverseOrder = false;
    public static boolean reverseResults = false;
    public static boolean reverseList = false;
    public static boolean reverseGrid = false;
    public static boolean reverseLayout = false;
    public static boolean startAtEnd = false;
    public static boolean scrollToEnd = false;

    // What the lists and menus show.
    public static boolean showThumbnails = true;
    public static boolean compactMenu = false;
    public static boolean privacyDialogEnabled = true;
    public static boolean alwaysShowContent = false;
    public static boolean fewerSpecialAlbums = false;
    public static boolean threeColumnHeader = false;
    public static final boolean SHOW_PATH_ICON = true;
    public static boolean showDownloadDialog = true;
    public static boolean fingerprintSupported = false;

    private static volatile AppConfig instance;

    private final Catalog catalog = new Catalog();
    private final EditorConfig editorConfig = new EditorConfig();
    private final FeatureConfig featureConfig = new FeatureConfig();
    private final ThemeColor theme = new ThemeColor();

    private AppConfig() {
    }

    /** The editor's settings object. */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public EditorConfig getEditorConfig() {
        return editorConfig;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public ThemeColor getTheme() {
        return theme;
    }

    /**
     * The editor's catalogs: the tabs of the shape panel (style, effect, shape, by CatalogItem
     * type 0, 1, 2), and the extra background groups offered besides the built-in ones (the colour,
     * picture and texture pickers, from the material catalog's colour items).
     */
    public static class Catalog {
        private final List<CatalogItem> items = new ArrayList<>();
        private final List<CatalogItem> backgroundItems = new ArrayList<>();
        private boolean proEnabled = false;

        Catalog() {
            items.add(new CatalogItem(0, 0, R.string.shape_style));
            items.add(new CatalogItem(1, 0, R.string.shape_effect));
            items.add(new CatalogItem(2, 0, R.string.shape));
            backgroundItems.addAll(new app.material.config.ItemCatalogProvider().getColorItems());
        }

        /** The shape panel's tabs, in order. */
        public List<CatalogItem> getItems() {
            return Collections.unmodifiableList(items);
        }

        /** Extra background groups: type 0 colours, 1 pictures, 2 textures. */
        public List<CatalogItem> getCatalogItems() {
            return Collections.unmodifiableList(backgroundItems);
        }

        /** Whether the background panel offers its extra group. */
        public boolean isProEnabled() {
            return proEnabled;
        }
    }

    /** What the frame screens of the editor show. */
    public static class EditorConfig {
        public boolean isNoneItemHidden() {
            return false;
        }

        public boolean showFrameTip() {
            return true;
        }

        /** The material shop tab is reached from the frame screen. */
        public boolean showShop() {
            return true;
        }
    }

    /** Optional parts of the editor. */
    public static class FeatureConfig {
        public boolean isExtraVisible() {
            return true;
        }

        public boolean isShopEnabled() {
            return true;
        }
    }

    /** The editor's accent colour: the accent of the theme in use. */
    public static class ThemeColor {
        public int getColor() {
            return ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        }
    }
}
