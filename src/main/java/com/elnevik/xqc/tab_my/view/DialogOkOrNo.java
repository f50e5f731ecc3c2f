/*
 * Untitled confirm dialog with a title and two text buttons, which closes when touched outside.
 * Per the field comments, the ok view sits on the left and the no view on the right. So
 * setLeftButtonText and setOkListener act on the same view, as do setRigthButtonText and
 * setNoListener, and neither listener closes the dialog.
 */
package com.elnevik.xqc.tab_my.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;

public class DialogOkOrNo extends Dialog {

	private TextView v_no_TV;//右边
	private TextView v_ok_TV;//左边
	
	public DialogOkOrNo(Context context, int theme) {
        super(context, theme);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_ok_or_no);

        initView(context);
    }
	
	protected DialogOkOrNo(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_ok_or_no);

        initView(context);
    }
	
	public DialogOkOrNo(Context context) {
        super(context);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_ok_or_no);

        initView(context);
    }
	
	/**
	 * Swaps the left ok button's background to the shape_dialog_cancle drawable; the right button
	 * is left as it is.
	 */
	public void setButtonStyleTogeth(){
		v_ok_TV.setBackgroundResource(R.drawable.shape_dialog_cancle);
	}
	
	private void initView(Context context) {
		setCanceledOnTouchOutside(true);
		v_no_TV = (TextView) findViewById(R.id.v_no_TV);
		v_ok_TV = (TextView) findViewById(R.id.v_ok_TV);
	}
	
	/**
	 * Looks the title view up on every call instead of caching it; the String overload fills the
	 * layout's title because the window title is disabled.
	 */
	public void setTitle(String text){
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(text);
	}
	
	public void setLeftButtonText(String text){
		v_ok_TV.setText(text);
	}
	
	public void setRigthButtonText(String text){
		v_no_TV.setText(text);
	}
	
	public void setNoListener(View.OnClickListener clickListener){
		v_no_TV.setOnClickListener(clickListener);
	}
	
	public void setOkListener(View.OnClickListener clickListener){
		v_ok_TV.setOnClickListener(clickListener);
	}
}
