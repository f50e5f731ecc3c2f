/*
 * Binds a list of InfoItemBean records to rows of the item_faxian_dongtai layout for a ListView,
 * reusing recycled rows through a ViewHolder kept in each row's tag. The constructor's tag chooses
 * the time text for every row: 1 shows the activity start-to-end range, and any other value shows
 * the raw publish time. The list is kept by reference, so the caller owns it and must call
 * notifyDataSetChanged after changing it. The share count is hidden whenever
 * ShareControlUtil.isShowShare returns false.
 */
package com.elnevik.xqc.tab_find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.tab_find.bean.InfoItemBean;
import com.elnevik.xqc.util.img.DisplayImgUtil;
import com.elnevik.xqc.util.share.ShareControlUtil;
import com.elnevik.xqc.util.view_for_myfont.TextView_SourceHanSansCN_Light;

import java.util.List;

/**
 * 活动、公告列表的Adapter。
 */

public class FindListAdapters extends BaseAdapter {

    private LayoutInflater inflater;
    private List<InfoItemBean> faxianBeanList;
    private int tag;
    private Context mContext;

    /**
     * tag is fixed for the adapter's life, and getView compares it with 1 for every row.
     */
    public FindListAdapters(Context context, List<InfoItemBean> faxianBeanList, int tag) {
        inflater = LayoutInflater.from(context);
        this.faxianBeanList = faxianBeanList;
        this.tag = tag;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return faxianBeanList.size();
    }

    @Override
    public InfoItemBean getItem(int position) {
        return faxianBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. The layout is inflated and its
        // child views are looked up once, then cached in a ViewHolder attached with setTag, so
        // later calls skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_faxian_dongtai, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tv_title = (TextView_SourceHanSansCN_Light) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView_SourceHanSansCN_Light) convertView.findViewById(R.id.tv_time);
            holder.tv_like_times = (TextView_SourceHanSansCN_Light) convertView.findViewById(R.id.tv_like_times);
            holder.tv_share_times = (TextView_SourceHanSansCN_Light) convertView.findViewById(R.id.tv_share_times);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InfoItemBean faxianBean = faxianBeanList.get(position);
        // GONE is used so the hidden share count takes no space in the row.
        if(!ShareControlUtil.isShowShare(mContext))
            holder.tv_share_times.setVisibility(View.GONE);
        holder.tv_title.setText(faxianBean.getInfoHead());
        // For tag 1 the text reads "活动时间：<start>至<end>" with both dates cut to their day part.
        // Otherwise getPublishTime returns the stored string unchanged, including any time of day.
        if (tag == 1) {
            holder.tv_time.setText(faxianBean.getStartEndTime());
        } else {
            holder.tv_time.setText(faxianBean.getPublishTime());
        }
        holder.tv_like_times.setText(faxianBean.getInfoBeingLiked());
        holder.tv_share_times.setText(faxianBean.getInfoBeingShared());
        DisplayImgUtil.displayImg(mContext, holder.img, faxianBean.getInfoPic());
        // Only the exact string "0" counts as not liked. Null, "1" or any other value marks the
        // like view selected.
        if ("0".equals(faxianBean.getInfoBeingLikedState())) {
            holder.tv_like_times.setSelected(false);
        } else {
            holder.tv_like_times.setSelected(true);
        }
        return convertView;
    }

    /**
     * Row cache, created once per inflated row and reused when the row is recycled.
     */
    class ViewHolder {
        public ImageView img;
        public TextView_SourceHanSansCN_Light tv_title;
        public TextView_SourceHanSansCN_Light tv_time;
        public TextView_SourceHanSansCN_Light tv_like_times;
        public TextView_SourceHanSansCN_Light tv_share_times;

    }

}
