/*
 * Borderless dialog that shows a message and one tappable recharge text view. Callers set the text
 * with setMsg and attach the click handler with setCzListener. Each constructor removes the title,
 * sets an empty bitmap background, inflates dialog_cz and then looks up both views, so both
 * setters work as soon as the dialog is built. Nothing here dismisses the dialog on click; that is
 * left to the supplied listener.
 */
package com.elnevik.xqc.tab_smcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;

public class DialogCz extends Dialog {

    private TextView v_cz_TV;
    private TextView v_msg_TV;

    public DialogCz(Context context) {
        // Title removal has to come before setContentView, because Android rejects window feature
        // requests once content is added. The empty BitmapDrawable replaces the default dialog
        // background with one that draws nothing.
        super(context);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        //设置布局
        setContentView(R.layout.dialog_cz);
        // initView must follow setContentView. Before the layout is inflated, findViewById returns
        // null, and the setters would then throw NullPointerException.
        initView(context);
    }

    public DialogCz(Context context, int theme) {
        super(context, theme);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        //设置布局
        setContentView(R.layout.dialog_cz);
        initView(context);
    }

    protected DialogCz(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        //设置布局
        setContentView(R.layout.dialog_cz);
        initView(context);
    }

    /**
     * 设置提示信息
     * @param msg
     */
    public void setMsg(String msg){
        v_msg_TV.setText(msg);
    }

    private void initView(Context context) {
        v_cz_TV = (TextView) findViewById(R.id.v_cz_TV);
        v_msg_TV = (TextView) findViewById(R.id.v_msg_TV);
    }

    /**
     *
     * @param clickListener 充值的点击事件
     */
    public void setCzListener(View.OnClickListener clickListener){
         v_cz_TV.setOnClickListener(clickListener);
    }

}
