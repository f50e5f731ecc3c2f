/*
 * Data model extending BaseBean whose nested serializable data object holds pile name, number and
 * type, station name, QR code type, organisation name and gun status, all strings.
 */
package com.elnevik.xqc.tab_smcd.bean;

import com.elnevik.xqc.start.bean.BaseBean;

import java.io.Serializable;

public class ScanCodeStartBean extends BaseBean{

    public ScanCodeStartBeanData data;

    public class ScanCodeStartBeanData implements Serializable{

        public String pileName;
        public String pileNo;
        public String pileType;
        public String stationName;
        public String qrCodeType;
        public String orgName;
        public String gunStatus;
    }
}
