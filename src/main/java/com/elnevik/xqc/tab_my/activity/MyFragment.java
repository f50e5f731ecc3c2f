/*
 * Builds the profile tab, whose rows each open another screen, and fetches and caches user details
 * when asked. initView wires every row to onClick and hides the share row, or the points and
 * risk-agreement rows, when ShareControlUtil says not to show them. onClick lets the
 * risk-agreement row through at once and checks login for every other view before launching the
 * matching screen. onAttach hands mHandler to MainActivity, which can then post
 * HANDLER_WHAT_GET_USER_DETAIL. The handler requests user info only when nothing is cached, and
 * the success callback stores the raw response in UserMsgSharedpreferences.
 */
package com.elnevik.xqc.tab_my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.BaseFragment;
import com.elnevik.xqc.start.activity.MainActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.activity.myDetail.MyDetailActivity;
import com.elnevik.xqc.tab_my.activity.myOrder.MyOrderListActivity;
import com.elnevik.xqc.tab_my.activity.myWallet.MyWalletActivity;
import com.elnevik.xqc.util.LoginManager;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.share.ShareControlUtil;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

//个人fragment
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private ImageView v_my_icon_IV;
    /**
     * Rows kept as plain View; only their click listener and visibility are used.
     */
    private View v_my_order_RL, v_my_benefit_RL, v_my_collect_RL, v_my_share_RL, rl_wdbx;
    /**
     * Shared by every user-info fetch; cancelRequest is called on it in onDestroy.
     */
    private NoHttpRequest request = new NoHttpRequest();
    private RelativeLayout integral;
    private RelativeLayout my_rightarrow_layout;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancelRequest();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mHandler is set by a field initialiser, so it already exists when onAttach runs even
        // though it is declared below. A host that is not MainActivity throws ClassCastException,
        // which is swallowed, and the handler is then never registered.
        try {
            ((MainActivity) context).setHandler_my(mHandler);
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    /**
     * Built with no explicit Looper, so it uses the looper of the thread that creates the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fetches user info only when no detail JSON is cached. After the first successful
                // fetch, later user-detail messages send nothing.
                case MainActivity.HANDLER_WHAT_GET_USER_DETAIL:
                    //请求个人信息
                    String mydetailJson = UserMsgSharedpreferences.getInstance().getUserDetail();
                    if (TextUtils.isEmpty(mydetailJson)) {
                        getUserInfor();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        v_my_icon_IV = (ImageView) findViewById(R.id.v_my_icon_IV);
        v_my_icon_IV.setOnClickListener(this);
        my_rightarrow_layout = (RelativeLayout) findViewById(R.id.my_rightarrow_layout);
        my_rightarrow_layout.setOnClickListener(this);


        v_my_order_RL = findViewById(R.id.v_my_order_RL);
        v_my_order_RL.setOnClickListener(this);
        //我的福利
        v_my_benefit_RL = findViewById(R.id.v_my_benefit_RL);
        v_my_benefit_RL.setOnClickListener(this);
        v_my_collect_RL = findViewById(R.id.v_my_collect_RL);
        v_my_collect_RL.setOnClickListener(this);

        v_my_share_RL = findViewById(R.id.v_my_share_RL);
        v_my_share_RL.setOnClickListener(this);

        rl_wdbx = findViewById(R.id.rl_wdbx);
        rl_wdbx.setOnClickListener(this);
        // When isShowShare is false the share row is set GONE; it keeps its click listener, but a
        // gone view takes no taps.
        if (!ShareControlUtil.isShowShare(mContext)) {
            //隐藏布局
            v_my_share_RL.setVisibility(View.GONE);
        }

        integral = (RelativeLayout) findViewById(R.id.integral);
        integral.setOnClickListener(this);
        //关于协全充
        findViewById(R.id.v_about_IV).setOnClickListener(this);
        // The same isShowAgreement result hides both the points row here and the risk-agreement
        // row below.
        if (!ShareControlUtil.isShowAgreement(mContext)) {
            //隐藏布局
            integral.setVisibility(View.GONE);
        }

        //风险协议
        if (!ShareControlUtil.isShowAgreement(mContext)) {
            //隐藏布局
            rl_wdbx.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The empty branch is the exemption: only rl_wdbx skips the login check.
        if (v.getId() == R.id.rl_wdbx) {
        } else {
            // A true result from needLogin ends the click with no screen opened for this tap.
            if (needLogin()) {
                //需要登录的时候直接跳转到登录页面
                return;
            }
        }

        switch (v.getId()) {
            case R.id.v_my_icon_IV:
                //个人信息
                MyDetailActivity.launchActivity(getActivity());
                break;
            case R.id.v_about_IV:
                //关于协全充
                AboutActivity.launchActivity(getActivity());
                break;
            case R.id.integral:
                //我的积分
                MyIntegralActivityNew.launchActivity(mContext);
                break;
            case R.id.my_rightarrow_layout:
                // The wallet row starts MyWalletActivity with a plain Intent rather than a
                // launchActivity helper.
                Intent intent = new Intent(getActivity(),MyWalletActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.v_my_order_RL:
                //我的订单
                MyOrderListActivity.launchActivity(getActivity());
                break;
            case R.id.v_my_benefit_RL:
                //我的福利
                BenefitListActivity.launchActivity(mContext);
                break;
            case R.id.v_my_collect_RL:
                //我的收藏 站点
                MyCollectActivity.launchActivity(getActivity());
                break;

            case R.id.v_my_share_RL:
                //我的分享
                MyShareActivity.launchActivity(getActivity());
                break;
            case R.id.rl_wdbx:
                //我的风险协议
                WdbxActivity.launchActivity(getActivity());
                break;
        }
    }

    /**
     * 登录判断
     */
    private boolean needLogin() {
        // A new LoginManager is built from mContext on each call.
        return new LoginManager(mContext).needToLoginActivity();
    }

    //请求用户的信息
    private void getUserInfor() {
        //从服务器获取用户信息
        request.postFileOrStringRequest(0, HttpDefaultUrl.GET_CONS_INFO, null, new LoadingDialogForHttp(getContext()), getResultTag());
    }

    /**
     * Builds a fresh callback on each call, bound to the activity the fragment has at request
     * time. Tag 0 stores the response; a failure shows the server's error message.
     */
    private NoHttpRequest.HttpResultWithTag getResultTag() {
        return request.new HttpResultWithTag(getActivity()) {
            @Override
            public void responseSuccess(int requestTag, String renponseStr) {
                switch (requestTag) {
                    case 0:
                        // Stores the raw response string as is. The user-detail handler only checks
                        // whether it is empty.
                        UserMsgSharedpreferences.getInstance().saveUserDetail(renponseStr);
                        break;
                }
            }

            @Override
            public void responseFail(int requestTag, BaseBean errorBean) {
                ToastUtil.showToast(MyFragment.this.getContext(), errorBean.errorMsg);
            }
        };
    }
}
