/*
 * Lists the user's marked stations from the GET_MARK_STATIONS request and lets the user toggle a
 * station's mark, dropping its row once the server answers. onCreate builds the list over
 * collectData and sends request tag 0. Its response fills collectData. When the app's stored
 * position differs from the fixed values in the check, a background thread also fills each row's
 * distance and posts message 0 so the handler redraws the list. A tap on a row's control reaches
 * itemOnClickListener, which records the station id in currentClickStationID before sending tag 1;
 * the tag 1 response removes the row with that id. Both requests share one NoHttpRequest and one
 * callback, told apart by tag.
 */
package com.elnevik.xqc.tab_my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.XqcApplication;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_czdh.adapter.AdapterCzdhList;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;
import com.elnevik.xqc.tab_my.bean.MyCollectBean;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.HttpUtils;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterCzdhList.ItemOnClickListener {
    private ListView v_my_collect_LV;
    private ImageView v_back_IV;
    /**
     * Backing list handed to the adapter in initView; every change made to it in this class is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<CzdhListItemBean> collectData = new ArrayList<>();
    private BaseAdapter collAdapter;
    /**
     * One request object serves both tags and is cancelled in onDestroy.
     */
    private NoHttpRequest request = new NoHttpRequest();
    //当前操作的Id
    public static String currentClickStationID;

    /**
     * Built with no explicit Looper, so it runs on the thread that creates the activity. The
     * distance thread sends what 0 once per station, letting the list redraw as each distance
     * arrives.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    collAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancelRequest();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentClickStationID = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否有取消收藏的成功的数据
        if (!TextUtils.isEmpty(currentClickStationID)) {
            //取消收藏的成功
            for (CzdhListItemBean myCollectItemBean : collectData) {
                // The method returns right after the removal, so the for-each never steps on past
                // a changed list, and only the first matching row is removed.
                if (myCollectItemBean.stationId.equals(currentClickStationID)) {
                    //从列表中移除

                    collectData.remove(myCollectItemBean);
                    collAdapter.notifyDataSetChanged();
                    currentClickStationID = null;
                    return;
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initView();
        // The fetch starts only after initView, because its response writes through collAdapter.
        sendToGetCollect();
    }

    private void initView() {
        v_my_collect_LV = (ListView) findViewById(R.id.v_my_collect_LV);
        v_back_IV = (ImageView) findViewById(R.id.v_back_IV);
        // The activity is passed as the row callback, so a row's control reaches
        // itemOnClickListener.
        collAdapter = new AdapterCzdhList(this, collectData, this);
        v_my_collect_LV.setAdapter(collAdapter);
        v_back_IV.setOnClickListener(this);
        v_my_collect_LV.setOnItemClickListener(this);
    }


    private void sendToGetCollect() {
        // Tag 0 is the list fetch; no parameter map is passed.
        request.postFileOrStringRequest(0, HttpDefaultUrl.GET_MARK_STATIONS, null, new LoadingDialogForHttp(this), resultWithTag);
    }

    /*
        发送网络请求（收藏和取消收藏）
    */
    private void requestCollect(CzdhListItemBean czDBean) {
        //登录及网络判断
        if (TextUtils.isEmpty(UserMsgSharedpreferences.getInstance().getUserKey())) {
            ToastUtil.showToast(this, getString(R.string.please_login));
            return;
        } else if (HttpUtils.checkNetwork(this)) {
            HashMap<String, Object> maps = new HashMap<>();
            // optType flips the current mark: mark "1" sends "0", and any other mark sends "1".
            // mark must be non-null, since equals is called on it.
            maps.put("optType", czDBean.mark.equals("1") ? "0" : "1");
            maps.put("stationId", czDBean.stationId);
            request.postFileOrStringRequest(1, HttpDefaultUrl.MARK_STATION, maps, new LoadingDialogForHttp(this), resultWithTag);
        }
    }


    /**
     * Single callback for both requests; requestTag picks the branch, 0 for the list and 1 for the
     * mark toggle.
     */
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            switch (requestTag) {
                case 0:
                    MyCollectBean bean = new Gson().fromJson(renponseStr, MyCollectBean.class);
                    // An empty or missing data list leaves the rows already shown in place.
                    if (bean.data != null && bean.data.size() > 0) {
                        collectData.clear();
                        collectData.addAll(bean.data);
                        collAdapter.notifyDataSetChanged();
                    }
                    //计算距离 开启线程计算（耗时加载）
                    if (XqcApplication.getInstence().latitude != 22.544194
                            && XqcApplication.getInstence().longitude != 113.964610) {
                        // The worker walks its own copy: the main thread may drop rows meanwhile.
                        final ArrayList<CzdhListItemBean> stations = new ArrayList<>(collectData);
                        // Runs only when the stored latitude and the stored longitude both differ
                        // from the fixed values in the check; otherwise kmNumber is not set here.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                for (CzdhListItemBean myCollectItemBean : stations) {
                                    // The position is read again for each station, so a change
                                    // during the loop affects later rows.
                                    LatLng startLatlng = new LatLng(XqcApplication.getInstence().latitude, XqcApplication.getInstence().longitude);
                                    // stationLat and stationLng are strings parsed with
                                    // Double.parseDouble; a null or non-numeric value throws
                                    // inside this thread.
                                    LatLng endLatlng = new LatLng(Double.parseDouble(myCollectItemBean.stationLat), Double.parseDouble(myCollectItemBean.stationLng));
                                    float juli = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
                                    DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留一位小数
                                    // Metres to kilometres with one decimal place: 12345 m gives
                                    // 12.345, formatted as "12.3".
                                    myCollectItemBean.kmNumber = decimalFormat.format(juli / 1000d);//format 返回的是字符串

                                    // One message per station, so the list redraws row by row.
                                    mhandler.sendEmptyMessage(0);
                                }

                            }
                        }.start();
                    }
                    break;
                case 1:
                    // The toast text is the same whatever optType was sent.
                    ToastUtil.showToast(MyCollectActivity.this, getString(R.string.cancle_collection));
                    for (CzdhListItemBean myCollectItemBean : collectData) {
                        // Removes the first row whose id matches the one stored by
                        // itemOnClickListener, then breaks so the iteration stops at the change.
                        if (myCollectItemBean.stationId.equals(currentClickStationID)) {
                            //从列表中移除
                            collectData.remove(myCollectItemBean);
                            collAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // Shows the server's error message for either tag.
            ToastUtil.showToast(MyCollectActivity.this, errorBean.errorMsg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back_IV:
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.v_my_collect_LV:
                break;
        }
    }

    /**
     * 跳转到Activity
     *
     * @param activity activity
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MyCollectActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 当前点击位置
     *
     * @param czdhListItemBean bean
     */
    @Override
    public void itemOnClickListener(CzdhListItemBean czdhListItemBean) {
        // The id is stored before the request so the tag 1 response and onResume can find the row
        // to drop.
        currentClickStationID = czdhListItemBean.stationId;
        requestCollect(czdhListItemBean);

    }
}
