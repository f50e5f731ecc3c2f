/*
 * One station's fields, all kept as strings. CzListAdapter formats them into row text, and they
 * serialize through java.io.Serializable.
 */
package com.elnevik.xqc.tab_czdh.bean;

import java.io.Serializable;

public class CzdhListItemBean implements Serializable {
		public String stationId;
		public String stationName;
		public String stationType;
		public String stationStatus;
		public String stationTel;
		public String stationLat;
		public String stationLng;
		public String address;
		public String stationStat;
		public String buildStatus;
		public String busineHours;
		/**
		 * Shown followed by 公里 in CzListAdapter rows.
		 */
		public String kmNumber;
		public String stationModel;
		public String electricityFee;
		public String serviceFee;
		public String parkFee;
		public String payMent;
		public String minFee;
		public String dcPileTotal;
		public String acPileTotal;
		public String dcPileIdle;
		public String acPileIdle;
		/**
		 * The value "1" selects the pop_collect_btn_dow icon in the list rows.
		 */
		public String mark;
}
