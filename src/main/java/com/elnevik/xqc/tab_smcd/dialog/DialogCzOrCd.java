package com.elnevik.xqc.tab_smcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;

/**
 * Borderless dialog that offers two tappable text views, one for recharge and one for charging,
 * each wired through its own setter. Every constructor drops the title, installs an empty bitmap
 * background, inflates dialog_cz_or_cd and then finds both views, so setCzListener and
 * setCdListener work right after construction. Clicking either view runs only the caller's
 * listener; closing the dialog is up to that listener.
 */
public class DialogCzOrCd extends Dialog {

    private TextView v_cz_TV;
    private TextView v_cd_TV;

    public DialogCzOrCd(Context context) {
        // Window features must be requested before setContentView, or Android refuses them. The
        // empty BitmapDrawable draws nothing, so the dialog's default framed background
        // disappears.
        super(context);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        //设置布局
        setContentView(R.layout.dialog_cz_or_cd);
        // The view lookup has to follow setContentView. Before inflation findViewById returns
        // null, and either setter would then throw NullPointerException.
        initView(context);
    }

    public DialogCzOrCd(Context context, int theme) {
        super(context, theme);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        //设置布局
        setContentView(R.layout.dialog_cz_or_cd);
        initView(context);
    }

    protected DialogCzOrCd(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        //设置布局
        setContentView(R.layout.dialog_cz_or_cd);
        initView(context);
    }

    private void initView(Context context) {
        v_cz_TV = (TextView) findViewById(R.id.v_cz_TV);
        v_cd_TV = (TextView) findViewById(R.id.v_cd_TV);
    }

    /**
     *
     * @param clickListener 充值的点击事件
     */
    public void setCzListener(View.OnClickListener clickListener){
         v_cz_TV.setOnClickListener(clickListener);
    }

    /**
     *
     * @param clickListener 充电的点击事件
     */
    public void setCdListener(View.OnClickListener clickListener){
         v_cd_TV.setOnClickListener(clickListener);
    }

}
