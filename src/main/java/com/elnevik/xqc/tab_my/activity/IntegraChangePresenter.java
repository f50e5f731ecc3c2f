/*
 * Posts an ADD_INTEGRAL request with a type string to add points. The outcome only goes to the
 * log, so callers get no result back and the UI does not change.
 */
package com.elnevik.xqc.tab_my.activity;

import android.app.Activity;

import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.util.LogUtil;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;

import java.util.HashMap;

/**
 * 用户完成某个操作后添加积分
 */
public class IntegraChangePresenter {

    private NoHttpRequest request = new NoHttpRequest();
    private Activity activity;

    public IntegraChangePresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param type 积分的类型, 如 "crz" 修改车型
     */
    public void changeIntegra(String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Uses tag 0 and no loading dialog. The callback is an inner class of request and is bound
        // to the activity given to the constructor.
        request.postFileOrStringRequest(0, HttpDefaultUrl.ADD_INTEGRAL, params, null, request.new HttpResultWithTag(activity) {
            @Override
            public void responseSuccess(int requestTag, String renponseStr) {
                LogUtil.i("addIntegral", renponseStr);
            }

            @Override
            public void responseFail(int requestTag, BaseBean errorBean) {
                LogUtil.e("addIntegral", errorBean.errorMsg);
            }
        });
    }
}
