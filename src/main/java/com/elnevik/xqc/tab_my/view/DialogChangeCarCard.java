/*
 * Untitled dialog for editing a car card split into a start part shown in a TextView and an end
 * part typed into an EditText. Callers seed both parts with the setters, attach a listener to the
 * save button and read the pair back with getChangedCardMsg. The dialog does not dismiss itself on
 * save.
 */
package com.elnevik.xqc.tab_my.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;

public class DialogChangeCarCard extends Dialog {

	private TextView v_car_card_start_TV;
	private ImageView v_car_card_start_icon_IV;
	private EditText v_car_card_end_ET;
	private Button v_save_BT;
	
	public DialogChangeCarCard(Context context, int theme) {
        super(context, theme);
        
        // In each constructor the no-title feature must be requested before setContentView, or the
        // platform throws; the empty BitmapDrawable replaces the default window background so only
        // the layout's own drawing shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_change_car_card);

        initView(context);
    }
	
	protected DialogChangeCarCard(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_change_car_card);

        initView(context);
    }
	
	public DialogChangeCarCard(Context context) {
        super(context);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_change_car_card);

        initView(context);
    }
	
	private void initView(Context context) {
		v_car_card_start_TV = (TextView) findViewById(R.id.v_car_card_start_TV);
		v_car_card_start_icon_IV = (ImageView) findViewById(R.id.v_car_card_start_icon_IV);
		v_car_card_end_ET = (EditText) findViewById(R.id.v_car_card_end_ET);
		v_save_BT = (Button) findViewById(R.id.v_save_BT);
	}
	
	public void setCarCardStart(String msg){
		v_car_card_start_TV.setText(msg);
	}
	
	public void setCarCardEnd(String msg){
		v_car_card_end_ET.setText(msg);
	}
	
	/**
	 * Returns a new two-element array on each call: index 0 is the start text, index 1 the end
	 * text as currently typed, possibly empty.
	 */
	public String[] getChangedCardMsg(){
		String[] carCard = new String[2];
		String startStr = v_car_card_start_TV.getText().toString();
		String endStr = v_car_card_end_ET.getText().toString();
		carCard[0] = startStr;
		carCard[1] = endStr;
		return carCard;
	}
	
	/**
	 * Only the save button gets the listener; closing the dialog is left to that listener.
	 */
	public void setOnlickListener(View.OnClickListener clickListener){
		v_save_BT.setOnClickListener(clickListener);
	}
}
