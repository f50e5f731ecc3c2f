/*
 * Shows the user's points-exchange history as a paged list with pull-to-refresh and pull-up
 * loading. After the views are bound, initView wires the back button, the adapter and the pull
 * handler, then fetches the first page. Each request sends pageSize and lastId, and the success
 * callback either replaces the rows (lastId -1) or appends them. lastId is the shared cursor: a
 * refresh or a failure sets it to -1, and a pull-up sets it to the last row's id before
 * requesting. Pull-up is enabled only after a page with rows has arrived.
 */
package com.elnevik.xqc.tab_my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.bean.MyIntegralHisListBean;
import com.elnevik.xqc.util.LogUtil;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.UtilMethod;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 积分兑换记录
 */
@EActivity(R.layout.activity_my_integral_history)
public class MyIntegralHistoryActivity extends BaseActivity {

    @ViewById
    protected PtrClassicFrameLayout ptr_his;
    @ViewById
    protected ListView lv_his;

    private MyAdapter adapter;
    private NoHttpRequest request = new NoHttpRequest();
    /**
     * Starts as the list handed to the adapter, but each success reassigns it to just the page
     * received. Its last element is then the last row shown, which pull-up reads as the next
     * cursor.
     */
    private List<MyIntegralHisListBean.MyIntegralItemBean> datas = new ArrayList<>();
    private final int pageSize = 20;
    /**
     * Paging cursor: -1 asks for the first page and makes the response replace the rows; any other
     * value is the id of the last row shown and makes the response append.
     */
    private int lastId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initView() {
        findViewById(R.id.v_title_back_IV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_his.setAdapter(adapter = new MyAdapter(this, R.layout.activity_my_integral_history_item, datas));
        ptr_his.setPtrHandler(ptrHandler);
        httpToGetHis();//访问接口获取积分兑换记录
    }

    /**
     * 访问接口获取积分兑换记录
     */
    private void httpToGetHis() {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("lastId", lastId);
        // The same callback serves first pages and pull-ups; which case applies is decided by
        // lastId as it stands when the response arrives, not when the request was sent.
        request.postFileOrStringRequest(0, HttpDefaultUrl.EXCHANGE_POINTS_LIST, map, new LoadingDialogForHttp(MyIntegralHistoryActivity.this), resultWithTag);
    }

    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(MyIntegralHistoryActivity.this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            // Pull-up stays disabled unless this page turns out non-empty, so onLoadMoreBegin does
            // not read the last element of an empty or null page.
            ptr_his.setMode(PtrFrameLayout.Mode.REFRESH);
            MyIntegralHisListBean listBean = new Gson().fromJson(renponseStr, MyIntegralHisListBean.class);

            // Example: after a refresh lastId is -1, so 20 returned rows replace the list; after a
            // pull-up with lastId 57 they are appended. Both adapter methods ignore a null or
            // empty page, so an empty refresh leaves the old rows on screen.
            if (lastId == -1)
                adapter.updateData(datas = listBean.data);
            else
                adapter.addData(datas = listBean.data);

            if (null != datas && datas.size() > 0)
                ptr_his.setMode(PtrFrameLayout.Mode.BOTH);
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // The cursor asked for was not served; forgetting it lets a pull-up ask for that page again.
            lastId = -1;
        }
    };
    PtrDefaultHandler2 ptrHandler = new PtrDefaultHandler2() {
        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            // The pull-up indicator is closed at once, whether or not a request follows.
            ptr_his.refreshComplete();
            String lastRowId = datas.get(datas.size() - 1).id;
            if (TextUtils.isEmpty(lastRowId)) {
                ToastUtil.showToast(MyIntegralHistoryActivity.this, "最后一条记录id为空");
                return;
            }
            if (("" + lastId).equals(lastRowId))//防止重复获取相同的最后一条id
                return;

            try {
                // Example: last row "57" with lastId -1 sets lastId to 57 and requests the rows
                // after it; a second pull-up before new rows arrive compares "57" with "57" and
                // stops.
                lastId = Integer.parseInt(lastRowId);
                httpToGetHis();//访问接口获取积分兑换记录
            } catch (NumberFormatException e) {
                // A non-numeric id leaves lastId unchanged and sends no request.
                e.printStackTrace();
                LogUtil.e("MyIntegralHistoryActivity", "数字转换异常");
            }
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Resetting the cursor makes the success path replace rather than append; the header
            // is then closed as soon as the request is posted, without waiting for its response.
            lastId = -1;
            httpToGetHis();//访问接口获取积分兑换记录
            ptr_his.refreshComplete();
        }
    };

    /**
     * Binds each exchange record to the item layout. updateData replaces and addData appends to
     * the adapter's own list mDatas, and both skip a null or empty page.
     */
    class MyAdapter extends CommonAdapter<MyIntegralHisListBean.MyIntegralItemBean> {
        public void updateData(List<MyIntegralHisListBean.MyIntegralItemBean> datas) {
            if (null != datas && datas.size() > 0) {
                mDatas.clear();
                mDatas.addAll(datas);
                notifyDataSetChanged();
            }
        }

        public void addData(List<MyIntegralHisListBean.MyIntegralItemBean> datas) {
            if (null != datas && datas.size() > 0) {
                mDatas.addAll(datas);
                notifyDataSetChanged();
            }
        }

        public MyAdapter(Context context, int layoutId, List<MyIntegralHisListBean.MyIntegralItemBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, MyIntegralHisListBean.MyIntegralItemBean item, int position) {
            // gainTime is rendered as a date only (yyyy-MM-dd), and points is shown in tv_fz as
            // received.
            viewHolder.setText(R.id.tv_time, UtilMethod.longToDataTime(item.gainTime, "yyyy-MM-dd"));
            viewHolder.setText(R.id.tv_fz, item.points);
        }
    }

    public static void launchActivity(Context context) {
        // Targets the AndroidAnnotations subclass MyIntegralHistoryActivity_, which binds the
        // @ViewById fields and calls initView; starting this class directly would leave them
        // unset.
        Intent intent = new Intent(context, MyIntegralHistoryActivity_.class);
        context.startActivity(intent);
    }
}
