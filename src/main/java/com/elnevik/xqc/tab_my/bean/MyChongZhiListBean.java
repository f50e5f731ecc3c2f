/*
 * Recharge history response. data is an ArrayList of records with bill number, amount, type, end
 * time and state. The records are Serializable, so they can be passed in Intent extras.
 */
package com.elnevik.xqc.tab_my.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 充值记录列表
 */
public class MyChongZhiListBean extends BaseBean {

	public ArrayList<MyChongZhiListItemBean> data;

	/**
	 * 一条充值记录; rechargeState: "01" 待支付, "02" 支付成功, "03" 支付失败
	 */
	public static class MyChongZhiListItemBean implements Serializable {
		public String billNo;
		public String rechargeAmount;
		public String rechargeType;
		public String endTime;
		public String rechargeState;
	}
}
