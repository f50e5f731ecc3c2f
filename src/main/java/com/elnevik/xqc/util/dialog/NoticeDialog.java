/*
 * Dialog fragment that shows a message. In permission mode it offers a button that opens this
 * app's system settings page plus a cancel button; otherwise it has only a confirm button that
 * closes it. Call setNotice and setPerssionType before the dialog is shown, because onCreateDialog
 * reads them once. Both are plain fields rather than fragment arguments, so a recreated fragment
 * starts with null and false.
 */
package com.elnevik.xqc.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.clou.wuxi.xqc.R;

/**
 * 权限等提示, 权限类型的提示可以去设置页面
 */
public class NoticeDialog extends DialogFragment {

    private String notice;
    private boolean perssionType;

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPerssionType(boolean perssionType) {
        this.perssionType = perssionType;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(notice);
        if (perssionType) {
            builder.setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_APPLICATION_DETAILS_SETTINGS with a "package" URI for this app opens
                    // its details page, where the user can grant permissions.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
        } else {
            builder.setPositiveButton(R.string.confirm, null);
        }
        return builder.create();
    }
}
