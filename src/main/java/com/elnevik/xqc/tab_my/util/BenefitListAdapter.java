/*
 * Adapts a list of benefit records to item_benefit_list rows for an AdapterView. The constructor
 * keeps the caller's list and reads the validity-time format string once. getView then fills each
 * row from the record at its position. It writes the date range, the amount and the spend
 * requirement, and picks a background and an overlay from the record's validity code.
 */
package com.elnevik.xqc.tab_my.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.tab_my.bean.BenefitListBean;

import java.util.List;

public class BenefitListAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's later edits appear after a data-set refresh; must be
     * non-null because getCount calls size().
     */
    private List<BenefitListBean.DataBean> data;
    private LayoutInflater inflater;
    private final String formatStr;

    public BenefitListAdapter(Context mContext, List<BenefitListBean.DataBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(mContext);
        // Read once here, not per row; getView passes it the start and end dates as its two format
        // arguments.
        formatStr = mContext.getResources().getString(R.string.benefit_valid_time);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BenefitListBean.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row looks up its views; the holder is kept as the view's tag so
        // recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_benefit_list, parent, false);
            viewHolder.benefit_valid_time = (TextView) convertView.findViewById(R.id.benefit_valid_time);
            viewHolder.benefit_require = (TextView) convertView.findViewById(R.id.benefit_require);
            viewHolder.benefit_num = (TextView) convertView.findViewById(R.id.benefit_num);
            viewHolder.benefit_bg = (RelativeLayout) convertView.findViewById(R.id.benefit_bg);
            viewHolder.benefit_invalid = (ImageView) convertView.findViewById(R.id.benefit_invalid);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BenefitListBean.DataBean dataBean = data.get(position);

        viewHolder.benefit_valid_time.setText(
                String.format(formatStr, dataBean.getValibStartDate(), dataBean.getValibEndDate()));
        viewHolder.benefit_num.setText(dataBean.getMoney());

        // An empty or null desc falls back to the amount: money 10 with no desc shows 满10元使用,
        // while desc 50 shows 满50元使用.
        String desc = dataBean.getDesc();
        if (TextUtils.isEmpty(desc)) {
            viewHolder.benefit_require.setText("满" + dataBean.getMoney() + "元使用");
        } else {
            viewHolder.benefit_require.setText("满" + desc + "元使用");
        }

        // Every branch sets both the background and the overlay visibility, because a recycled row
        // may still carry another record's state. Comparing from the literal side sends a null
        // code to the final branch.
        if ("1".equals(dataBean.getIsValib())) {// 有效
            viewHolder.benefit_bg.setBackgroundResource(R.drawable.benefit_valid);
            viewHolder.benefit_invalid.setVisibility(View.GONE);
        } else if ("2".equals(dataBean.getIsValib())) {// 已经使用
            viewHolder.benefit_bg.setBackgroundResource(R.drawable.benefit_invalid);
            viewHolder.benefit_invalid.setVisibility(View.VISIBLE);
            viewHolder.benefit_invalid.setImageResource(R.drawable.mycoupon_used);
        } else {// 过期
            viewHolder.benefit_bg.setBackgroundResource(R.drawable.benefit_invalid);
            viewHolder.benefit_invalid.setVisibility(View.VISIBLE);
            viewHolder.benefit_invalid.setImageResource(R.drawable.mycoupon_invalid);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView benefit_valid_time;// 有效时间
        TextView benefit_require;// 使用要求
        TextView benefit_num;// 额度
        RelativeLayout benefit_bg;
        ImageView benefit_invalid;// 非可用背景
    }
}
