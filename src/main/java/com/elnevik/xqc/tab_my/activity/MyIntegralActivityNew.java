/*
 * Shows the user's points total and a paged history of point records, with pull-down refresh and
 * pull-up load-more. Every load goes through initData, which posts pageSize and lastId; lastId
 * "-1" asks for the first page, and otherwise it holds the id of the last record shown. The
 * response is parsed in the shared callback. bindView sets the total and replaces or extends
 * integralListBeen, and the pull mode is then chosen from how many records are held. The list
 * header holds the total, a link to the points description and the exchange button, which opens
 * the exchange screen with the shown total.
 */
package com.elnevik.xqc.tab_my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.activity.LongImgActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.bean.IntegralBean;
import com.elnevik.xqc.tab_my.bean.IntegralListBean;
import com.elnevik.xqc.util.MyBaseAdapter;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.UtilMethod;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyIntegralActivityNew extends BaseActivity implements View.OnClickListener {

    private NoHttpRequest request = new NoHttpRequest();
    private ListView mListView;
    private PtrClassicFrameLayout ptr_content;
    /**
     * Page size sent with each request, and the threshold for turning on load-more.
     */
    private static final int EACH_PAGE_COUNT = 20;
    private TextView exchangeIntegral;//积分兑换
    private TextView tvIntegralCount;//总积分
    private IntegralAdapter adapter;
    /**
     * Backing list for IntegralAdapter; bindView clears it when lastId is "-1" and appends each
     * page.
     */
    private List<IntegralListBean> integralListBeen;
    /**
     * Paging cursor: "-1" for the first page, otherwise the id of the last record held.
     * onRefreshBegin, onResume and onLoadMoreBegin set it before calling initData.
     */
    private String lastId = "-1";
    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral_new);
        initView();
        initData();
    }

    private void initData() {
        HashMap<String, Object> putMap = new HashMap<>();
        // pageSize goes as a string, "20".
        putMap.put("pageSize", EACH_PAGE_COUNT + "");
        putMap.put("lastId", lastId);
        // Each load makes a new callback from getResultTag and its own loading dialog.
        request.postFileOrStringRequest(0, HttpDefaultUrl.CONS_POINTS, putMap, new LoadingDialogForHttp(this), getResultTag());
    }


    private void initView() {
        View back = findViewById(R.id.v_title_back_IV);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ptr_content = (PtrClassicFrameLayout) findViewById(R.id.ptr_content);
        // The handler is set before integralListBeen exists, but its callbacks read the list only
        // when a pull happens, after initView has created it.
        initRefreshView();
        mListView = (ListView) findViewById(R.id.listview);
        integralListBeen = new ArrayList<>();
        adapter = new IntegralAdapter(this, integralListBeen);
        mListView.setAdapter(adapter);
        // The header becomes the first list row, above the records.
        initHeaderView();
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.integral_header_view, null);
        headerView.findViewById(R.id.tv_integral_des).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toIntegralDec();
            }
        });//积分说明
        exchangeIntegral = (TextView) headerView.findViewById(R.id.exchange_integral);//积分兑换
        tvIntegralCount = (TextView) headerView.findViewById(R.id.tv_integral_count);
        exchangeIntegral.setOnClickListener(this);
        mListView.addHeaderView(headerView);
    }

    private void toIntegralDec() {
        LongImgActivity.launchActivity(this, 5);
    }

    private void initRefreshView() {
        ptr_content.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With two or more records the cursor is the last one's id; with zero or one it
                // falls back to "-1", so the load replaces the list instead of appending. For
                // example, with 20 records held, lastId becomes the 20th record's id and the next
                // page is appended.
                if (integralListBeen.size() > 1) {
                    lastId = integralListBeen.get(integralListBeen.size() - 1).getId();
                } else {
                    lastId = "-1";
                }
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Back to the first page, so bindView replaces the list.
                lastId = "-1";
                initData();
            }
        });
    }

    private void refreshComplete() {
        // Ends only a refresh that is in progress, so the first load and failures can call it
        // without a pull having started.
        if (ptr_content != null && ptr_content.isRefreshing()) {
            ptr_content.refreshComplete();
        }
    }

    private NoHttpRequest.HttpResultWithTag getResultTag() {
        return request.new HttpResultWithTag(this) {
            @Override
            public void responseSuccess(int requestTag, String renponseStr) {
                switch (requestTag) {
                    case 0:
                        //解析数据
                        refreshComplete();
                        IntegralBean data = new Gson().fromJson(renponseStr, IntegralBean.class);
                        bindView(data);

                        // Compares the total number of rows held, not the size of the last page:
                        // fewer than 20 leaves only pull-down refresh, and 20 or more turns on
                        // load-more too. For example, 20 rows followed by a page of 5 gives 25 and
                        // keeps BOTH.
                        if (integralListBeen.size() < EACH_PAGE_COUNT) {
                            ptr_content.setMode(PtrFrameLayout.Mode.REFRESH);
                        } else {
                            ptr_content.setMode(PtrFrameLayout.Mode.BOTH);
                        }
                        break;
                }
            }

            @Override
            public void responseFail(int requestTag, BaseBean errorBean) {
                //请求失败
                refreshComplete();
                // The list is left as it was on failure; the rows shown stay.
                ToastUtil.showToast(MyIntegralActivityNew.this, errorBean.errorMsg);
            }
        };
    }

    /**
     * Every response replaces the total. A first load or refresh (lastId "-1") replaces the list;
     * a load-more page is appended below the records already shown.
     */
    private void bindView(IntegralBean data) {
        if (data != null) {
            IntegralBean.DataBean dataBean = data.getData();
            // Concatenation with an empty string turns whatever getTotalPoints returns into text.
            tvIntegralCount.setText("" + dataBean.getTotalPoints());
            if ("-1".equals(lastId)) {
                integralListBeen.clear();
            }
            List<IntegralListBean> dataPoints = dataBean.getPoints();
            if (dataPoints != null && !dataPoints.isEmpty()) {
                integralListBeen.addAll(dataPoints);
            }
            // Also after a clear with no records: the list must not keep rows that are gone.
            adapter.notifyDataSetChanged();
        }
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, MyIntegralActivityNew.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tvIntegralCount is set during onCreate, so this reload runs on every resume, including
        // the first one right after onCreate. Like a pull-down refresh it starts from the first page.
        if (tvIntegralCount != null) {
            lastId = "-1";
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_integral:
                toExchangeIntegral();
                break;
        }
    }

    private void toExchangeIntegral() {
        // The choice screen reads the total as a number: before it has come, or after its
        // request failed, the tap asks for it again.
        if (TextUtils.isEmpty(tvIntegralCount.getText())) {
            initData();
            return;
        }
        // The total is passed as the text shown in the header.
        IntegralDetailActivity.launchActivity(this, tvIntegralCount.getText().toString());
    }


    /**
     * Inner class so it can read the activity's resources for the point colours.
     */
    class IntegralAdapter extends MyBaseAdapter<IntegralListBean> {

        public IntegralAdapter(Context mContext, List<IntegralListBean> dataRes) {
            super(mContext, dataRes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered; the ViewHolder in the
            // view's tag saves the lookups on reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_integral_detail, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                viewHolder.tv_integral_count = (TextView) convertView
                        .findViewById(R.id.tv_integral_count);
                viewHolder.tv_integral_des = (TextView) convertView
                        .findViewById(R.id.tv_integral_des);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // position counts from the first record, because ListView leaves the header out of the
            // positions it passes here.
            IntegralListBean itemData = dataRes.get(position);
            viewHolder.tv_date.setText(UtilMethod.longToDataTime(itemData.getGainTime(), "yyyy-MM-dd HH:mm:ss"));
            int points = itemData.getPoints();
            StringBuilder builder = new StringBuilder();
            // Positive points get a leading "+", and negatives keep their own "-": 5 shows "+5",
            // -3 shows "-3", 0 shows "0".
            if (points > 0) {
                builder.append("+");
            }
            builder.append(points);
            viewHolder.tv_integral_count.setText(builder.toString());
            // Only negative values take fu_integral; zero and positive values use
            // login_main_color. The colour is set on every bind because a recycled row keeps its
            // last one.
            if (points < 0) {
                viewHolder.tv_integral_count.setTextColor(MyIntegralActivityNew.this.getResources()
                        .getColor(R.color.fu_integral));
            } else {
                viewHolder.tv_integral_count.setTextColor(MyIntegralActivityNew.this.getResources()
                        .getColor(R.color.login_main_color));
            }
            viewHolder.tv_integral_des.setText(itemData.getPointType());
            return convertView;
        }

        /**
         * Holds a row's three text views in its tag.
         */
        class ViewHolder {
            TextView tv_date;
            TextView tv_integral_count;
            TextView tv_integral_des;
        }
    }
}
