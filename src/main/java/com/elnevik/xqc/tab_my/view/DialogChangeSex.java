/*
 * Untitled two-choice dialog for picking a sex. initSelect marks the current value. Tapping a row
 * marks it, waits 300 ms, dismisses the dialog and then hands the tapped row view to the caller's
 * listener. The caller tells the choice apart from that view, for example by its id.
 */
package com.elnevik.xqc.tab_my.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.clou.wuxi.xqc.R;

public class DialogChangeSex extends Dialog {

	private RelativeLayout item1;
	private RelativeLayout item2;

	private ImageView img_item1;
	private ImageView img_item2;
	
	public DialogChangeSex(Context context) {
        super(context);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_change_sex);

        initView();
    }
	
	private void initView() {
		item1 = (RelativeLayout)findViewById(R.id.item1);
		item2 = (RelativeLayout)findViewById(R.id.item2);
		img_item1 = (ImageView)findViewById(R.id.img_item1);
		img_item2 = (ImageView)findViewById(R.id.img_item2);
	}
	
	public void initSelect(String sex){
		// Only an exact match on 男 marks item1; any other value, null or empty included, marks
		// item2. GONE is used here, while the click handlers use INVISIBLE.
		img_item1.setVisibility("男".equals(sex)?View.VISIBLE:View.GONE);
		img_item2.setVisibility("男".equals(sex)?View.GONE:View.VISIBLE);
	}
	
	public void setItem1ClickListener(final OnItemClickListener onClickListener){
		item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_item1.setVisibility(View.VISIBLE);
				img_item2.setVisibility(View.INVISIBLE);
				
				// The delay leaves the new mark on screen for 300 ms before the dialog closes;
				// dismiss runs before the callback, so the listener is called on an already
				// dismissed dialog.
				img_item1.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// 消失
						DialogChangeSex.this.dismiss();
						
						// 传出选中的性别
						onClickListener.onClick(DialogChangeSex.this, item1);
					}
				}, 300);
			}
		});
	}
	
	public void setItem2ClickListener(final OnItemClickListener onClickListener){
		item2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_item1.setVisibility(View.INVISIBLE);
				img_item2.setVisibility(View.VISIBLE);
				
				img_item1.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// 消失
						DialogChangeSex.this.dismiss();
						
						// 传出选中的性别
						onClickListener.onClick(DialogChangeSex.this, item2);
					}
				}, 300);
			}
		});
	}
	
	/**
	 * Receives the dialog and the tapped row view, item1 or item2.
	 */
	public interface OnItemClickListener {
		
        void onClick(DialogInterface dialog, View v);
    }
}
