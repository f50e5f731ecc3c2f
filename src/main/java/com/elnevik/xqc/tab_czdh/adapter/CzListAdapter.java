/*
 * Binds a list of station items to rows inflated from czdh_list_item, showing each station's name,
 * pile availability, address and distance. The adapter keeps its own copy of the items, which
 * updateData refills. On every getView call, each row's ViewHoder rebinds the text, the mark icon
 * and four click handlers. Taps go to the CzClickListener given at construction, with a button
 * code from 0 to 3 and the row's bean, so the host screen decides what each tap does.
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
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;
import com.elnevik.xqc.util.share.ShareControlUtil;

import java.util.ArrayList;

public class CzListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater mFlate;
    /**
     * The adapter's own copy of the items; the constructor and updateData copy into it rather than
     * keeping the caller's list.
     */
    private ArrayList<CzdhListItemBean> itemList = new ArrayList<CzdhListItemBean>();
    private CzClickListener czClickListener;

    public CzListAdapter(Activity activity, ArrayList<CzdhListItemBean> itemList, CzClickListener czClickListener) {
        this.activity = activity;
        if (itemList != null) {
            this.itemList.addAll(itemList);
        }
        this.czClickListener = czClickListener;
        mFlate = LayoutInflater.from(activity);
    }

    /**
     * Replaces the contents in place and notifies the list view so that visible rows are rebound
     * with the new beans.
     */
    public void updateData(ArrayList<CzdhListItemBean> itemList) {
        this.itemList.clear();
        this.itemList.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes a caller makes show up in the adapter without a
     * notify call.
     */
    public ArrayList<CzdhListItemBean> getData() {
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
        return position;
    }

    /**
     * Reuses a recycled row and its ViewHoder from the tag when one is passed in, and inflates and
     * tags only new rows. Binding always runs, so a recycled row shows the data for the current
     * position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        if (convertView == null) {
            convertView = mFlate.inflate(R.layout.czdh_list_item, null);
            hoder = new ViewHoder(convertView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        hoder.setValues(itemList.get(position));
        return convertView;
    }

    class ViewHoder {
        LinearLayout v_fenxiang_LL;
        LinearLayout v_shoucang_LL;
        ImageView v_shoucang_IV, v_daohang_IV;
        TextView v_name_TV, v_juli_TV, v_kuaichong_desc_TV, v_manchong_desc_TV,
                v_address_desc_TV;
        LinearLayout v_xiangqing_LL;

        /**
         * Looks up every child view once per inflated row, so later rebinds avoid repeated
         * findViewById calls.
         */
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

        void setValues(final CzdhListItemBean czItemBean) {
            // A mark equal to "1" selects pop_collect_btn_dow; any other value, including null,
            // selects pop_collect_btn_nor, so a recycled row never keeps the previous row's icon.
            if ("1".equals(czItemBean.mark)) {
                v_shoucang_IV.setImageResource(R.drawable.pop_collect_btn_dow);
            } else {
                v_shoucang_IV.setImageResource(R.drawable.pop_collect_btn_nor);
            }
            v_name_TV.setText(czItemBean.stationName);
            // Shows the idle count over the total count. For example, dcPileIdle "3" and
            // dcPileTotal "10" give 空闲3/共10个, and a null field prints as "null".
            v_kuaichong_desc_TV.setText("空闲" + czItemBean.dcPileIdle + "/共"
                    + czItemBean.dcPileTotal + "个");
            v_manchong_desc_TV.setText("空闲" + czItemBean.acPileIdle + "/共"
                    + czItemBean.acPileTotal + "个");
            v_address_desc_TV.setText("地址: " + czItemBean.address);
            // For example, stationType "A" with kmNumber "2.5" yields "A  |  2.5公里".
            v_juli_TV.setText(czItemBean.stationType + "  |  "
                    + (czItemBean.kmNumber) + "公里");
            // v_fenxiang_LL is hidden only when ShareControlUtil.isShowShare returns false; no
            // branch here sets it visible again.
            if (!ShareControlUtil.isShowShare(activity)) {
                v_fenxiang_LL.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind, so each one captures the current czItemBean
            // rather than the bean a recycled row was first built for. The codes are 0 for
            // v_fenxiang_LL, 1 for v_shoucang_LL, 2 for v_daohang_IV and 3 for v_xiangqing_LL.
            v_fenxiang_LL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    czClickListener.itemOnClickListener(0, czItemBean);
                }
            });
            v_shoucang_LL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    czClickListener.itemOnClickListener(1, czItemBean);
                }
            });
            v_daohang_IV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    czClickListener.itemOnClickListener(2, czItemBean);
                }
            });
            v_xiangqing_LL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    czClickListener.itemOnClickListener(3, czItemBean);
                }
            });
        }
    }

    /**
     * Receives the button code set in setValues together with the bean of the tapped row.
     */
    public interface CzClickListener {
        public void itemOnClickListener(int whichBtn, CzdhListItemBean stationBean);
    }

}
