/*
 * Generic list adapter base that serves count and items from the list it holds and uses the
 * position as the item id. Subclasses supply getView, using the shared inflater.
 */
package com.elnevik.xqc.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater inflater;
    protected List<T> dataRes;

    public MyBaseAdapter(Context mContext, List<T> dataRes) {
        this.mContext = mContext;
        this.dataRes = dataRes;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return dataRes.size();
    }

    @Override
    public T getItem(int i) {
        return dataRes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A null or empty list is ignored, so update can never clear the adapter. A different list is
     * copied into the held one, which must therefore support clear and addAll. Passing the held
     * list itself only triggers a refresh.
     */
    public void update(List<T> dataRes) {
        if (dataRes != null && !dataRes.isEmpty()) {
            if (this.dataRes != dataRes) {
                this.dataRes.clear();
                this.dataRes.addAll(dataRes);
            }
            notifyDataSetChanged();
        }
    }
}
