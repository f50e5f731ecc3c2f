/*
 * Shows one discovery entry in a WebView together with like and share counters. onCreate reads the
 * item and a type flag from the intent, builds the views, then posts a detail request. A single
 * result callback routes responses by request tag, and only the detail response changes the
 * screen, through bindView. Taps on the like and share areas change the counters on screen at once
 * and then send their own requests with no loading dialog, so the counts shown are tracked locally
 * from the values the detail response supplied. launchActivity packs the two extras that onCreate
 * reads.
 */
package com.elnevik.xqc.tab_find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_find.bean.FindDetailBean;
import com.elnevik.xqc.tab_find.bean.InfoItemBean;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.share.ShareControlUtil;
import com.elnevik.xqc.util.share.ShareUtil;

import java.util.HashMap;

public class FindDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final int     REQUEST_FIND_DETAIL  = 0;
    private static final int     REQUEST_LIKE         = 1;
    private static final int     REQUEST_CANCLE_LIKE  = 2;
    private static final int     REQUEST_SHARE        = 3;
    private static final int     TYPE_HUODONG         = 0;
    private static final String  FIND_BEAN            = "findBean";
    private static final String  TYPE                 = "type";
    /**
     * Whether the current user likes the entry; set from the detail response and flipped on each
     * like tap.
     */
    private              boolean likeState            = false;
    private              int     type;
    private              InfoItemBean    infoBean;
    private              NoHttpRequest   noHttpRequest = new NoHttpRequest();
    private              TextView        likeTimes;
    private              FrameLayout     likeTimesClickArea;
    private              TextView        shareTimes;
    private              FrameLayout     shareTimesClickArea;
    private              WebView         mWebView;
    /**
     * One callback serves every request here; the tag passed to postFileOrStringRequest comes back
     * as requestTag and selects the branch.
     */
    private NoHttpRequest.HttpResultWithTag httpResultWithTag = noHttpRequest.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            Gson          gson;
            FindDetailBean findDetailBean;
            gson = new Gson();
            switch (requestTag) {
                case REQUEST_FIND_DETAIL:
                    findDetailBean = gson.fromJson(renponseStr, FindDetailBean.class);
                    FindDetailBean.DataEntity data = findDetailBean.getData();
                    bindView(data);
                    break;
                case REQUEST_LIKE:
                    // The like and share branches do nothing, so the counters on screen are never
                    // replaced by server values after a tap.
                    break;
                case REQUEST_CANCLE_LIKE:
                    break;
                case REQUEST_SHARE:
                    break;
            }


        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // Any failed request, including like or share, only shows the server's message;
            // counters already changed on screen stay as they are.
            ToastUtil.showToast(FindDetailActivity.this, errorBean.errorMsg);
        }
    };
    private int likeCount = 0;
    private int shareCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faxian_detail);
        // The id of this item keys every request the screen sends.
        infoBean = (InfoItemBean) getIntent().getExtras().get(FIND_BEAN);
        // A missing type gives -1, which initView handles like any value other than the activity
        // type.
        type = getIntent().getIntExtra(TYPE, -1);
        // Views are looked up before the request goes out, because bindView writes into them when
        // the detail arrives.
        initView();
        initData();
    }

    private void bindView(FindDetailBean.DataEntity detail) {
        String infoBody = detail.getInfoBody();
        // A body beginning with http is loaded as a page address; anything else is rendered
        // directly as an HTML string.
        if (infoBody.startsWith("http")) {
            mWebView.loadUrl(infoBody);
        } else {
            mWebView.loadDataWithBaseURL(null, infoBody, "text/html", "utf-8", null);
        }
        String infoBeingLiked = detail.getInfoBeingLiked();
        try {
            // A non-integer count is only logged: likes are parsed first, so a bad share count
            // still keeps the new like count, while a bad like count leaves both at their previous
            // values (0 on first load).
            likeCount = Integer.valueOf(infoBeingLiked);
            shareCount = Integer.valueOf(detail.getInfoBeingShared());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        likeTimes.setText("" + likeCount);
        shareTimes.setText("" + shareCount);

        // Only the string 1 marks the entry as already liked by this user.
        if ("1".equals(detail.getInfoBeingLikedState())) {
            likeTimes.setSelected(true);
            likeState = true;
        } else {
            likeTimes.setSelected(false);
            likeState = false;
        }
    }

    private void initData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("infoID", infoBean.getInfoId());
        noHttpRequest.postFileOrStringRequest(REQUEST_FIND_DETAIL, HttpDefaultUrl.FIND_DETAIL_URL, map, new LoadingDialogForHttp(this), httpResultWithTag);
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.faxian_detail_title);
        // Type 0 gets the activity title; every other value, including -1, gets the news title.
        if (type == TYPE_HUODONG) {
            title.setText(R.string.huodong_detail_title);
        } else {
            title.setText(R.string.dongtai_detail_title);
        }
        ImageView back = (ImageView) findViewById(R.id.v_title_back_IV);
        mWebView = (WebView) findViewById(R.id.webView);
        likeTimes = (TextView) findViewById(R.id.tv_like_times);
        likeTimesClickArea = (FrameLayout) findViewById(R.id.like_times_click_area);
        shareTimesClickArea = (FrameLayout) findViewById(R.id.share_time_click_area);
        // With sharing turned off the share area is removed from the layout, so its click case can
        // never run.
        if (!ShareControlUtil.isShowShare(this)) {
            shareTimesClickArea.setVisibility(View.GONE);
        }
        shareTimes = (TextView) findViewById(R.id.tv_share_times);
        back.setOnClickListener(this);
        likeTimesClickArea.setOnClickListener(this);
        shareTimesClickArea.setOnClickListener(this);
    }

    public static void launchActivity(Context context, @Nullable int type, InfoItemBean itemBean) {
        Intent intent = new Intent(context, FindDetailActivity.class);
        intent.putExtra(FIND_BEAN, itemBean);
        intent.putExtra(TYPE, type);

        context.startActivity(intent);
    }

    private void setLikeTimesSelector(boolean selector) {
        likeTimes.setSelected(selector);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_title_back_IV:
                finish();
                break;
            case R.id.like_times_click_area:
                // Optimistic toggle: with 5 likes and liked, a tap shows 4 and sends infoType 0; a
                // second tap shows 5 again and sends infoType 1.
                if (likeState) {
                    likeTimes.setText("" + (--likeCount));
                    likeState = false;
                } else {
                    likeTimes.setText("" + (++likeCount));
                    likeState = true;
                }

                setLikeTimesSelector(likeState);
                requestLike(likeState);
                break;
            case R.id.share_time_click_area:
                // The share count rises and the share request is sent before the share sheet
                // opens, whether or not the user completes the share.
                shareTimes.setText("" + (++shareCount));
                requestShare();
                ShareUtil.oneKeyShare(this, infoBean.getInfoHead(), infoBean.getInfoBody(), infoBean.getInfoBody());
                break;
        }
    }

    private void requestLike(boolean likeState) {
        HashMap<String, Object> map;
        String                  requestUrl;
        String                  infoType;
        // The request carries the new state rather than the change: 1 for liked, 0 for not liked.
        if (likeState) {
            infoType = "1";
        } else {
            infoType = "0";
        }

        map = new HashMap<>();
        map.put("infoID", infoBean.getInfoId());
        map.put("infoType", infoType);
        requestUrl = HttpDefaultUrl.FIND_DETAIL_FAVORINFO_URL;
        // No loading dialog is passed, so repeated like taps do not block the screen.
        noHttpRequest.postFileOrStringRequest(REQUEST_LIKE, requestUrl, map, null, httpResultWithTag);
    }

    private void requestShare() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("infoID", infoBean.getInfoId());
        String requestUrl = HttpDefaultUrl.FIND_DETAIL_SHAREINFO_URL;
        noHttpRequest.postFileOrStringRequest(REQUEST_SHARE, requestUrl, map, null, httpResultWithTag);
    }

}
