/*
 * Version update response: BaseBean fields plus data with version code and name, the isMust flag,
 * release notes, download URL and APK name, all as strings.
 */
package com.elnevik.xqc.start.bean;

/**
 * 版本更新
 */
public class CheckUpdateBean extends BaseBean {

    public CheckUpdateData data;

    public static class CheckUpdateData {
        public String versionCode;
        public String versionName;
        public String isMust;
        public String versionInfo;
        public String downloadUrl;
        public String apkName;
    }
}
