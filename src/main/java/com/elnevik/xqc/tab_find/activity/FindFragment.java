/*
 * Runs two pull-to-refresh lists of discovery entries, one for activities and one for news,
 * switched by two tabs so that only one frame is visible. Both lists share one request routine:
 * the list type is sent as infoType and also serves as the request tag and as the index into the
 * paging cursor, so each response finds its own list. Pull-down resets the cursor to -1 and
 * reloads the first page; pull-up sends the id of the last loaded item to fetch the next page of
 * 20. The first load is started by a message MainActivity sends to the handler registered in
 * onAttach. Non-empty responses also store send, receive and end times in shared preferences.
 */
package com.elnevik.xqc.tab_find.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.activity.BaseFragment;
import com.elnevik.xqc.start.activity.MainActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_find.adapter.FindListAdapters;
import com.elnevik.xqc.tab_find.bean.InfoBean;
import com.elnevik.xqc.tab_find.bean.InfoItemBean;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpTripTimeBean;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.sharedpreferences.AppMsgSharedpreferences;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int REQUTST_FIND_DONGTAI = 0;
    /**
     * Also the infoType value, request tag, adapter type and index into lastItemID for the
     * activities list, just as 0 is for news.
     */
    public static final int REQUTST_FIND_HUODONG = 1;
    /**
     * Page size sent with every list request, and the minimum list length before a pull-up asks
     * for more.
     */
    private static final int EACH_PAGE_COUNT = 20;
    private List<InfoItemBean> itemListHuodong;
    private List<InfoItemBean> itemListDongtai;
    private FindListAdapters huodongAdapter;
    private FindListAdapters dongtaiAdapter;
    private ListView huodongListView;
    private ListView dongtaiListView;
    private TextView tv_huodong;
    private TextView tv_dongtai;
    private PtrClassicFrameLayout ptrFrameLayoutHuodong;
    private PtrClassicFrameLayout ptrFrameLayoutDongtai;
    private NoHttpRequest noHttpRequest = new NoHttpRequest();
    // 每个列表各自的分页游标，按 infoType 取（0 动态，1 活动）
    private String[] lastItemID = {"-1", "-1"};
    /**
     * Set from each non-empty response, true only when its hasMore field is the string 1.
     */
    private boolean huodongHasMore = false;
    private boolean dongTaiHasMore = false;
    /**
     * Timing record for the request in flight on each list; starting a new request replaces the
     * old record.
     */
    private HttpTripTimeBean timeBeen_dongtai, timeBeen_huodong;
    /**
     * Guards the handler so the initial load of both lists runs once per fragment instance.
     */
    private boolean isRequest = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isVisibleToUser) {
        }
    }

    @Override
    protected void initView() {
        ptrFrameLayoutHuodong = (PtrClassicFrameLayout) findViewById(R.id.ptr_huodong);
        ptrFrameLayoutDongtai = (PtrClassicFrameLayout) findViewById(R.id.ptr_dongtai);
        initRefresh(ptrFrameLayoutHuodong, REQUTST_FIND_HUODONG);
        initRefresh(ptrFrameLayoutDongtai, REQUTST_FIND_DONGTAI);
        tv_huodong = (TextView) findViewById(R.id.tv_huodong);
        tv_dongtai = (TextView) findViewById(R.id.tv_dongtai);
        huodongListView = (ListView) findViewById(R.id.rcv_huodong);
        dongtaiListView = (ListView) findViewById(R.id.rcv_dongtai);

        itemListDongtai = new ArrayList<>();
        itemListHuodong = new ArrayList<>();
        dongtaiAdapter = new FindListAdapters(mContext, itemListDongtai, REQUTST_FIND_DONGTAI);
        dongtaiListView.setAdapter(dongtaiAdapter);
        huodongAdapter = new FindListAdapters(mContext, itemListHuodong, REQUTST_FIND_HUODONG);
        huodongListView.setAdapter(huodongAdapter);

        huodongListView.setOnItemClickListener(this);
        dongtaiListView.setOnItemClickListener(this);

        tv_huodong.setSelected(true);
        tv_huodong.setOnClickListener(this);
        tv_dongtai.setOnClickListener(this);
    }

    /**
     * One handler per frame; infoType is fixed by the caller, so each frame only pages its own
     * list and cursor.
     */
    private void initRefresh(final PtrClassicFrameLayout ptrFrameLayout, final int infoType) {
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (ptrFrameLayout == ptrFrameLayoutHuodong) {
                    // A list shorter than one page counts as complete: 15 items ends the pull-up
                    // with no request, while 40 items sends the id of item 40 as lastId.
                    if (itemListHuodong.size() < EACH_PAGE_COUNT) {
                        refreshComplete();
                        return;
                    }
                    lastItemID[infoType] = itemListHuodong.get(itemListHuodong.size() - 1).getInfoId();
                } else {
                    if (itemListDongtai.size() < EACH_PAGE_COUNT) {
                        refreshComplete();
                        return;
                    }
                    lastItemID[infoType] = itemListDongtai.get(itemListDongtai.size() - 1).getInfoId();
                }

                requestData(infoType);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down only starts when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // -1 marks a first-page load; the response handler clears the list only when it
                // sees this value.
                lastItemID[infoType] = "-1";
                requestData(infoType);
            }

        });
    }


    private void requestData(final int infoType) {
        if (infoType == REQUTST_FIND_DONGTAI) {
            timeBeen_dongtai = new HttpTripTimeBean();
            timeBeen_dongtai.sendTime = "" + System.currentTimeMillis();
            timeBeen_dongtai.funName = HttpDefaultUrl.FIND_LIST_URL;
        } else {
            timeBeen_huodong = new HttpTripTimeBean();
            timeBeen_huodong.sendTime = "" + System.currentTimeMillis();
            timeBeen_huodong.funName = HttpDefaultUrl.FIND_LIST_URL;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("infoType", "" + infoType);
        map.put("lastId", "" + lastItemID[infoType]);
        map.put("pageCount", "" + EACH_PAGE_COUNT);
        // infoType doubles as the request tag that responseSuccess switches on; a fresh callback
        // object is created for each request.
        noHttpRequest.postFileOrStringRequest(infoType, HttpDefaultUrl.FIND_LIST_URL, map, new LoadingDialogForHttp(mContext), getResultTag());
    }

    private NoHttpRequest.HttpResultWithTag getResultTag() {
        return noHttpRequest.new HttpResultWithTag(getActivity()) {
            @Override
            public void responseSuccess(int requestTag, String renponseStr) {
                Gson gson = new Gson();
                InfoBean infoBean;
                List<InfoItemBean> infoItemBeanList;
                switch (requestTag) {
                    case REQUTST_FIND_DONGTAI:
                        // Stamped when the response arrives, before parsing and list updates.
                        timeBeen_dongtai.receiveTime = "" + System.currentTimeMillis();
                        if (ptrFrameLayoutDongtai.isRefreshing()) {
                            ptrFrameLayoutDongtai.refreshComplete();
                        }
                        infoBean = gson.fromJson(renponseStr, InfoBean.class);
                        infoItemBeanList = infoBean.getData().getItems();
                        // An empty page shows a toast, and updateAdapter empties the list only for
                        // a first-page load, so an empty pull-up keeps the items already shown.
                        if (infoItemBeanList == null || infoItemBeanList.isEmpty()) {
                            ToastUtil.showToast(mContext, getString(R.string.no_data_dongtai));
                            updateAdapter(dongtaiAdapter, itemListDongtai);
                        } else {
                            // A first-page response replaces the list; any later page is appended
                            // after the loaded items.
                            if ("-1".equals(lastItemID[REQUTST_FIND_DONGTAI])) {
                                itemListDongtai.clear();
                            }
                            itemListDongtai.addAll(infoItemBeanList);
                            dongtaiAdapter.notifyDataSetChanged();

                            if ("1".equals(infoBean.getData().getHasMore())) {
                                dongTaiHasMore = true;
                            } else {
                                dongTaiHasMore = false;
                            }
                            // The timing record is saved only when items arrived, then cleared so
                            // the next request starts a new one.
                            timeBeen_dongtai.endTime = "" + System.currentTimeMillis();
                            AppMsgSharedpreferences.getInstance().saveTripTime(timeBeen_dongtai);
                            timeBeen_dongtai = null;
                        }
                        break;
                    case REQUTST_FIND_HUODONG:
                        // Same steps as the news branch, applied to the activities list, frame,
                        // cursor and timing record.
                        timeBeen_huodong.receiveTime = "" + System.currentTimeMillis();
                        if (ptrFrameLayoutHuodong.isRefreshing()) {
                            ptrFrameLayoutHuodong.refreshComplete();
                        }

                        infoBean = gson.fromJson(renponseStr, InfoBean.class);
                        infoItemBeanList = infoBean.getData().getItems();
                        if (infoItemBeanList == null || infoItemBeanList.isEmpty()) {
                            ToastUtil.showToast(mContext, getString(R.string.no_data_huodong));
                            updateAdapter(huodongAdapter, itemListHuodong);
                        } else {
                            if ("-1".equals(lastItemID[REQUTST_FIND_HUODONG])) {
                                itemListHuodong.clear();
                            }
                            itemListHuodong.addAll(infoItemBeanList);

                            huodongAdapter.notifyDataSetChanged();

                            if ("1".equals(infoBean.getData().getHasMore())) {
                                huodongHasMore = true;
                            } else {
                                huodongHasMore = false;
                            }
                            timeBeen_huodong.endTime = "" + System.currentTimeMillis();
                            AppMsgSharedpreferences.getInstance().saveTripTime(timeBeen_huodong);
                            timeBeen_huodong = null;
                        }
                        break;
                }
            }

            @Override
            public void responseFail(int requestTag, BaseBean errorBean) {
                // The failure callback does not tell which list failed, so both frames stop their
                // spinner; list contents are left unchanged.
                refreshComplete();
            }
        };
    }

    private void refreshComplete() {
        if (ptrFrameLayoutDongtai.isRefreshing()) {
            ptrFrameLayoutDongtai.refreshComplete();
        }

        if (ptrFrameLayoutHuodong.isRefreshing()) {
            ptrFrameLayoutHuodong.refreshComplete();
        }
    }

    private void updateAdapter(FindListAdapters adapter, List<InfoItemBean> dataRes) {
        // Adapter identity picks the cursor: the activities adapter reads lastItemID[1], any other
        // reads lastItemID[0].
        if ("-1".equals(lastItemID[adapter == huodongAdapter ? REQUTST_FIND_HUODONG : REQUTST_FIND_DONGTAI])) {
            dataRes.clear();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_huodong:
                tv_huodong.setSelected(true);
                tv_dongtai.setSelected(false);
                // Switching tabs only swaps visibility; each list keeps its items, cursor and
                // scroll state.
                ptrFrameLayoutHuodong.setVisibility(View.VISIBLE);
                ptrFrameLayoutDongtai.setVisibility(View.GONE);

                break;
            case R.id.tv_dongtai:
                tv_huodong.setSelected(false);
                tv_dongtai.setSelected(true);
                ptrFrameLayoutHuodong.setVisibility(View.GONE);
                ptrFrameLayoutDongtai.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseAdapter adapter = (BaseAdapter) parent.getAdapter();
        int type;
        // Item id 0 opens the detail with type 1 and any other id with type 0, which
        // FindDetailActivity titles as an activity.
        if (adapter.getItemId(position) == REQUTST_FIND_DONGTAI) {
            type = 1;
        } else {
            type = 0;
        }
        FindDetailActivity.launchActivity(mContext, type, (InfoItemBean) adapter.getItem(position));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MainActivity.HANDLER_WHAT_GET_FIND_DATA:
                    // Fetches the first page of both lists on the first such message; later
                    // messages do nothing, as isRequest is not reset anywhere here.
                    if (!isRequest) {
                        isRequest = true;
                        //请求数据
                        requestData(REQUTST_FIND_HUODONG);
                        requestData(REQUTST_FIND_DONGTAI);
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Hands the handler to the host so it can trigger the first load; if the host is not
            // MainActivity the cast fails and the exception is swallowed, so the lists stay empty
            // until the user pulls.
            MainActivity mainActivity = (MainActivity)context;
            mainActivity.setHandler_find(mHandler);
        }catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending load message so it cannot reach this fragment after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
