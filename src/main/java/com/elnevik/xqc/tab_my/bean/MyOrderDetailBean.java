/*
 * Response bean carrying one charging bill's details in data: identifiers and status, station and
 * pile, start and end times, and fees, prices, amounts and points, all held as Strings.
 */
package com.elnevik.xqc.tab_my.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;

public class MyOrderDetailBean extends BaseBean {
	

	public MyOrderDetailDataBean data;

	public class MyOrderDetailDataBean implements Serializable{
		public String billPayId;
		public String billPayNo;
		public String billStatus;
		public String chargePower;
		public String elceFee;
		public String elcePrice;
		public String endTime;
		public String groupName;
		public String groupPayModel;
		public String isDiffPrice;
		public String payAmount;
		public String payType;
		public String pileNo;
		public String pileType;
		public String points;
		/**
		 * Four numbered powerZxyg fields and four numbered prcZxyg fields sit side by side; being
		 * Strings, they must be parsed before any arithmetic.
		 */
		public String powerZxyg1;
		public String powerZxyg2;
		public String powerZxyg3;
		public String powerZxyg4;
		public String prcZxyg1;
		public String prcZxyg2;
		public String prcZxyg3;
		public String prcZxyg4;
		public String preAmount;
		public String serviceFee;
		public String servicePrice;
		public String startTime;
		public String stationName;
		public String totalFee;
		public String userType;
	}
}
