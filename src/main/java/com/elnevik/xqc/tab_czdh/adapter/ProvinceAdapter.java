/*
 * Feeds a pinned-section list of provinces and cities built from Content items, where each item's
 * type decides the row kind. Rows of type 1 are province headers: PinnedSectionListView pins them,
 * they show only the province text and they ignore taps. All other rows show just the city.
 * setList and updateListView swap the backing list, and the adapter keeps the reference it is
 * given rather than copying it.
 */
package com.elnevik.xqc.tab_czdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.tab_czdh.bean.Content;
import com.elnevik.xqc.util.view.PinnedSectionListView;

import java.util.ArrayList;

public class ProvinceAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    private ArrayList<Content> list;
    private Context context;

    public ArrayList<Content> getList() {
        return list;
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing.
     */
    public void setList(ArrayList<Content> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Content>();
        }
    }

    public ProvinceAdapter(Context context, ArrayList<Content> list) {
        setList(list);
        this.context = context;
    }

    public void updateListView(ArrayList<Content> mList) {
        this.list = mList;
        notifyDataSetChanged();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * With two view types, every Content.type must be 0 or 1, because BaseAdapter expects
     * getItemViewType to return a value below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // viewType是 区分item类型的
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Content getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.city_item, null);
            vh.province = (TextView) convertView.findViewById(R.id.province_tv);
            vh.city = (TextView) convertView.findViewById(R.id.city_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Content content = getItem(position);
        vh.province.setText(content.province);
        String city = content.city;
        // Keeps the text before the first colon, so "A:B" shows as "A"; text without a colon is
        // shown whole.
        city = city.split(":")[0];// 截取

        vh.city.setText(city);
        // Views are only hidden here, never reset to visible. This works because ListView recycles
        // rows per view type, so a header row is only ever reused for another header.
        if (content.type == 1) {
            vh.city.setVisibility(View.GONE);
        } else {// 隐藏掉省份
            vh.province.setVisibility(View.GONE);
            vh.province.setText("");
        }

        return convertView;
    }

    /**
     * Header rows return false so taps on them are ignored; all other rows defer to BaseAdapter.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItem(position).type == 1 ? false : super
                .isEnabled(position);
    }

    class ViewHolder {
        public TextView province;
        public TextView city;
    }

}
