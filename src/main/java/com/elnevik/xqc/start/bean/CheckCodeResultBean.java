/*
 * Response to a code check or login: BaseBean fields plus a data object holding consId and key.
 */
package com.elnevik.xqc.start.bean;

/**
 * 校验验证码/登录的返回
 */
public class CheckCodeResultBean extends BaseBean {

    public CheckCodeResultData data;

    public static class CheckCodeResultData {
        public String consId;
        public String key;
    }
}
