/*
 * Response bean whose data list holds order summaries: bill number and status, group, pay model
 * and type, amount, and start and end times, all as Strings.
 */
package com.elnevik.xqc.tab_my.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderListBean extends BaseBean {
	
	public ArrayList<MyOrderListItemBean> data;
	
	public class MyOrderListItemBean implements Serializable{
		public String billPayNo;
		public String billStatus;
		public String endTime;
		public String groupName;
		public String groupPayModel;
		public String payAmount;
		public String payType;
		public String startTime;
	}
}
