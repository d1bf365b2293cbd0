/*
 * Stores the app's user settings as keyed values in one SharedPreferences file named "app_sp",
 * reached through the context held by AppContext. Callers obtain the single instance from
 * getInstance; it keeps no state of its own, so every getter re-reads the file and returns a fixed
 * default when the key was never written. Setters commit with apply(), which updates the in-memory
 * values at once and writes to disk in the background. setAlbumColumn and setImageColumn also
 * update static AppConfig fields, and the methods at the end are aliases that read or write other
 * methods' keys.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import util.AppContext;

public class PreferenceStore {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile PreferenceStore instance = null;

	public static PreferenceStore getInstance() {
		// The outer check skips locking once the instance exists; the inner check, under the class
		// lock, stops two threads that both saw null from creating two instances.
		if (instance == null) {
			synchronized (PreferenceStore.class) {
				if (instance == null) {
					instance = new PreferenceStore();
				}
			}
		}
		return instance;
	}

	/**
	 * Private so getInstance is the only way to obtain the object.
	 */
	private PreferenceStore() {
	}

	public int getPrivacyViewAs() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Falls back to AppConfig.defaultPrivacyViewAs until setPrivacyViewAs has stored a value.
		return sp.getInt("key_privacy_view_as",
				AppConfig.defaultPrivacyViewAs);
	}

	/**
	 * 专辑图片列数
	 */
	public void setAlbumColumn(int type) {
		// The static field is updated before persisting, so code reading AppConfig.albumColumn
		// sees the new count immediately; getAlbumColumn reads the stored value back, defaulting
		// to 4.
		AppConfig.albumColumn = type;
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		sp.edit().putInt("key_album_column", type).apply();
	}


	public String getSearchHistory() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Returns the empty string, not null, when nothing was stored; setSearchHistory writes the
		// caller's string unchanged under the same key.
		return sp.getString("key_search_history", "");
	}

	/**
	 * 专辑图片按时间排列
	 */
	public void setAlbumImageTimeline(boolean isTimeline) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		// Read back by isAlbumImageTimeline, which defaults to true.
		editor.putBoolean("key_is_album_image_timeline", isTimeline);
		editor.apply();
	}

	public String getAnswer() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Returns null until setAnswer has stored a value; getQuestion and setQuestion follow the
		// same pattern with the "question" key.
		return sp.getString("answer", null);
	}

	public void setAllTimeline(boolean isFoder) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		// Read back by isAllTimeline, which defaults to true.
		editor.putBoolean("is_all_timeline", isFoder);
		editor.apply();
	}

	public String getQuestion() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		return sp.getString("question", null);
	}

	/**
	 * 选择图片列数
	 */
	public void setImageAutoColumn(int isColumn) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// setImageColumn calls this with 0; getImageAutoColumn also returns 0 when the key is
		// absent.
		sp.edit().putInt("key_image_auto_column", isColumn).apply();
	}
	
	/**
	 * 幻灯片切换效果
	 */
	public int getSlideAnimType() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp",
						Context.MODE_PRIVATE);
		return sp.getInt("key_slide_anim_type", 0);
	}


	public void setCloseTip(int result) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		sp.edit().putInt("key_close_tip", result).apply();
	}

	/**
	 * 幻灯播放方式
	 */
	public int getSlideMode() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp",
						Context.MODE_PRIVATE);
		// Defaults to 2 until setSlideMode stores a value.
		return sp.getInt("key_slide_mode", 2);
	}

	/**
	 * 日期视图中日期格式
	 */
	public void setDateViewType(int type) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Only the stored value changes here; AppConfig.dateViewType, which DateFormatter
		// consults, is not touched by this method.
		sp.edit().putInt("key_date_view_type", type).apply();
	}

	public int getSlideTime() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp",
						Context.MODE_PRIVATE);
		// Separate from the "auto_slide_time" key used by getAutoSlideTime and setAutoSlideTime,
		// which defaults to 8.
		return sp.getInt("slide_time", 3);
	}

	/**
	 * 显示文件名
	 */
	public void setDisplayFileName(boolean isDesc) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putBoolean("key_display_file_name", isDesc);
		editor.apply();
	}

	/**
	 * 主题模式
	 */
	public int getThemeMode() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		int mode = sp.getInt("theme_mode", -1);
		// -1 marks a theme that was never set, and the mode is then derived from the day-night
		// flag: true gives 2, false gives 1. For example, after only setDayNight(true) this
		// returns 2. The derived value is not written back, so later setDayNight calls keep
		// changing the result until setThemeMode stores an explicit mode.
		if (mode == -1) {
			if (isDayNight()) {
				mode = 2;
			} else {
				mode = 1;
			}
		}
		return mode;
	}


	public void setFirstSetSecurity(boolean isLockImmediately) {
		// isFirstSetSecurity reads this key back and defaults to true, so the flag counts as set
		// until false is stored here.
		AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_first_set_security", isLockImmediately)
				.apply();
	}

	public int getTrashTime() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", Context.MODE_PRIVATE);
		// Defaults to 30 until setTrashTime stores a value.
		return sp.getInt("trash_time", 30);
	}

	/**
	 * 图片列数
	 */
	public void setImageColumn(int type) {
		// The static AppConfig field is updated first so in-memory readers see the new count
		// before the stored value is read again.
		AppConfig.imageColumn = type;
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		sp.edit().putInt("key_image_column", type).apply();
		// The auto column reset is a second, separate apply(), so the two keys are not written as
		// one unit.
		setImageAutoColumn(0);//重置为手动设置列数
	}

	public boolean isGridImageSortDesc() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", Context.MODE_PRIVATE);
		// Defaults to true; isImageSortDesc and setImageSortDesc read and write this same key.
		return sp.getBoolean("is_grid_image_sort_desc", true);
	}

	/**
	 * 正序/倒序 Gridview的图片
	 */
	public void setGridImageSortDesc(boolean isDesc) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("is_grid_image_sort_desc", isDesc);
		editor.apply();
	}

	/**
	 * 是否专辑图片按时间排列
	 */
	public boolean isAlbumImageTimeline() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		return sp.getBoolean("key_is_album_image_timeline", true);
	}

	/**
	 * 自动播放
	 */
	public void setAutoSlide(boolean isView) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("is_auto_slide", isView);
		editor.apply();
	}

	public boolean isViewAsList() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp",
						Context.MODE_PRIVATE);
		// Defaults to false, meaning grid view, until setViewAsList stores true.
		return sp.getBoolean("key_is_view_as_list", false);
	}

	public void setHidePic(boolean isPic) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putBoolean("is_hide_pic", isPic);
		editor.apply();
	}

	public boolean isAllTimeline() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to true until setAllTimeline stores a value.
		return sp.getBoolean("is_all_timeline", true);
	}

	public void setHidePrivacyTab(boolean enable) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putBoolean("is_hide_privacy_tab", enable);
		editor.apply();
	}

	public boolean isAutoPlayGif() {
		// Defaults to true; setAutoPlayGif writes the same key.
		return AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0)
				.getBoolean("key_auto_play_gif", true);
	}

	public void setAllAlbumSortDesc(boolean isDesc) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putBoolean("is_all_album_sort_desc", isDesc);
		editor.apply();
	}
	/**
	 * 是否自动播放
	 */
	public boolean isAutoSlide() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", Context.MODE_PRIVATE);
		// Defaults to false until setAutoSlide stores true.
		return sp.getBoolean("is_auto_slide", false);
	}

	public void setAlbumSortDesc(boolean isDesc) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putBoolean("is_album_sort_desc", isDesc);
		editor.apply();
	}

	public boolean isAutoPlayVideo() {
		// Defaults to false; setAutoPlayVideo writes the same key.
		return AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0)
				.getBoolean("key_auto_play_video", false);
	}

	public void setType(int type) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putInt("type", type).apply();
	}

	public boolean isDisplayFileName() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		return sp.getBoolean("key_display_file_name", false);
	}

	public void setLockImmediately(boolean isLockImmediately) {
		AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_lock_immediately", isLockImmediately).apply();
	}

	public boolean isFirstSetSecurity() {
		SharedPreferences sp = AppContext
				.getInstance()
				.getContext()
				.getSharedPreferences("app_sp", Context.MODE_PRIVATE);
		// True on a fresh install, and stays true until setFirstSetSecurity(false) is called.
		return sp.getBoolean("key_first_set_security", true);
	}

	public void setLockWhenLeaveFolder(boolean isLock) {
		AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_lock_when_leave_folder", isLock).apply();
	}

	public void setMiuiShortcutPermission(boolean value) {
		AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_miui_shortcut_permission", value).apply();
	}

	public boolean isHidePic() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to false until setHidePic stores a value.
		return sp.getBoolean("is_hide_pic", false);
	}

	public void setAllAlbumSortType(int type) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putInt("all_album_sort_type", type).apply();
	}

	public boolean isHidePrivacyTab() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to false until setHidePrivacyTab stores a value.
		return sp.getBoolean("is_hide_privacy_tab", false);
	}

	public void setPhotoTimeline(boolean isFoder) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putBoolean("is_photo_timeline", isFoder);
		editor.apply();
	}

	public boolean isLockImmediately() {
		// Defaults to false until setLockImmediately stores true.
		return AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0)
				.getBoolean("key_lock_immediately", false);
	}

	public void setDayNight(boolean isDayNight) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_day_night", isDayNight).apply();
	}

	/**
	 * 每次退出私有文件夹时自动锁定
	 */ 
	public boolean isLockWhenLeaveFolder() {
		// Defaults to true; isRelockOnExit returns this same value.
		return AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0)
				.getBoolean("key_lock_when_leave_folder", true);
	}

	public void setNewAlbumSortType(int type) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putInt("new_album_sort_type", type).apply();
	}

	public boolean isAllAlbumSortDesc() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to true; isFolderSortDesc returns this same value.
		return sp.getBoolean("is_all_album_sort_desc", true);
	}
	
	public boolean isDayNight() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to false; getThemeMode consults this flag when no theme mode has been stored.
		return sp.getBoolean("key_day_night", false);
	}

	public void setPrivacyLockTime(long time) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		// Stored as a long; getPrivacyLockTime returns 0 until a value has been written.
		editor.putLong("key_privacy_lock_time", time);
		editor.apply();
	}

	public boolean isAlbumSortDesc() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to true until setAlbumSortDesc stores a value.
		return sp.getBoolean("is_album_sort_desc", true);
	}

	/**
	 * 隐私相册-查看方式
	 */
	public void setPrivacyViewAs(int type) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putInt("key_privacy_view_as", type).apply();
	}

	public boolean isPhotoTimeline() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to true; isVideoSingleGroup returns this same value.
		return sp.getBoolean("is_photo_timeline", true);
	}

	/**
	 * Collage图片存放文件夹路径是否补过boolean
	 * 
	 */
	public void setReplaceCollagePathVersion(boolean isFirst) {
		AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_replace_collage_path_version", isFirst)
				.apply();
	}

	public void setAutoPlayVideo(boolean isAuto) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_auto_play_video", isAuto).apply();
	}

	public boolean isPreviewMaxBrightness() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to false; isMaxBrightness returns this same value.
		return sp.getBoolean("key_preview_max_brightness", false);
	}

	public void setSearchHistory(String json) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putString("key_search_history", json).apply();
	}

	public void setEnableFingerprint(boolean isEnable) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putBoolean("key_enable_fingerprint", isEnable);
		editor.apply();
	}

	public boolean isPrivacyFolderSortReverse() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to false, so the first toggle on a fresh store writes true.
		return sp.getBoolean("key_privacy_folder_sort_reverse", false);
	}

	public void setAnswer(String answer) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putString("answer", answer).apply();
	}

	public void togglePrivacyFolderSortReverse() {
		// The toggle reads and then writes; because apply() updates the in-memory values at once,
		// a second call made right after sees the first call's result, and two calls restore the
		// original value.
		boolean isReverse = !isPrivacyFolderSortReverse();
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putBoolean("key_privacy_folder_sort_reverse", isReverse);
		editor.apply();
	}

	public boolean isPrivacyGridSortReverse() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to true, so the first toggle on a fresh store writes false.
		return sp.getBoolean("key_privacy_grid_sort_reverse", true);
	}

	public void setQuestion(String question) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putString("question", question).apply();
	}

	public void togglePrivacyGridSortReverse() {
		// Same read-then-write toggle as the folder variant, applied to the grid key.
		boolean isReverse = !isPrivacyGridSortReverse();
		AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_privacy_grid_sort_reverse", isReverse).apply();
	}


	public boolean isReplaceCollagePathVersion() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to false until setReplaceCollagePathVersion stores true.
		return sp.getBoolean("key_replace_collage_path_version", false);
	}

	public void setSlideExcludeGif(boolean isExclude) {
		AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_slide_exclude_gif", isExclude).apply();
	}

	public boolean isEnableFingerprint() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to false until setEnableFingerprint stores true.
		return sp.getBoolean("key_enable_fingerprint", false);
	}

	public boolean isShowSdLogo() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to true until setShowSdLogo stores false.
		return sp.getBoolean("key_is_show_sd_logo", true);
	}

	public void setSlideExcludeVideo(boolean isExclude) {
		AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_slide_exclude_video", isExclude).apply();
	}

	/**
	 * 专辑图片列数
	 */
	public int getAlbumColumn() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to 4 columns, the same default as getImageColumn.
		return sp.getInt("key_album_column", 4);
	}

	public boolean isSlideExcludeGif() {
		return AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0)
				.getBoolean("key_slide_exclude_gif", false);
	}

	public void setThemeMode(int mode) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putInt("theme_mode", mode).apply();
	}

	public int getGridImageSortType() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", Context.MODE_PRIVATE);
		// Defaults to 3; getImageSortType returns this same value, so both names always agree.
		return sp.getInt("grid_image_sort_type", 3);
	}

	/**  幻灯是否排除视频*/
	public boolean isSlideExcludeVideo() {
		return AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0)
				.getBoolean("key_slide_exclude_video", false);
	}

	public void setAppSkin(int skin) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putInt("key_app_skin", skin).apply();
	}

	public int getImageAutoColumn() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// 0 is both the default and the value that setImageColumn writes.
		return sp.getInt("key_image_auto_column", 0);
	}


	public boolean isUseEnglish() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to false until setUseEnglish stores true.
		return sp.getBoolean("key_is_use_english", false);
	}

	public void setUseEnglish(boolean isEnglish) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_is_use_english", isEnglish).apply();
	}

	/** 获取自动幻灯时间 */
	public int getAutoSlideTime() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp",
						Context.MODE_PRIVATE);
		// Defaults to 8, unlike the slide_time key, which defaults to 3.
		return sp.getInt("auto_slide_time", 8);
	}

	/**  视频是否按时间排列*/
	public boolean isVideoTimeline() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to false; isImageSingleGroup returns this same value.
		return sp.getBoolean("is_video_timeline", false);
	}

	public void setVideoTimeline(boolean isFoder) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putBoolean("is_video_timeline", isFoder);
		editor.apply();
	}

	public int getCloseTip() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to 0 until setCloseTip stores a value.
		return sp.getInt("key_close_tip", 0);
	}

	/**
	 * 查看方式列表/网格
	 */
	public void setViewAsList(boolean isViewAsList) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp",
						Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("key_is_view_as_list", isViewAsList);
		editor.apply();
	}
	
	/**
	 * 日期视图中日期格式
	 */
	public int getDateViewType() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Uses AppConfig.dateViewDay as the default, which selects the today and yesterday labels
		// in DateFormatter.formatDate.
		return sp.getInt("key_date_view_type", AppConfig.dateViewDay);
	}

	/**  自动播放gif动图*/
	public void setAutoPlayGif(boolean isAutoPlay) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putBoolean("key_auto_play_gif", isAutoPlay);
		editor.apply();
	}

	/**  图片列数*/
	public int getImageColumn() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to 4 columns; setImageColumn writes this key and also updates
		// AppConfig.imageColumn.
		return sp.getInt("key_image_column", 4);
	}

	public void setAutoSlideTime(int time) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp",
						Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("auto_slide_time", time);
		editor.apply();
	}

	public void setHideTrash(boolean isHideTrash) {
		AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0).edit()
				.putBoolean("is_hide_trash", isHideTrash).apply();
	}

	public boolean isHideTrash() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to false until setHideTrash stores true.
		return sp.getBoolean("is_hide_trash", false);
	}

	public void setShowSdLogo(boolean isShow) {
		AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0).edit()
				.putBoolean("key_is_show_sd_logo", isShow).apply();
	}

	public int getType() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to 0 until setType stores a value.
		return sp.getInt("type", 0);
	}

	public void setSafeNumberPassword(String password) {
		AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0).edit()
				.putString("key_safe_number_password", password).apply();
	}

	public String getSafeNumberPassword() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Returns null when nothing has been stored under this key.
		return sp.getString("key_safe_number_password", null);
	}

	public void setPassword(String password) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putString("password", password).apply();
	}

	public String getPassword() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Returns null when nothing has been stored; setPassword writes the same key.
		return sp.getString("password", null);
	}

	public void setLockStyle(int lockStyle) {
		// The key is spelled "key_lock_sytle" in both this setter and getLockStyle; both places
		// must change together, or stored styles stop being found.
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putInt("key_lock_sytle", lockStyle).apply();
	}

	public int getLockStyle() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to 1 when no style has been stored.
		return sp.getInt("key_lock_sytle", 1);
	}

	public void setPreviewMaxBrightness(boolean isMaxBrightness) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putBoolean("key_preview_max_brightness", isMaxBrightness);
		editor.apply();
	}

	public boolean isMiuiShortcutPermission() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to false until setMiuiShortcutPermission stores true.
		return sp.getBoolean("key_miui_shortcut_permission", false);
	}


	public void setPrivateFolderSortType(int type) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putInt("private_folder_sort_type", type);
		editor.apply();
	}

	public int getAllAlbumSortType() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to 0; getFolderSortType returns this same value.
		return sp.getInt("all_album_sort_type", 0);
	}

	public void setPrivateGridSortType(int type) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putInt("private_grid_sort_type", type);
		editor.apply();
	}

	/**
	 * 专辑排列方式
	 */
	public int getAlbumSortType() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to 0; setAlbumSortType writes the same key.
		return sp.getInt("album_sort_type", 0);
	}

	public void setPrivateSortType(int type) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		Editor editor = sp.edit();
		editor.putInt("private_sort_type", type);
		editor.apply();
	}

	public int getNewAlbumSortType() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to 0 until setNewAlbumSortType stores a value.
		return sp.getInt("new_album_sort_type", 0);
	}

	/**  设置幻灯时间 */
	public void setSlideTime(int time) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp",
						Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("slide_time", time);
		editor.apply();
	}

	public int getPrivateFolderSortType() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to 3, while the grid and general private sort types default to 2.
		return sp.getInt("private_folder_sort_type", 3);
	}

	public void setTrashTime(int result) {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("trash_time", result);
		editor.apply();
	}

	public int getPrivateGridSortType() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to 2 until setPrivateGridSortType stores a value.
		return sp.getInt("private_grid_sort_type", 2);
	}

	/**
	 * 专辑内图片排列方式
	 */
	public void setGridImageSortType(int type) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putInt("grid_image_sort_type", type).apply();
	}

	public int getPrivateSortType() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// Defaults to 2 until setPrivateSortType stores a value.
		return sp.getInt("private_sort_type", 2);
	}

	public void setSlideAnimType(int result) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putInt("key_slide_anim_type", result).apply();
	}

	public long getPrivacyLockTime() {
		SharedPreferences sp = AppContext.getInstance().getContext()
				.getSharedPreferences("app_sp", 0);
		// 0 is returned when no lock time has been stored.
		return sp.getLong("key_privacy_lock_time", 0);
	}

	public void setSlideMode(int mode) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putInt("key_slide_mode", mode).apply();
	}

	/**
	 * 图片排列方式. The same stored value as getGridImageSortType, which the loaders read.
	 */
	public int getImageSortType() {
		return getGridImageSortType();
	}

	public void setImageSortType(int type) {
		// Writes grid_image_sort_type, so a value set here is also what getGridImageSortType
		// returns.
		setGridImageSortType(type);
	}

	public boolean isImageSortDesc() {
		// Reads is_grid_image_sort_desc, which defaults to true.
		return isGridImageSortDesc();
	}

	public void setImageSortDesc(boolean isDesc) {
		setGridImageSortDesc(isDesc);
	}

	public void setAlbumSortType(int type) {
		AppContext.getInstance().getContext().getSharedPreferences("app_sp", 0).edit()
				.putInt("album_sort_type", type).apply();
	}

	/**
	 * 文件夹排列方式. The same stored value as getAllAlbumSortType, which sorts the album lists.
	 */
	public int getFolderSortType() {
		return getAllAlbumSortType();
	}

	public void setFolderSortType(int type) {
		// Writes all_album_sort_type, shared with setAllAlbumSortType.
		setAllAlbumSortType(type);
	}

	public boolean isFolderSortDesc() {
		// Reads is_all_album_sort_desc, which defaults to true.
		return isAllAlbumSortDesc();
	}

	public void setFolderSortDesc(boolean isDesc) {
		setAllAlbumSortDesc(isDesc);
	}

	/**
	 * 图片相册单组显示: the albums tab's timeline (is_video_timeline, which MainActivity reads for
	 * that tab), seen from the album page's side.
	 */
	public boolean isImageSingleGroup() {
		return isVideoTimeline();
	}

	public void setImageSingleGroup(boolean isSingle) {
		// Writes is_video_timeline, so isVideoTimeline changes with it; the default is false.
		setVideoTimeline(isSingle);
	}

	/**
	 * 视频相册单组显示: the videos tab's timeline (is_photo_timeline, which MainActivity reads for
	 * that tab), seen from the album page's side.
	 */
	public boolean isVideoSingleGroup() {
		return isPhotoTimeline();
	}

	public void setVideoSingleGroup(boolean isSingle) {
		// Writes is_photo_timeline, so isPhotoTimeline changes with it; the default is true.
		setPhotoTimeline(isSingle);
	}

	/**  预览时最大亮度, the value set by setPreviewMaxBrightness */
	public boolean isMaxBrightness() {
		// Defaults to false.
		return isPreviewMaxBrightness();
	}

	/**  预览时显示文件名, the value set by setDisplayFileName */
	public boolean isShowPictureName() {
		// Defaults to false.
		return isDisplayFileName();
	}

	/**  退出私有文件夹时重新锁定, the value set by setLockWhenLeaveFolder */
	public boolean isRelockOnExit() {
		// Defaults to true.
		return isLockWhenLeaveFolder();
	}

}
