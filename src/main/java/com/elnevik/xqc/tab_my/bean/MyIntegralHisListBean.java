package com.elnevik.xqc.tab_my.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyIntegralHisListBean implements Serializable{

	public ArrayList<MyIntegralItemBean> data;
	
	/**
	 * One history record in the data list; every field arrives as a String. Static and
	 * Serializable, so the list bean serializes with its records.
	 */
	public static class MyIntegralItemBean implements Serializable{
		/**
		 * 类型
		 */
		public String pointType;
		public String gainTime;
		public String id;
		public String points;
	}
}
