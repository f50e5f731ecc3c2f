/*
 * Parses the raw Alipay SDK result string into its resultStatus and memo values. The constructor
 * splits the string on ";". For each part that starts with a known key, getValue cuts the text
 * between "key={" and the last "}". Both fields stay null for an empty input or a missing key.
 */
package com.elnevik.xqc.tab_smcd.util;

import android.text.TextUtils;

/**
 * 支付宝支付结果: 解析 resultStatus={..};memo={..};result={..} 中的 resultStatus 和 memo
 */
public class ZFBPayResult {

    private String resultStatus;
    private String memo;

    public ZFBPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    //取 key={value} 中的 value
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For "memo={ok}", the start is 0 + 6 = 6 and the last "}" is at 8, so substring(6, 8)
        // gives "ok".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
