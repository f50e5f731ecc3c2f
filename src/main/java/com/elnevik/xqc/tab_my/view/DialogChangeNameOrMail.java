/*
 * Untitled dialog with a title, one EditText and a save button, set up by the caller before
 * showing. setEditorLength caps the text length, setEditorModel limits which characters can be
 * typed, setChangeInitMsg seeds the text, and getChangedMsg reads it back once the save listener
 * fires.
 */
package com.elnevik.xqc.tab_my.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;

public class DialogChangeNameOrMail extends Dialog {

	private TextView v_title_TV;
	private EditText v_change_ET;
	private Button v_save_BT;
	
	public DialogChangeNameOrMail(Context context, int theme) {
        super(context, theme);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_change_name_or_mail);

        initView(context);
    }
	
	protected DialogChangeNameOrMail(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_change_name_or_mail);

        initView(context);
    }
	
	public DialogChangeNameOrMail(Context context) {
        super(context);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_change_name_or_mail);

        initView(context);
    }
	
	private void initView(Context context) {
		v_title_TV = (TextView) findViewById(R.id.v_title_TV);
		v_change_ET = (EditText) findViewById(R.id.v_change_ET);
		v_save_BT = (Button) findViewById(R.id.v_save_BT);
	}
	
	public void setEditorLength(final int editorLength){
		// Replaces the EditText's whole filter array, so any earlier filter is dropped and a
		// second call overrides the first cap.
		InputFilter[] filters={new InputFilter.LengthFilter(editorLength)};
		v_change_ET.setFilters(filters);  
	}
	
	public void setEditorModel(final String editorModel){
		// Only characters found in editorModel are accepted; passing 0123456789 would allow digits
		// alone. The captured final string is turned into a char array on each check, and the
		// returned input type becomes the EditText's input type once the listener is set.
		v_change_ET.setKeyListener(new DigitsKeyListener() {
			
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;// 限制输入密码明文
			}
			
			@Override
			protected char[] getAcceptedChars() {
				return editorModel.toCharArray();
			}
		});
	}
	
	/**
	 * Writes into the layout's own title view, since the window title feature is off; this
	 * overloads Dialog.setTitle for String arguments only.
	 */
	public void setTitle(String title){
		v_title_TV.setText(title);
	}
	
	public void setChangeInitMsg(String msg){
		v_change_ET.setText(msg);
	}
	
	public String getChangedMsg(){
		return v_change_ET.getText().toString();
	}
	
	public void setOnlickListener(View.OnClickListener clickListener){
		v_save_BT.setOnClickListener(clickListener);
	}
}
