/*
 * Static factory for the app's dialogs. Most show methods construct one concrete dialog, hand it
 * the given OperationParam and show it, either directly or through the hosting activity's dialog
 * fragment manager. The build methods all start from buildBaseDialog, which fills a
 * CustomDialog.Builder from the current theme, and then add a message or an inflated custom view;
 * callers attach listeners and show the result. Public static fields hold shared sizing and
 * styling values that other dialogs read, such as itemSpacing for AutoDismissDialog's width.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.core.MediaActions;
import app.download.SubtitleDownloadCallback;
import app.gallery.AlbumLoader;
import app.menu.MenuItems;
import app.model.CollageActionListener;
import app.model.EditActionListener;
import app.model.OperationParam;
import callback.GroupCallback;

import app.picker.ActionPickerDialog;

import app.popup.LoadingDialog;
import app.popup.PreviewDialog;
import app.res.DimenIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.skin.NightTheme;
import theme.AppTheme;
import theme.ThemeManager;
import util.AppContext;
import util.DensityUtil;
import util.ScreenUtil;
import app.widget.CustomDialog;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框辅助类，提供各种类型对话框的统一创建和显示方法
 */
public abstract class DialogHelper {
    // 对话框默认宽高
    public static int defaultWidth = 80;
    public static int defaultHeight = 80;

    // 对话框样式相关变量
    public static int primaryColor = ResourceIds.primaryDrawable;
    public static int secondaryColor = ResourceIds.secondaryDrawable;
    /**
     * Both aliases are copied once at class initialisation, so reassigning primaryColor or
     * secondaryColor later does not change them.
     */
    public static int accentColor = primaryColor;
    public static int highlightColor = secondaryColor;
    public static int topMargin = ResourceIds.topDrawable;
    public static int bottomMargin = ResourceIds.bottomDrawable;
    /**
     * buildBaseDialog uses textColor as the divider color in night mode and backgroundColor
     * otherwise.
     */
    public static int textColor = -1;
    public static int backgroundColor = -15526890;
    public static float textSize = 24.0f;
    /**
     * Read by AutoDismissDialog.getWidth as a dp value, so changing it resizes that dialog.
     */
    public static int itemSpacing = 120;

    /**
     * 显示图片详情对话框
     */
    public static void showImageDialog(Context context, ImageEntity imageEntity) {
        ((ImageDialog) new ImageDialog(context, imageEntity)).show(((BaseActivity) context).getDialogFragmentManager(), ImageDialog.class.getName());
    }

    /**
     * 显示字幕列表对话框
     */
    public static void showSubtitleList(Context context, SubtitleRequest subtitleRequest, ArrayList arrayList, SubtitleDownloadCallback subtitleDownloadCallback) {
        ((SubtitleListDialog) new SubtitleListDialog(context, subtitleRequest, arrayList, subtitleDownloadCallback)).show(((BaseActivity) context).getDialogFragmentManager(), ImageDialog.class.getName());
    }

    /**
     * 显示文件预览对话框
     */
    public static void showPreviewDialog(BActivity bActivity, ImageEntity imageEntity, PreviewDialog.PreviewListener subtitleButtonListener) {
        // The preview dialog is shown directly, not through the activity's dialog fragment
        // manager.
        new PreviewDialog(bActivity, imageEntity, subtitleButtonListener).show();
    }

