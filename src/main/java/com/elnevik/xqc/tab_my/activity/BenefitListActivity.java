/*
 * Shows the user's coupon list. onCreate builds the views and an empty backing list shared with
 * BenefitListAdapter, then posts the MY_BENEFIT_LIST request with tag 0. Pull-to-refresh sends the
 * same request again, and both the first load and refreshes report to one HttpResultWithTag
 * callback, which parses the JSON with Gson and replaces the list contents in place. Outstanding
 * requests are cancelled in onDestroy.
 */
package com.elnevik.xqc.tab_my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.bean.BenefitListBean;
import com.elnevik.xqc.tab_my.util.BenefitListAdapter;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class BenefitListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BenefitListActivity";
    private NoHttpRequest request = new NoHttpRequest();
    private BenefitListAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    private ListView mListView;
    /**
     * This is the same list instance given to the adapter, so responses clear and refill it;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<BenefitListBean.DataBean> data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefitlist);
        initView();
        // initView must run first so that data, the adapter and refreshLayout exist before any
        // response can arrive.
        initData();
    }

    /**
     * Request tag 0 is the value responseSuccess switches on. No parameter map is passed, and each
     * call creates a new LoadingDialogForHttp.
     */
    private void initData() {
        //获取优惠券列表
        request.postFileOrStringRequest(0, HttpDefaultUrl.MY_BENEFIT_LIST, null,
                new LoadingDialogForHttp(this), getResultTag());
    }

    private void initView() {
        data = new ArrayList<>();
        View back = findViewById(R.id.v_title_back_IV);
        back.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        initRefresh();
        adapter = new BenefitListAdapter(this, data);
        mListView.setAdapter(adapter);
    }

    private void initRefresh() {
        //下拉刷新
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.v_title_back_IV:
                finish();
                break;

        }
    }

    /**
     * Static entry point that needs no extras.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, BenefitListActivity.class);
        context.startActivity(intent);
    }

    private NoHttpRequest.HttpResultWithTag getResultTag() {
        return request.new HttpResultWithTag(this) {


            @Override
            public void responseSuccess(int requestTag, String renponseStr) {

                switch (requestTag) {

                    case 0:
                        // The pull indicator is stopped before parsing, so it ends even when the
                        // method returns early on an empty list.
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.refreshComplete();
                        }

                        BenefitListBean benefitListBean = new Gson().fromJson(renponseStr, BenefitListBean.class);
                        List<BenefitListBean.DataBean> data = benefitListBean.getData();
                        // A null or empty list returns without touching data, so rows from an
                        // earlier load stay visible.
                        if (data==null||data.isEmpty())
                            return;
                        BenefitListActivity.this.data.clear();
                        BenefitListActivity.this.data.addAll(data);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void responseFail(int requestTag, BaseBean errorBean) {
                // A failed refresh ends the pull indicator too.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                // The message comes from errorBean.errorMsg exactly as the request layer supplies
                // it.
                ToastUtil.showToast(BenefitListActivity.this, errorBean.errorMsg);
            }

        };

    }


    @Override
    public void onDestroy() {
        // Outstanding requests are cancelled as the activity is destroyed.
        super.onDestroy();
        if (request != null) {
            request.cancelRequest();
        }
    }
}
