/*
 * Shows the user's charging-payment records and recharge records in two lists on one screen,
 * switched by two tab labels. Both lists are fetched through one NoHttpRequest, and a single
 * tagged callback parses the JSON with Gson into the matching list and refreshes that list's
 * adapter. The payment list is reloaded on every resume, while the recharge list is loaded the
 * first time its tab is opened while it is still empty. Tapping a row opens the detail screen for
 * that payment or recharge.
 */
package com.elnevik.xqc.tab_my.activity.myOrder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.bean.MyChongZhiListBean;
import com.elnevik.xqc.tab_my.bean.MyOrderListBean;
import com.elnevik.xqc.tab_smcd.activity.Order_Pay_DetailActivity;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.UtilMethod;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementing both listener interfaces lets one onClick serve the back button and both tabs, and
 * one onItemClick serve both lists.
 */
public class MyOrderListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView v_order_BT, v_chongzhi_BT;
    private ListView v_order_LV, v_chongzhi_LV;
    /**
     * Kept as fields so the response callback can call notifyDataSetChanged after it replaces the
     * backing data.
     */
    private BaseAdapter orderAdapter, chongZhiAdapter;
    private ImageView v_back_IV;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending on the shared NoHttpRequest when the screen goes away.
        if (request != null) {
            request.cancelRequest();
        }
    }

    /**
     * Must stay declared above resultWithTag, which is built with request.new; field initializers
     * run in textual order, so moving this below it would leave request null at that point.
     */
    private NoHttpRequest request = new NoHttpRequest();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list_new);
        // No fetch is started here, because onResume always follows onCreate and loads the payment
        // list.
        initView();
    }

    private void initView() {
        v_back_IV = (ImageView) findViewById(R.id.v_back_IV);
        v_order_BT = (TextView) findViewById(R.id.v_order_BT);
        v_chongzhi_BT = (TextView) findViewById(R.id.v_chongzhi_BT);
        v_order_LV = (ListView) findViewById(R.id.v_order_LV);
        v_chongzhi_LV = (ListView) findViewById(R.id.v_chongzhi_LV);
        v_back_IV.setOnClickListener(this);
        v_order_BT.setOnClickListener(this);
        v_chongzhi_BT.setOnClickListener(this);
        // Assigning inside setAdapter keeps the adapter reference in its field for later
        // notifyDataSetChanged calls.
        v_order_LV.setAdapter(orderAdapter = new OrderListAdapter());
        v_chongzhi_LV.setAdapter(chongZhiAdapter = new ChongzhiListAdapter());
        v_order_LV.setOnItemClickListener(this);
        v_chongzhi_LV.setOnItemClickListener(this);
        // The payment tab starts out selected.
        setTopBtnSlt(true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back_IV:
                finish();
                break;
            case R.id.v_order_BT:
                // Tapping the tab that is already showing returns early, so it neither reselects
                // nor sends a request.
                if (v_order_LV.getVisibility() == View.VISIBLE) {
                    return;
                }
                setTopBtnSlt(true, false);
                v_order_LV.setVisibility(View.VISIBLE);
                v_chongzhi_LV.setVisibility(View.GONE);
                // Fetches lazily only while the list is empty; after that, payment refreshes come
                // from onResume.
                if (orderListData.size() == 0) {
                    sendToGetOrderList();
                }
                break;
            case R.id.v_chongzhi_BT:
                if (v_chongzhi_LV.getVisibility() == View.VISIBLE) {
                    return;
                }
                setTopBtnSlt(false, true);
                v_chongzhi_LV.setVisibility(View.VISIBLE);
                v_order_LV.setVisibility(View.GONE);
                if (chongzhiListData.size() == 0) {
                    sendToGetChongZhiList();
                }
                break;
        }
    }

    /**
     * Every caller passes exactly one true flag, so one tab label is always shown as selected.
     */
    private void setTopBtnSlt(boolean order, boolean chognzhi) {
        v_order_BT.setSelected(order);
        v_chongzhi_BT.setSelected(chognzhi);
    }

    private class OrderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderListData.size();
        }

        @Override
        public Object getItem(int position) {
            return orderListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; onItemClick relies on position, not id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderViewHoder hoder;
            // Standard row recycling: a new row is inflated and its holder stored in the tag,
            // while a recycled row reuses its tagged holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyOrderListActivity.this).inflate(R.layout.activity_my_order_list_item_new, parent, false);
                hoder = new OrderViewHoder(convertView);
                convertView.setTag(hoder);
            } else {
                hoder = (OrderViewHoder) convertView.getTag();
            }
            hoder.setValue(orderListData.get(position));
            return convertView;
        }
    }

    /**
     * Caches the view lookups for one row of the item layout that both lists share.
     */
    class OrderViewHoder {
        TextView v_title_TV;
        TextView v_type_TV;
        TextView v_num_TV;
        TextView v_pay_state_TV;
        TextView order_id;
        TextView tv_type;

        ImageView img;

        LinearLayout stroke_color;
        RelativeLayout shape_soild;

        OrderViewHoder(View view) {
            order_id = (TextView) view.findViewById(R.id.order_id);

            v_title_TV = (TextView) view.findViewById(R.id.v_title_TV);
            v_type_TV = (TextView) view.findViewById(R.id.v_type_TV);
            v_num_TV = (TextView) view.findViewById(R.id.v_num_TV);
            v_pay_state_TV = (TextView) view.findViewById(R.id.v_pay_state_TV);

            tv_type = (TextView) view.findViewById(R.id.tv_type);
            img = (ImageView) view.findViewById(R.id.img);
            stroke_color = (LinearLayout) view.findViewById(R.id.stroke_color);
            shape_soild = (RelativeLayout) view.findViewById(R.id.shape_soild);
        }

        void setValue(MyOrderListBean.MyOrderListItemBean bean) {
            // Both lists inflate the same item layout, so stroke and fill colors are set on every
            // bind to recolor recycled rows; mutate keeps a row's colors from the shared state of
            // the other rows. The backgrounds must be shape drawables for these casts to succeed.
            GradientDrawable strokeDrawable = (GradientDrawable) stroke_color.getBackground().mutate();
            strokeDrawable.setStroke(UtilMethod.dp2px(MyOrderListActivity.this, 1), getResources().getColor(R.color.login_main_color));
            GradientDrawable fillDrawable = (GradientDrawable) shape_soild.getBackground().mutate();
            fillDrawable.setColor(getResources().getColor(R.color.login_main_color));
            img.setImageResource(R.drawable.xiaofei);
            order_id.setText(bean.billPayNo);
            tv_type.setText("充电消费");
            // The amount is shown behind a yen sign, concatenated as it comes from the bean.
            v_title_TV.setText("¥" + bean.payAmount);
            v_type_TV.setText(bean.payType);
            v_num_TV.setText(bean.endTime);
            // Status "3" or "4" shows as paid, "2" as unpaid and "1" as awaiting settlement;
            // equals is called on billStatus, so it must be non-null.
            if (bean.billStatus.equals("3") || bean.billStatus.equals("4")) {
                v_pay_state_TV.setText("已支付");
            } else if (bean.billStatus.equals("2")) {
                v_pay_state_TV.setText("未支付");
            } else if (bean.billStatus.equals("1")) {
                v_pay_state_TV.setText("待结算");
            }
        }

    }

    private class ChongzhiListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chongzhiListData.size();
        }

        @Override
        public Object getItem(int position) {
            return chongzhiListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChongZhiViewHoder hoder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyOrderListActivity.this).inflate(R.layout.activity_my_order_list_item_new, parent, false);
                hoder = new ChongZhiViewHoder(convertView);
                convertView.setTag(hoder);
            } else {
                hoder = (ChongZhiViewHoder) convertView.getTag();
            }
            hoder.setValue(chongzhiListData.get(position));
            return convertView;
        }
    }

    /**
     * Binds the same item layout as the payment holder, but with recharge fields, the recharge
     * icon and the recharge color.
     */
    class ChongZhiViewHoder {
        TextView v_title_TV;
        TextView v_type_TV;
        TextView v_num_TV;
        TextView v_pay_state_TV;
        TextView order_id;
        TextView tv_type;

        ImageView img;

        LinearLayout stroke_color;
        RelativeLayout shape_soild;

        ChongZhiViewHoder(View view) {
            v_title_TV = (TextView) view.findViewById(R.id.v_title_TV);
            v_type_TV = (TextView) view.findViewById(R.id.v_type_TV);
            v_num_TV = (TextView) view.findViewById(R.id.v_num_TV);
            v_pay_state_TV = (TextView) view.findViewById(R.id.v_pay_state_TV);
            order_id = (TextView) view.findViewById(R.id.order_id);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            img = (ImageView) view.findViewById(R.id.img);
            stroke_color = (LinearLayout) view.findViewById(R.id.stroke_color);
            shape_soild = (RelativeLayout) view.findViewById(R.id.shape_soild);
        }

        void setValue(MyChongZhiListBean.MyChongZhiListItemBean bean) {
            img.setImageResource(R.drawable.chongzhi);
            GradientDrawable strokeDrawable = (GradientDrawable) stroke_color.getBackground().mutate();
            strokeDrawable.setStroke(UtilMethod.dp2px(MyOrderListActivity.this, 1), getResources().getColor(R.color.chognzhi_color));
            GradientDrawable fillDrawable = (GradientDrawable) shape_soild.getBackground().mutate();
            fillDrawable.setColor(getResources().getColor(R.color.chognzhi_color));
            order_id.setText(bean.billNo);
            tv_type.setText("充值");
            v_title_TV.setText("¥" + bean.rechargeAmount);
            v_type_TV.setText(bean.rechargeType);
            v_num_TV.setText(bean.endTime);
            // The codes are compared as strings with leading zeros: "03" is failed, "02" succeeded
            // and "01" awaiting payment, so a plain "2" would not match.
            if (bean.rechargeState.equals("03")) {
                v_pay_state_TV.setText("支付失败");
            } else if (bean.rechargeState.equals("02")) {
                v_pay_state_TV.setText("支付成功");
            } else if (bean.rechargeState.equals("01")) {
                v_pay_state_TV.setText("待支付");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the id of the parent ListView decides which data list
        // the position indexes.
        switch (parent.getId()) {
            case R.id.v_order_LV:
                // The payment detail screen receives only the bill pay number plus the mode string
                // "order_detail", while the recharge screen below receives the whole bean.
                Order_Pay_DetailActivity.launchActivity(this, orderListData.get(position).billPayNo, "order_detail");
                break;
            case R.id.v_chongzhi_LV:
                MyOrderChongzhiDetailActivity.launchActivity(this, chongzhiListData.get(position));
                break;
        }
    }

    /**
     * Both lists are changed only in place with clear and addAll, so each adapter keeps reading
     * the same instance.
     */
    private ArrayList<MyChongZhiListBean.MyChongZhiListItemBean> chongzhiListData = new ArrayList<>();
    private ArrayList<MyOrderListBean.MyOrderListItemBean> orderListData = new ArrayList<>();

    private void sendToGetOrderList() {
        HashMap<String, Object> param = new HashMap<>();
        // Both fetches send the same paging parameters; the request tag, 0 here and 1 for
        // recharges, is what routes the response in resultWithTag.
        param.put("pageSize", "1000");
        param.put("lastId", "-1");
        request.postFileOrStringRequest(0, HttpDefaultUrl.PAY_RECORD, param, new LoadingDialogForHttp(this), resultWithTag);
    }

    private void sendToGetChongZhiList() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("pageSize", "1000");
        param.put("lastId", "-1");
        request.postFileOrStringRequest(1, HttpDefaultUrl.RECHARGE_RECORD, param, new LoadingDialogForHttp(this), resultWithTag);
    }

    /**
     * Created as an inner instance of request, so it belongs to that NoHttpRequest, and a loading
     * dialog accompanies each call.
     */
    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            switch (requestTag) {
                case 0:
                    MyOrderListBean listBean = new Gson().fromJson(renponseStr, MyOrderListBean.class);
                    // Data replaces the rows only when the list is non-empty, so an empty result
                    // keeps the rows already shown; data must also be non-null here.
                    if (listBean != null && listBean.data.size() > 0) {
                        orderListData.clear();
                        orderListData.addAll(listBean.data);
                        orderAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    MyChongZhiListBean chongZhiListBean = new Gson().fromJson(renponseStr, MyChongZhiListBean.class);
                    // Same rule as the payment branch: an empty recharge result leaves the current
                    // rows in place.
                    if (chongZhiListBean != null && chongZhiListBean.data.size() > 0) {
                        chongzhiListData.clear();
                        chongzhiListData.addAll(chongZhiListBean.data);
                        chongZhiAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // Either tag's failure shows the errorMsg carried by the error bean as a toast.
            ToastUtil.showToast(MyOrderListActivity.this, errorBean.errorMsg);
        }
    };

    /**
     * Static entry point so other screens can open this list without building the Intent
     * themselves.
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MyOrderListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again on each return to this screen, such as coming back from
        // a detail screen; only the payment list is refetched here.
        sendToGetOrderList();
    }
}
