/*
 * Borderless dialog that shows an animated loading image. Both constructors drop the title,
 * install an empty bitmap background and inflate dialog_loading_for_http. initView then puts the
 * frame-animation drawable on the image view and starts it at once, so the animation is already
 * running when the dialog is shown.
 */
package com.elnevik.xqc.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.clou.wuxi.xqc.R;

public class LoadingDialogForHttp extends Dialog {

    public LoadingDialogForHttp(Context context) {
        super(context);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        //设置布局
        setContentView(R.layout.dialog_loading_for_http);
        initView();
    }

    public LoadingDialogForHttp(Context context, int theme) {
        super(context, theme);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        //设置布局
        setContentView(R.layout.dialog_loading_for_http);
        initView();
    }

    private void initView() {
        ImageView iv = (ImageView) findViewById(R.id.v_IV);
        iv.setImageResource(R.drawable.loading_for_http_img_array);
        // The cast holds only while loading_for_http_img_array resolves to an AnimationDrawable.
        // Any other drawable type throws ClassCastException during construction.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv
                .getDrawable();
        animationDrawable.start();
    }
}
