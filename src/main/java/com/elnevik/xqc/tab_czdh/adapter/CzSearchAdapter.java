/*
 * Lists station names for search results, one TextView row per CzdhListItemBean. The adapter keeps
 * its own copy of the items, which update refills before it notifies the view.
 */
package com.elnevik.xqc.tab_czdh.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;

import java.util.ArrayList;
import java.util.List;

public class CzSearchAdapter extends BaseAdapter {
    private ArrayList<CzdhListItemBean> filterDateList = new ArrayList<CzdhListItemBean>();
    private Activity activity;

    public CzSearchAdapter(Activity activity, List<CzdhListItemBean> filterDateList) {
        if (filterDateList != null) {
            this.filterDateList.addAll(filterDateList);
        }
        this.activity = activity;
    }

    public void update(List<CzdhListItemBean> filterDateList) {
        // A null list leaves the current items in place, but the view is still notified.
        if (filterDateList != null) {
            this.filterDateList.clear();
            this.filterDateList.addAll(filterDateList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list, not a copy.
     */
    public ArrayList<CzdhListItemBean> getData() {
        return this.filterDateList;
    }

    @Override
    public int getCount() {
        return filterDateList.size();
    }

    @Override
    public Object getItem(int position) {
        return filterDateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the row's only TextView directly as the tag, so a recycled view skips findViewById.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView stationNameTV;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_item_cz_search, null);
            stationNameTV = (TextView) convertView.findViewById(R.id.item_station_name);
            convertView.setTag(stationNameTV);
        } else {
            stationNameTV = (TextView) convertView.getTag();
        }
        stationNameTV.setText(filterDateList.get(position).stationName);
        return convertView;
    }

}
