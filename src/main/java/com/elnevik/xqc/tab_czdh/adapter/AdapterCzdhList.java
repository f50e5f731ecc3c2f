/*
 * Binds a list of charging stations to rows that show the name, fast and slow pile counts,
 * address, type and distance, plus a favorite icon taken from the bean's mark. Each row has four
 * actions: share a link, favorite, navigate, and open PowerStationActivity with that bean. The
 * adapter does not send the favorite request itself but hands the bean to the ItemOnClickListener
 * given by the caller. Rows are recycled through a ViewHoder kept in the view tag, and
 * updateListView swaps in a new list and redraws.
 */
package com.elnevik.xqc.tab_czdh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.tab_czdh.activity.PowerStationActivity;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;
import com.elnevik.xqc.tab_czdh.util.AMapUtil;
import com.elnevik.xqc.util.net.HttpUtils;
import com.elnevik.xqc.util.share.ShareControlUtil;
import com.elnevik.xqc.util.share.ShareUtil;

import java.util.ArrayList;

public class AdapterCzdhList extends BaseAdapter {

    private Activity activity;   //上下文
    private LayoutInflater mFlate;//布局
    private ItemOnClickListener itemOnClickListener;//布局内的某按钮点击事件
    /**
     * The caller's list is kept as given; size, items and click handlers all read it through this
     * field.
     */
    private ArrayList<CzdhListItemBean> itemList;//集合

    public AdapterCzdhList(Activity activity, ArrayList<CzdhListItemBean> itemList,
                           ItemOnClickListener itemOnClickListener) {
        this.activity = activity;
        this.itemList = itemList;
        this.itemOnClickListener = itemOnClickListener;
        mFlate = LayoutInflater.from(activity);
    }

    //更新数据
    public void updateListView(ArrayList<CzdhListItemBean> itemList){
        this.itemList = itemList;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return itemList.size();
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    /**
     * The id is just the position, so it changes when items move.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        // A new row is inflated and its views are cached in the tag once; a recycled row reuses
        // the cached holder instead of calling findViewById again.
        if (convertView == null) {
            convertView = mFlate.inflate(R.layout.czdh_list_item, null);
            hoder = new ViewHoder();
            hoder.v_fenxiang_LL = (LinearLayout) convertView.findViewById(R.id.v_fenxiang_LL);
            hoder.v_shoucang_LL = (LinearLayout) convertView.findViewById(R.id.v_shoucang_LL);
            hoder.v_shoucang_IV = (ImageView) convertView.findViewById(R.id.v_shoucang_IV);
            hoder.v_name_TV = (TextView) convertView.findViewById(R.id.v_name_TV);  //充电站标题
            hoder.v_juli_TV = (TextView) convertView.findViewById(R.id.v_juli_TV);  //充电站距离当前位置公里数
            hoder.v_kuaichong_desc_TV = (TextView) convertView.findViewById(R.id.v_kuaichong_desc_TV);//快充桩空闲总数量
            hoder.v_manchong_desc_TV = (TextView) convertView.findViewById(R.id.v_manchong_desc_TV);    //慢充桩空闲总数量
            hoder.v_address_desc_TV = (TextView) convertView.findViewById(R.id.v_address_desc_TV);      //地址
            hoder.v_xiangqing_LL = (LinearLayout) convertView.findViewById(R.id.v_xiangqing_LL);
            hoder.v_daohang_IV = (ImageView) convertView.findViewById(R.id.v_daohang_IV);
            convertView.setTag(hoder);                                                        //保存ViewHolder
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }

        final CzdhListItemBean czdhListItemBean = itemList.get(position);
        // A null item skips all text binding, so the row keeps the texts of the item it last
        // showed.
        if (czdhListItemBean != null) {
            String mark = czdhListItemBean.mark;
            // Only a mark of exactly "1" shows the favorite icon; anything else, null included,
            // shows the normal icon.
            if ("1".equals(mark)) {
                hoder.v_shoucang_IV.setImageResource(R.drawable.pop_collect_btn_dow);                   //已被用户收藏
            } else {
                hoder.v_shoucang_IV.setImageResource(R.drawable.pop_collect_btn_nor);  //未被用户收藏
            }
            //充电站名称
            hoder.v_name_TV.setText(czdhListItemBean.stationName);
            //快充桩空闲数量/总数量
            hoder.v_kuaichong_desc_TV.setText("空闲" + czdhListItemBean.dcPileIdle + "/"
                    + "共" + czdhListItemBean.dcPileTotal + "个");
            //慢充桩空闲数量/总数量
            hoder.v_manchong_desc_TV.setText("空闲" + czdhListItemBean.acPileIdle + "/" + "共" + czdhListItemBean.acPileTotal + "个");
            //充电站地址
            hoder.v_address_desc_TV.setText("地址: " + czdhListItemBean.address);
            //充电站类型 | 距离当前位置的公里数
            hoder.v_juli_TV.setText(czdhListItemBean.stationType + "  |  " + czdhListItemBean.kmNumber + "公里");
        }
        // Sharing is hidden for the whole row area when ShareControlUtil says sharing is off.
        if (!ShareControlUtil.isShowShare(activity)) {
            hoder.v_fenxiang_LL.setVisibility(View.GONE);
        }
        //分享
        hoder.v_fenxiang_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stationName = itemList.get(position).stationName;
                String address = itemList.get(position).address;
                StringBuilder sb = new StringBuilder();
                sb.append(stationName).append("/").append(address).append("/");
                ShareUtil.oneKeyShare(
                        activity,
                        itemList.get(position).stationName,
                        itemList.get(position).address,
                        activity.getString(R.string.share_cz_url) + "?stationId=" + itemList.get(position).stationId + "&lat=" + itemList.get(position).stationLat + "&lng=" + itemList.get(position).stationLng + "&appFrom=" + activity.getString(R.string.app_from));
            }
        });

        //收藏
        hoder.v_shoucang_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.itemOnClickListener(itemList.get(position));

                }
            }
        });
        //导航
        hoder.v_daohang_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts only when HttpUtils reports a network connection.
                if (HttpUtils.checkNetwork(activity)) {
                    String stationLat = itemList.get(position).stationLat;
                    String stationLng = itemList.get(position).stationLng;
                    AMapUtil.startOnlineNavi(activity, stationLat, stationLng);
                }
            }
        });
        //跳转到详情页
        hoder.v_xiangqing_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page with the bean at this position.
                PowerStationActivity.launchActivity(activity, itemList.get(position));
            }
        });
        return convertView;
    }


    /**
     * Caches a row's child views so recycled rows need no new lookups.
     */
    class ViewHoder {
        LinearLayout v_fenxiang_LL, v_shoucang_LL;
        LinearLayout v_xiangqing_LL;
        ImageView v_shoucang_IV, v_daohang_IV;
        TextView v_name_TV, v_juli_TV;
        TextView v_kuaichong_desc_TV, v_manchong_desc_TV, v_address_desc_TV;
    }

    /**
     * Implemented by the screen that owns the list, which receives the tapped row's bean when its
     * favorite area is pressed.
     */
    public interface ItemOnClickListener {  //收藏监听接口
        void itemOnClickListener(CzdhListItemBean czdhListItemBean);
    }

}
