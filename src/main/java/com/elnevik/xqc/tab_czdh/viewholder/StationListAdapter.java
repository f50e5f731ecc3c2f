/*
 * Feeds station beans into a list widget using the czdh_list_item row layout, reusing rows through
 * a holder kept in each row view's tag. Each bind fills the row's texts from the bean. It also
 * sets four click handlers that pass the row's station to the single OnStationListener, if one is
 * set. The adapter keeps the list it was given, and updateData changes that same list in place
 * before asking for a redraw.
 */
package com.elnevik.xqc.tab_czdh.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;
import com.elnevik.xqc.util.share.ShareControlUtil;

import java.util.ArrayList;
import java.util.List;

public class StationListAdapter extends BaseAdapter {

    private List<CzdhListItemBean> itemList;
    private LayoutInflater mFlate;
    private Context mContext;
    /**
     * Optional; while it is null, taps on share, collect, navigate and detail do nothing.
     */
    private OnStationListener onStationListener;

    public void setOnStationListener(OnStationListener onStationListener) {
        this.onStationListener = onStationListener;
    }

    /**
     * Keeps the list by reference, so updateData and getData work on the caller's own list object.
     */
    public StationListAdapter(Context mContext, List<CzdhListItemBean> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
        mFlate = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the contents in place with clear and addAll instead of swapping the reference, so
     * anyone holding the list sees the new items. It then tells attached views to redraw.
     */
    public void updateData(ArrayList<CzdhListItemBean> itemList) {
        this.itemList.clear();
        this.itemList.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; changing it without calling notifyDataSetChanged leaves the
     * displayed rows out of date.
     */
    public List<CzdhListItemBean> getData() {
        return this.itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;

        // A recycled row already carries its holder in the tag, so each inflated row looks up its
        // child views only once.
        if (convertView == null) {
            convertView = mFlate.inflate(R.layout.czdh_list_item, parent, false);
            hoder = new ViewHoder(convertView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        hoder.setValues(itemList.get(position));

        return convertView;
    }


    /**
     * Caches one row's child views so rebinding a recycled row needs no further lookups.
     */
    class ViewHoder {
        LinearLayout v_fenxiang_LL;     // 分享
        LinearLayout v_shoucang_LL;     // 收藏
        LinearLayout v_xiangqing_LL;    // 详情
        ImageView v_daohang_IV;         // 导航

        ImageView v_shoucang_IV;// 收藏  pop_collect_btn_dow   pop_collect_btn_nor

        TextView v_name_TV;             // 名称

        TextView v_juli_TV;             // 类型与距离

        TextView v_kuaichong_desc_TV; // 快充  空闲/共

        TextView v_manchong_desc_TV; // 慢充  空闲/共

        TextView v_address_desc_TV; // 地址

        ViewHoder(View convertView) {
            v_fenxiang_LL = (LinearLayout) convertView.findViewById(R.id.v_fenxiang_LL);
            v_shoucang_LL = (LinearLayout) convertView.findViewById(R.id.v_shoucang_LL);
            v_shoucang_IV = (ImageView) convertView.findViewById(R.id.v_shoucang_IV);
            v_name_TV = (TextView) convertView.findViewById(R.id.v_name_TV);
            v_juli_TV = (TextView) convertView.findViewById(R.id.v_juli_TV);
            v_kuaichong_desc_TV = (TextView) convertView.findViewById(R.id.v_kuaichong_desc_TV);
            v_manchong_desc_TV = (TextView) convertView.findViewById(R.id.v_manchong_desc_TV);
            v_address_desc_TV = (TextView) convertView.findViewById(R.id.v_address_desc_TV);
            v_xiangqing_LL = (LinearLayout) convertView.findViewById(R.id.v_xiangqing_LL);
            v_daohang_IV = (ImageView) convertView.findViewById(R.id.v_daohang_IV);
        }

        /**
         * Rebinds every text and handler on each call, because the row may be recycled from
         * another station. The handlers capture this call's bean, so taps act on the station now
         * shown.
         */
        void setValues(final CzdhListItemBean czItemBean) {
            // mark: "1"---已收藏, 其他---未收藏
            if ("1".equals(czItemBean.mark)) {
                v_shoucang_IV.setImageResource(R.drawable.pop_collect_btn_dow);
            } else {
                v_shoucang_IV.setImageResource(R.drawable.pop_collect_btn_nor);
            }
            v_name_TV.setText(czItemBean.stationName);//车站名称
            // Shows idle over total, so 2 idle of 5 DC piles reads 空闲2/共5个.
            v_kuaichong_desc_TV.setText("空闲" + czItemBean.dcPileIdle + "/共" + czItemBean.dcPileTotal + "个");
            v_manchong_desc_TV.setText("空闲" + czItemBean.acPileIdle + "/共" + czItemBean.acPileTotal + "个");
            v_address_desc_TV.setText("地址: " + czItemBean.address);
            v_juli_TV.setText("" + czItemBean.stationType + "  |  " + czItemBean.kmNumber + "公里");// 类型+距离
            // 不显示分享
            if (!ShareControlUtil.isShowShare(mContext)) {
                v_fenxiang_LL.setVisibility(View.GONE);
            }
            // 分享
            v_fenxiang_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onStationListener!=null){
                        onStationListener.onShareStation(czItemBean);
                    }
                }
            });
            // 点击收藏按钮
            v_shoucang_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onStationListener!=null){
                        onStationListener.onCollectionStation(czItemBean);
                    }
                }
            });
            // 导航
            v_daohang_IV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onStationListener!=null){
                        onStationListener.onNavigationStation(czItemBean);
                    }
                }
            });
            // 点击详情
            v_xiangqing_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onStationListener!=null){
                        onStationListener.onDetailStation(czItemBean);
                    }
                }
            });

        }

    }


}
