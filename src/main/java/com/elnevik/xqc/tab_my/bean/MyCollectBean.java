/*
 * Response bean whose data field holds a list of CzdhListItemBean entries on top of BaseBean.
 */
package com.elnevik.xqc.tab_my.bean;

import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;

import java.util.ArrayList;

public class MyCollectBean extends BaseBean {

	public ArrayList<CzdhListItemBean> data;
	
}
