/*
 * Drives the station list panel, a ListView that rests one screen height below its place and
 * slides in or out with a 300 ms translationY animation. initView must run first: it finds the
 * view, creates the adapter over the holder's own item list and wires the listeners.
 * updateListView and colectionSuccess then change that same list in place and refresh the adapter.
 * Adapter actions (share, navigate, collect, detail) go straight to the fragment, while tapping a
 * row hides the panel and asks the fragment to show that station's position.
 */
package com.elnevik.xqc.tab_czdh.viewholder;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.XqcApplication;
import com.elnevik.xqc.tab_czdh.activity.CzdhFragmentNew;
import com.elnevik.xqc.tab_czdh.bean.CollectStationBean;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;

import java.util.ArrayList;
import java.util.List;

public class StationListViewHolder extends CzdhViewholderBase {

    private ListView stationListView;
    private StationListAdapter czListAdapter;
    private List<CzdhListItemBean> czdhListItemBeans;

    public ListView getStationListView() {
        return stationListView;
    }

    public StationListViewHolder(CzdhFragmentNew czdhFragmentNew) {
        super(czdhFragmentNew);
    }

    public void initView(final CzdhFragmentNew czdhFragmentNew) {

        stationListView = (ListView) czdhFragmentNew.findViewById(R.id.v_cz_LV);

        // Pushes the list down by the full screen height, the offset showCZListView animates from,
        // so the panel stays hidden until it is shown.
        stationListView.setTranslationY(XqcApplication.getInstence().getScreenH());

        czdhListItemBeans = new ArrayList<>();
        // The adapter holds this exact list instance, which is why updates clear and refill it
        // instead of assigning a new list to the field.
        czListAdapter = new StationListAdapter(czdhFragmentNew.getActivity(), czdhListItemBeans);
        czListAdapter.setOnStationListener(new OnStationListener() {
            @Override
            public void onShareStation(CzdhListItemBean czItemBean) {
                czdhFragmentNew.shareStation(czItemBean);
            }

            @Override
            public void onNavigationStation(CzdhListItemBean czItemBean) {
                czdhFragmentNew.navigationStation(czItemBean);
            }

            @Override
            public void onCollectionStation(CzdhListItemBean czItemBean) {
                czdhFragmentNew.collectStation(czItemBean);
            }

            @Override
            public void onDetailStation(CzdhListItemBean czItemBean) {
                czdhFragmentNew.toStationDetail(czItemBean);
            }
        });
        stationListView.setAdapter(czListAdapter);
        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel slides away before the detail is requested; stationLat and stationLng
                // are strings turned into doubles with Double.valueOf.
                hideCZListView();


                if (parent.getAdapter() instanceof StationListAdapter) {
                    CzdhListItemBean itemBean = (CzdhListItemBean) parent.getAdapter().getItem(position);
                    if (itemBean != null) {
                        czdhFragmentNew.showStationDetail(Double.valueOf(itemBean.stationLat), Double.valueOf(itemBean.stationLng));
                    }
                }


            }
        });
    }

    public void updateListView(List<CzdhListItemBean> czdhListItemBeans) {
        // Copies the entries into the adapter's list; the caller's list object itself is not kept.
        this.czdhListItemBeans.clear();
        this.czdhListItemBeans.addAll(czdhListItemBeans);
        czListAdapter.notifyDataSetChanged();
    }

    public void showCZListView() {
        int startY = XqcApplication.getInstence().getScreenH();
        ObjectAnimator animator = ObjectAnimator.ofFloat(stationListView, "translationY", startY, 0);
        animator.setDuration(300);
        animator.start();
    }

    public void hideCZListView() {
        int endY = XqcApplication.getInstence().getScreenH();
        ObjectAnimator animator = ObjectAnimator.ofFloat(stationListView, "translationY", 0, endY);
        animator.setDuration(300);
        animator.start();
    }

    public void colectionSuccess(CollectStationBean csBean) {
        // Updates only the first row whose stationId matches the result, copying markStatus into
        // that row's mark; the adapter is refreshed even when no row matched.
        for (CzdhListItemBean czdhListItemBean : czdhListItemBeans) {
            if (csBean.data.stationId.equals(czdhListItemBean.stationId)) {
                czdhListItemBean.mark = csBean.data.markStatus;
                break;
            }
        }
        czListAdapter.notifyDataSetChanged();
    }
}
