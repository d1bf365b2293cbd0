/*
 * Implements the ad display callback by showing a confirmation dialog instead. The themed builder
 * from DialogHelper gets a confirm title and layout. targetAction runs only when the positive
 * button is pressed, after the dialog has been dismissed.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.helper.AdHelper;
import app.res.LayoutIds;
import app.res.StringIds;
import app.widget.CustomDialog;

/**
 * 确认对话框处理器，实现ShowCallback接口
 */
public class ConfirmDialogHandler implements AdHelper.ShowCallback {
    
    /**
     * 展示确认对话框，确认后执行目标动作
     * @param activity 当前Activity实例
     * @param targetAction 确认后执行的动作
     */
    @Override
    public void showAd(Activity activity, Runnable targetAction) {
        // 构建自定义确认对话框
        CustomDialog.Builder builder = DialogHelper.buildDialogWithInflatedView(activity);
        builder.title = activity.getString(StringIds.stringConfirm);
        // Replaces the custom view that buildDialogWithInflatedView set, so that view's notice
        // text does not appear here.
        builder.customView = activity.getLayoutInflater().inflate(LayoutIds.layoutConfirmAction, null);
        
        // 设置确认按钮点击事件：关闭对话框并执行目标动作
        builder.positiveListener = (dialogInterface, which) -> { 
            dialogInterface.dismiss();  // 关闭对话框
            targetAction.run();        // 执行目标动作
        };
        
        // 设置取消按钮点击事件：仅关闭对话框
        builder.negativeListener = (dialogInterface, which) -> { 
            dialogInterface.dismiss(); 
        };
        
        // 展示对话框
        CustomDialog.show(activity, builder);
    }
}