    /**
     * 创建加载对话框
     */
    public static LoadingDialog createLoadingDialog(BActivity bActivity) {
        // The dialog is already showing when returned, and the caller keeps the reference to
        // dismiss it later.
        LoadingDialog loadingDialog = new LoadingDialog(bActivity);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 显示可点击的对话框
     */
    public static void showClickableDialog(BActivity bActivity, Runnable runnable) {
        // runIfPresent checks for null, so a null action only makes the click do nothing.
        new SingleButtonDialog(bActivity, view -> runIfPresent(runnable, view)).show();
    }

    /**
     * 获取对话框圆角半径
     */
    public static int getCornerRadius() {
        // Converts 8 dp to pixels with the application-wide context, so no caller context is
        // needed.
        return DensityUtil.dpToPx(AppContext.getInstance().getContext(), 8.0f);
    }

    /**
     * 返回包裹内容高度的常量
     */
    public static int wrapContentHeight(Context context) {
        // Ignores the context argument; the value matches ViewGroup.LayoutParams.WRAP_CONTENT.
        return -2;
    }

    /**
     * 获取默认对话框背景
     */
    public static Drawable getDefaultDrawable() {
        // Returning null makes AutoDismissDialog fall back to its base class background.
        return null;
    }

    /**
     * 获取图标对话框背景
     */
    public static Drawable getIconDrawable(boolean z) {
        // true selects the dark background and false the light one, and both are resolved against
        // the application context rather than an activity.
        return z ? AppCompatResources.getDrawable(AppContext.getInstance().getContext().getApplicationContext(), ResourceIds.darkBackground) : AppCompatResources.getDrawable(AppContext.getInstance().getContext().getApplicationContext(), ResourceIds.lightBackground);
    }

    /**
     * 获取对话框宽度（屏幕宽度的80%）
     */
    public static int getDialogWidth() {
        // For example, a 1080-pixel-wide screen gives (int)(1080 * 0.8) = 864.
        return (int) (ScreenUtil.getScreenWidth(AppContext.getInstance().getContext().getApplicationContext()) * 0.8f);
    }

    /**
     * 返回包裹内容宽度的常量
     */
    public static int wrapContentWidth(Context context) {
        return -2;
    }

    /**
     * 若存在则运行点击动作
     */
    private static void runIfPresent(Runnable runnable, View view) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * 构建带自定义视图的对话框
     */
    public static CustomDialog.Builder buildDialogWithCustomView(Activity activity) {
        CustomDialog.Builder baseDialog = buildBaseDialog(activity);
        // Inflates the shared custom layout and fills its title and message text with fixed string
        // resources.
        baseDialog.customView = activity.getLayoutInflater().inflate(LayoutIds.layoutCustom, null);
        ((TextView) baseDialog.customView.findViewById(ViewIds.titleText)).setText(StringIds.stringTitle);
        ((TextView) baseDialog.customView.findViewById(ViewIds.messageText)).setText(StringIds.stringMessage);
        return baseDialog;
    }

    /**
     * 构建带消息内容的对话框
     */
    public static CustomDialog.Builder buildDialogWithPromptMessage(Activity activity) {
        CustomDialog.Builder baseDialog = buildBaseDialog(activity);
        // Only the message string differs from buildDialogWithAlternatePromptMessage; title, icon
        // and buttons come unchanged from buildBaseDialog.
        baseDialog.message = activity.getString(StringIds.stringPromptMessage);
        return baseDialog;
    }

    /**
     * 构建带消息内容的对话框（另一种样式）
     */
    public static CustomDialog.Builder buildDialogWithAlternatePromptMessage(Activity activity) {
        CustomDialog.Builder baseDialog = buildBaseDialog(activity);
        baseDialog.message = activity.getString(StringIds.stringAlternatePromptMessage);
        return baseDialog;
    }

    /**
     * The explanation shown before storage access is requested.
     */
    public static CustomDialog.Builder createStorageRationale(Activity activity) {
        // createStorageRationale, createCameraRationale, requestRationale and
        // buildDialogWithMessageLa all return the prompt-message builder, and the two settings
        // prompts return the alternate one, so changing either base method changes every one of
        // them.
        return buildDialogWithPromptMessage(activity);
    }

    /**
     * The explanation shown before camera access is requested.
     */
    public static CustomDialog.Builder createCameraRationale(Activity activity) {
        return buildDialogWithPromptMessage(activity);
    }

    /**
     * The prompt that sends the user to the system settings after camera access was refused.
     */
    public static CustomDialog.Builder createCameraSettingsPrompt(Activity activity) {
        return buildDialogWithAlternatePromptMessage(activity);
    }

    /**
     * The explanation shown before the start screen requests storage access.
     */
    public static CustomDialog.Builder requestRationale(Activity activity) {
        return buildDialogWithPromptMessage(activity);
    }

    /**
     * The prompt that sends the user to the system settings after storage access was refused.
     */
    public static CustomDialog.Builder settingsRationale(Activity activity) {
        return buildDialogWithAlternatePromptMessage(activity);
    }

    /**
     * The explanation shown before the photo picker requests storage access.
     */
    public static CustomDialog.Builder buildDialogWithMessageLa(Activity activity) {
        return buildDialogWithPromptMessage(activity);
    }

    /**
     * 构建基础对话框构造器
     */
    public static CustomDialog.Builder buildBaseDialog(Activity activity) {
        // Every build method here starts from this one, so theme-driven styling is changed in one
        // place. The theme is read at call time and its colors are copied into the builder, so a
        // builder made before a theme switch keeps the old colors.
        AppTheme theme = ThemeManager.getInstance().getTheme();
        CustomDialog.Builder create = CustomDialog.Builder.create(activity, true);
        create.title = activity.getString(StringIds.stringTitleDefault);
        create.cancelable = true;
        // The icon follows theme.isDark, while the divider color below follows the NightTheme
        // night-mode flag.
        create.iconDrawable = activity.getResources().getDrawable((theme.isDark() ? ResourceIds.darkIcon : ResourceIds.lightIcon));
        create.titleColor = theme.getTextColor();
        create.showDivider = false;
        // getDimension returns the resource size already converted to pixels.
        create.messageSize = activity.getResources().getDimension(DimenIds.dialogMargin);
        create.showDivider = false;
        create.fullscreen = true;
        // The same accent color is used for all three buttons.
        int accentColor = theme.getAccentColor();
        create.positiveColor = accentColor;
        create.negativeColor = accentColor;
        create.neutralColor = accentColor;
        create.backgroundColor = theme.getBackgroundColor();
        // Button labels are fixed strings; callers such as ConfirmDialogHandler only add the
        // listeners.
        create.positiveText = activity.getString(StringIds.stringPositive);
        create.negativeText = activity.getString(StringIds.stringNegative);
        create.positiveIcon = AppCompatResources.getDrawable(activity, ResourceIds.buttonBackground);
        create.negativeIcon = AppCompatResources.getDrawable(activity, ResourceIds.buttonBackground);
        create.neutralIcon = AppCompatResources.getDrawable(activity, ResourceIds.buttonBackground);
        create.dialogStyle = 1;
        create.layoutRes = LayoutIds.layoutBuilderDefault;
        // Casts the current theme to NightTheme, so ThemeManager must return that type here or a
        // ClassCastException is thrown.
        create.dividerColor = ((NightTheme) ThemeManager.getInstance().getTheme()).isNightMode() ? DialogHelper.textColor : DialogHelper.backgroundColor;
        create.autoSize = true;
        return create;
    }

    /**
     * 构建带布局视图的对话框
     */
    public static CustomDialog.Builder buildDialogWithInflatedView(Activity activity) {
        CustomDialog.Builder baseDialog = buildBaseDialog(activity);
        // Unlike buildDialogWithCustomView, the title and message views keep their layout text,
        // apart from the API-dependent notice below.
        View inflate = activity.getLayoutInflater().inflate(LayoutIds.layoutCustom, null);
        baseDialog.customView = inflate;
        // Below API 33 the message view gets the notice text; from API 33 on it keeps whatever the
        // layout defines.
        if (Build.VERSION.SDK_INT < 33) {
            ((TextView) inflate.findViewById(ViewIds.messageText)).setText(StringIds.stringNotice);
        }
        return baseDialog;
    }

    /**
     * 构建带消息内容的对话框（第三种样式）
     */
    public static CustomDialog.Builder buildDialogWithDefaultMessage(Activity activity) {
        CustomDialog.Builder baseDialog = buildBaseDialog(activity);
        baseDialog.message = activity.getString(StringIds.stringTitleDefault);
        baseDialog.message = activity.getString(StringIds.stringMessageDefault);
        return baseDialog;
    }

    /**
     * 打开隐私政策页面
     */
    public static void openPrivacyPolicy(BaseActivity baseActivity) {
        try {
            // Exceptions from starting the privacy activity are printed and not rethrown, so
            // callers continue normally.
            baseActivity.startActivity(new Intent(baseActivity, PrivacyActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示选择对话框
     */
    public static void showChoiceDialog(BaseActivity baseActivity, OperationParam operationParam, CollageActionListener collageActionListener) {
        OptionDialog optionDialog = new OptionDialog(baseActivity, collageActionListener);
        // setParams runs before show in the helpers here, so param-driven setup such as
        // AutoDismissDialog's immersive window flag is in place when the dialog appears.
        optionDialog.setParams(operationParam);
        optionDialog.show();
    }

    /**
     * 显示列表对话框
     */
    public static void showListDialog(BaseActivity baseActivity, List list, MediaActions.ResultCallback operationCallback, OperationParam operationParam, View.OnClickListener onClickListener) {
        DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(baseActivity, list, onClickListener);
        // Any exception from setParams or show is dropped, so a dialog that cannot appear raises
        // no error for the caller.
        try {
            deleteConfirmDialog.setParams(operationParam);
            deleteConfirmDialog.show();
        } catch (Exception unused) {
        }
    }

    /**
     * 使用默认参数显示列表对话框
     */
    public static void showListDialogWithDefaults(BaseActivity baseActivity, List list, MediaActions.ResultCallback operationCallback, OperationParam operationParam, View.OnClickListener onClickListener) {
        showListDialog((BaseActivity) baseActivity, list, operationCallback, operationParam, onClickListener);
    }

    /**
     * 显示选择器对话框
     */
    public static void showPickerDialog(BActivity bActivity, OperationParam operationParam, ActionPickerDialog.PickerCallback pickerCallback) {
        ActionPickerDialog actionPickerDialog = new ActionPickerDialog(bActivity, pickerCallback);
        actionPickerDialog.setParams(operationParam);
        actionPickerDialog.show();
    }

    /**
     * 显示菜单对话框
     */
    public static void showMenuDialog(BActivity bActivity, View.OnClickListener onClickListener) {
        // ActionDialog.show builds the fragment, and the second show attaches it to the activity's
        // dialog fragment manager with the class name as its tag.
        ActionDialog.show(bActivity, onClickListener).show(bActivity.getDialogFragmentManager(), ActionDialog.class.getName());
    }

    /**
     * 显示简单对话框
     */
    public static void showSimpleDialog(BaseActivity baseActivity, OperationParam operationParam) {
        // This is the dialog that AutoDismissDialog opens from its OK button when
        // AppConfig.privacyDialogEnabled is set.
        SettingsPromptDialog settingsPromptDialog = new SettingsPromptDialog(baseActivity);
        settingsPromptDialog.setParams(operationParam);
        settingsPromptDialog.show();
    }

    /**
     * 显示选择对话框
     */
    public static void showSelectionDialog(BaseActivity baseActivity, List list, BaseActivity.DoneCallback doneCallback, OperationParam[] operationParamArr, GroupCallback selectionListener) {
        // Shows the groups held in AlbumLoader.allGroups at call time and passes the whole param
        // array on.
        GroupPickerDialog groupPickerDialog = new GroupPickerDialog(baseActivity, AlbumLoader.allGroups, selectionListener);
        groupPickerDialog.setParams(operationParamArr);
        groupPickerDialog.show();
    }

    /**
     * 显示按钮对话框
     */
    public static void showButtonDialog(BaseActivity baseActivity, OperationParam operationParam, View.OnClickListener onClickListener) {
        SimpleConfirmDialog simpleConfirmDialog = new SimpleConfirmDialog(baseActivity, onClickListener);
        // As in showListDialog, any exception from setup or show is swallowed.
        try {
            simpleConfirmDialog.setParams(operationParam);
            simpleConfirmDialog.show();
        } catch (Exception unused) {
        }
    }

    /**
     * 显示操作对话框
     */
    public static void showActionDialog(BaseActivity baseActivity, OperationParam operationParam, EditActionListener editActionListener) {
        // Connects ActionChoiceDialog to the given listener; that dialog hides two of its options
        // below API 24.
        ActionChoiceDialog actionChoiceDialog = new ActionChoiceDialog(baseActivity, editActionListener);
        actionChoiceDialog.setParams(operationParam);
        actionChoiceDialog.show();
    }

    /**
     * 显示带标题的对话框
     */
    public static void showTitledDialog(BaseActivity baseActivity, MenuItems menuItems, View.OnClickListener onClickListener, OperationParam operationParam) {
        // A fragment-based dialog with a fixed message and the given OK listener, shown through
        // the activity's dialog fragment manager.
        MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(baseActivity);
        messageDialog.setMessage(baseActivity.getString(StringIds.stringSubtitleTitle));
        messageDialog.setOkListener(onClickListener);
        messageDialog.setParams(operationParam);
        messageDialog.show(baseActivity.getDialogFragmentManager(), MessageDialog.class.getName());
    }


    /**
     * 显示带结果回调的对话框
     */
    public static void showDialogWithCallback(Context context, ResultCallback resultCallback) {
        // The context here need not be a BaseActivity, unlike the show methods that cast it.
        LanguagePickerDialog languagePickerDialog = new LanguagePickerDialog(context, resultCallback);
        // Builds a new OperationParam(false) instead of taking one from the caller.
        languagePickerDialog.setParams(new OperationParam(false));
        languagePickerDialog.show();
    }
}
