/*
 * Response bean carrying one profile record in data; the nested record is static and Serializable,
 * and every field, car plate and model included, arrives as a String.
 */
package com.elnevik.xqc.tab_my.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;

public class MyDetailBean extends BaseBean {

	public MyDetailDataBean data;
	
	public static class MyDetailDataBean implements Serializable{
		public String consBirthday;
		public String consEmail;
		public String consName;
		public String consSex;
		
		/**
		 * 车牌
		 */
		public String carLincense;
		
		/**
		 * 车型
		 */
		public String carModel;
		
		public String consPhone;
		
		public String hasLoginPwd;
		
	}
}
