/*
 * Lets the user enter a pay password twice and, when both entries are non-blank and equal, posts
 * its hash to MODIFY_PAY_WORD and closes on success. The confirm button runs the two checks in
 * order, each showing its own toast, and sends only when both pass. A failed request shows the
 * server error and keeps the screen open.
 */
package com.elnevik.xqc.tab_my.activity.myDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.util.ParseMD5;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;

import java.util.HashMap;

public class SetPayPwdActivity extends BaseActivity {

	private EditText v_pwd_ET;
	private EditText v_pwd_again_ET;
	private Button v_ok_BT;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (request != null) {
			request.cancelRequest();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pwd_setting);
		findViewById(R.id.v_title_back_IV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		initView();
	}

	private void initView() {
		v_pwd_ET = (EditText) findViewById(R.id.v_pwd_ET);
		v_pwd_again_ET = (EditText) findViewById(R.id.v_pwd_again_ET);
		v_ok_BT = (Button) findViewById(R.id.v_ok_BT);
		v_ok_BT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// && stops at the first failing check, so at most one toast appears per tap.
				if (isInputNull() && checkPwd()) {
					sendToModifyPayPwd();
				}
			}
		});
	}

	private boolean isInputNull() {
		String pwd_one = v_pwd_ET.getText().toString().trim();
		String pwd_two = v_pwd_again_ET.getText().toString().trim();
		boolean flag = false;
		// Both fields are trimmed first, so input made only of spaces counts as empty.
		if (!"".equals(pwd_one) && !"".equals(pwd_two)) {
			flag = true;
		} else {
			ToastUtil.showToast(this, getString(R.string.please_input_pwd));
		}
		return flag;
	}

	private boolean checkPwd() {
		String pwd_one = v_pwd_ET.getText().toString().trim();
		String pwd_two = v_pwd_again_ET.getText().toString().trim();
		boolean flag = false;
		// Compares the trimmed texts, so " 123" and "123" count as equal.
		if (pwd_one.equals(pwd_two)) {
			flag = true;
		} else {
			ToastUtil.showToast(this, getString(R.string.my_pwd_input_excption));
		}
		return flag;
	}

	/**
	 * Must stay above httpResultWithTag. Field initializers run in textual order, and the callback
	 * is built from this object.
	 */
	NoHttpRequest request = new NoHttpRequest();
	NoHttpRequest.HttpResultWithTag httpResultWithTag = request.new HttpResultWithTag(this) {
		@Override
		public void responseSuccess(int requestTag, String renponseStr) {
			switch (requestTag) {
				case 0:
					finish();
					break;
			}
		}

		@Override
		public void responseFail(int requestTag, BaseBean errorBean) {
			ToastUtil.showToast(SetPayPwdActivity.this, errorBean.errorMsg);

		}
	};

	private void sendToModifyPayPwd() {
		HashMap<String, Object> param = new HashMap<>();
		// Hashes the untrimmed first entry with ParseMD5.parseStrToMd5L32, so spaces the checks
		// ignored are part of the hashed value.
		param.put("payWord", ParseMD5.parseStrToMd5L32(v_pwd_ET.getText().toString()));
		request.postFileOrStringRequest(0, HttpDefaultUrl.MODIFY_PAY_WORD, param, new LoadingDialogForHttp(this), httpResultWithTag);
	}

	public static void launchActivity(Activity activity) {
		Intent intent = new Intent(activity, SetPayPwdActivity.class);
		activity.startActivity(intent);
	}
}
