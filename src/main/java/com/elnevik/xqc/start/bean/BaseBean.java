/*
 * Common fields of a server response: result code, server error text and user-facing message.
 * Subclasses add their own data field.
 */
package com.elnevik.xqc.start.bean;

import java.io.Serializable;

/**
 * 接口返回的公共字段
 */
public class BaseBean implements Serializable {

    public String resultCode;
    /**
     * 服务器返回的错误信息
     */
    public String exception;
    /**
     * 提示给用户的信息
     */
    public String errorMsg;

    public BaseBean() {
    }

    public BaseBean(String resultCode, String exception, String errorMsg) {
        this.resultCode = resultCode;
        this.exception = exception;
        this.errorMsg = errorMsg;
    }
}
