/*
 * Builds and shows the app's notice dialogs from one layout with a message, an OK button and an
 * optional cancel button. Every dialog goes through createDialog, which stores it in a static
 * field so dismisDialog can close the most recently created one from anywhere. Creating a newer
 * dialog replaces that reference, so an older dialog can no longer be closed through dismisDialog.
 * The public helpers differ only in whether the dialog is cancelable, whether cancel shows and
 * what OK runs after the dialog closes.
 */
package com.elnevik.xqc.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.LogVerCodeActivity;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

/**
 * 公共的提示框, 记住当前显示的对话框以便关闭
 */
public class CustomDialog {

    /**
     * Holds only the latest dialog, and with it that dialog's Context, until dismisDialog clears
     * it.
     */
    private static Dialog currentDialog;

    /**
     * @param cancelable 点击外部或返回键是否可以关闭
     */
    public static Dialog createDialog(int layoutId, Context context, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, which fixes the window's
        // features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layoutId);
        dialog.setCancelable(cancelable);
        currentDialog = dialog;
        return dialog;
    }

    /**
     * 只有一个确定按钮的提示
     */
    public static void errorInfoDialog(Context context, String msg, boolean cancelable) {
        // Cancelable only as the caller chooses; there is no cancel button, and OK only closes the
        // dialog.
        showNoticeDialog(context, msg, cancelable, false, null);
    }

    /**
     * @param showCancel 是否显示取消按钮
     * @param onOk       点击确定
     */
    public static void showInfoDialog(Context context, String msg, boolean showCancel, View.OnClickListener onOk) {
        // Never cancelable by an outside touch or the back key, so the user must press a button.
        showNoticeDialog(context, msg, false, showCancel, onOk);
    }

    /**
     * 停止充电的确认
     */
    public static void showStopElectricizeDialog(Context context, String msg, View.OnClickListener onOk) {
        showNoticeDialog(context, msg, false, true, onOk);
    }

    /**
     * 账号在其他地方登录
     */
    public static void loginOutDialog(final Activity activity) {
        // OK clears the saved user settings and opens the login screen through LogVerCodeActivity.
        // The dialog cannot be cancelled, so the user has to accept it.
        showNoticeDialog(activity, activity.getString(R.string.login_other_place), false, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMsgSharedpreferences.getInstance().clearSetting();
                LogVerCodeActivity.launchActivityAndNoBack(activity);
            }
        });
    }

    public static void dismisDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        // The reference is cleared even when the dialog was already hidden, so a later call does
        // nothing.
        currentDialog = null;
    }

    private static void showNoticeDialog(Context context, String msg, boolean cancelable, boolean showCancel,
                                         final View.OnClickListener onOk) {
        final Dialog dialog = createDialog(R.layout.notice_dialog, context, cancelable);
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(msg);
        Button ok = (Button) dialog.findViewById(R.id.bt_normal_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onOk runs, so onOk sees this dialog already
                // closed and may open another one.
                dialog.dismiss();
                if (onOk != null) {
                    onOk.onClick(v);
                }
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.bt_normal_dialog_cancel);
        // GONE removes the cancel button from the layout entirely instead of leaving an empty
        // space.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
