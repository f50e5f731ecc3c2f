/*
 * Drives the charging-station filter panel inside the fragment: it binds the panel's widgets,
 * restores saved criteria, and on confirm narrows and orders the fragment's station list.
 * Confirming can first save the widget state as JSON in shared preferences. It then slides the
 * panel away and runs filCzList, which filters by the three checkbox pairs, sorts by price or
 * distance, and finally trims by the distance range through czdhListJlpx. Every stage reads the
 * widgets directly, so the checkboxes and text fields are the only filter state. initView must run
 * before any other method, because it assigns all widget fields and then loads the saved criteria
 * into them.
 */
package com.elnevik.xqc.tab_czdh.viewholder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.XqcApplication;
import com.elnevik.xqc.tab_czdh.activity.CzdhFragmentNew;
import com.elnevik.xqc.tab_czdh.bean.CzFilBean;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.UtilMethod;
import com.elnevik.xqc.util.sharedpreferences.CzFilSharedpreferences;
import com.elnevik.xqc.util.view.ViewAnimationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each checkbox pair encodes one criterion. Exactly one box checked selects that value, while both
 * checked or neither checked means any value.
 */
public class CzFilViewHolder extends CzdhViewholderBase implements View.OnClickListener {
    /**
     * Same object as the inherited czdhFragmentNew field; the code below uses both names.
     */
    CzdhFragmentNew fragment;
    private View v_fil_BG;
    private Button reset_button, select_check_btn;
    private EditText v_cz_fil_juli_max_ET;
    private EditText v_cz_fil_juli_min_ET;
    private CheckBox v_low_to_high_CB;
    private CheckBox v_high_to_low_CB;
    private CheckBox public_select_button;
    private CheckBox private_select_button;
    private CheckBox fast_select_button;
    private CheckBox slow_select_button;
    private CheckBox leisure_select_button;
    private CheckBox busy_select_button;
    private CheckBox save_condition_checkBox;

    public CzFilViewHolder(CzdhFragmentNew czdhFragmentNew) {
        super(czdhFragmentNew);
        initView(czdhFragmentNew);
    }

    /**
     * Looks up every widget through the fragment, so the fragment's view must already exist. Only
     * the background, reset and confirm views get click handlers. The saved criteria are applied
     * last so they override the layout's initial checkbox and text states.
     */
    void initView(CzdhFragmentNew czdhFragmentNew) {
        this.fragment = czdhFragmentNew;
        v_fil_BG = czdhFragmentNew.findViewById(R.id.v_fil_BG);
        v_fil_BG.setOnClickListener(this);
        reset_button = (Button) czdhFragmentNew.findViewById(R.id.reset_button);
        reset_button.setOnClickListener(this);
        v_cz_fil_juli_max_ET = (EditText) czdhFragmentNew.findViewById(R.id.v_cz_fil_juli_max_ET);
        v_cz_fil_juli_min_ET = (EditText) czdhFragmentNew.findViewById(R.id.v_cz_fil_juli_min_ET);
        v_low_to_high_CB = (CheckBox) czdhFragmentNew.findViewById(R.id.v_low_to_high_CB);
        v_high_to_low_CB = (CheckBox) czdhFragmentNew.findViewById(R.id.v_high_to_low_CB);
        public_select_button = (CheckBox) czdhFragmentNew.findViewById(R.id.public_select_button);
        private_select_button = (CheckBox) czdhFragmentNew.findViewById(R.id.private_select_button);
        fast_select_button = (CheckBox) czdhFragmentNew.findViewById(R.id.fast_select_button);
        slow_select_button = (CheckBox) czdhFragmentNew.findViewById(R.id.slow_select_button);
        leisure_select_button = (CheckBox) czdhFragmentNew.findViewById(R.id.leisure_select_button);
        busy_select_button = (CheckBox) czdhFragmentNew.findViewById(R.id.busy_select_button);
        save_condition_checkBox = (CheckBox) czdhFragmentNew.findViewById(R.id.save_condition_checkBox);
        select_check_btn = (Button) czdhFragmentNew.findViewById(R.id.select_check_btn);
        select_check_btn.setOnClickListener(this);
        getCzFilMsgAndUpdateFilView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_fil_BG:
                hideFilView();
                break;
            case R.id.reset_button:
                // Clears the widgets only and leaves the stored JSON alone. The save box is also
                // unchecked, so the next confirm keeps the stored criteria unless the user ticks
                // it again.
                resetCzFilMsg();
                // 点击重置的时候不用隐藏
                break;
            case R.id.select_check_btn:
                // 点击查询或确定按钮，勾选了保存筛选条件时把过滤信息保存
                if (save_condition_checkBox.isChecked()) {
                    saveCzFilMsg();
                }
                // 然后弹回过滤条件页面
                hideFilView();
                // 把数据显示在地图上并且排序
                List<CzdhListItemBean> stationList = czdhFragmentNew.getData();
                // A null or empty list from the fragment skips filtering entirely and only shows
                // the empty-station toast. Otherwise the same filtered list goes to both the list
                // display and the map markers.
                if (stationList != null && !stationList.isEmpty()) {
                    ArrayList<CzdhListItemBean> filteredStations = filCzList(stationList);
                    fragment.updateStationList(filteredStations);
                    fragment.addCzMarker(filteredStations);
                } else {
                    ToastUtil.showToast(czdhFragmentNew.getActivity(), czdhFragmentNew.getActivity().getString(R.string.empty_station));
                }
                break;
            default:
                break;
        }
    }

    // 隐藏过滤条件页面
    public void hideFilView() {
        // The hidden offset is the screen width minus 90dp converted to pixels. showFilView starts
        // from the same value, so the two animations mirror each other over 500 ms.
        int endX = XqcApplication.getInstence().getScreenW() - UtilMethod.dp2px(fragment.getActivity(), 90);
        View view = fragment.findViewById(R.id.v_fil_SV);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0, endX);
        translationX.setDuration(500);//设置动画时间
        translationX.start();
        // Once the slide finishes, the container that holds the background overlay is set GONE, so
        // the overlay no longer covers the screen or catches taps.
        translationX.addListener(new ViewAnimationListener(new ViewAnimationListener.AnimatorListenerForStartAndEnd() {
            @Override
            public void start(Animator animation) {

            }

            @Override
            public void end(Animator animation) {
                ViewGroup vg = (ViewGroup) v_fil_BG.getParent();
                vg.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Slides the panel from the hidden offset back to 0 and changes no visibility. The container
     * that hideFilView set GONE therefore has to be visible already for the slide to be seen.
     */
    public void showFilView() {
        int startX = XqcApplication.getInstence().getScreenW() - UtilMethod.dp2px(fragment.getActivity(), 90);
        View view = fragment.findViewById(R.id.v_fil_SV);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", startX, 0);
        translationX.setDuration(500);//设置动画时间
        translationX.start();
        translationX.addListener(new ViewAnimationListener(new ViewAnimationListener.AnimatorListenerForStartAndEnd() {
            @Override
            public void start(Animator animation) {

            }

            @Override
            public void end(Animator animation) {

            }
        }));
    }

    /*
    过滤车站列表
     */
    private ArrayList<CzdhListItemBean> filCzList(List<CzdhListItemBean> czlistData) {

        // 充电桩类型
        String ggOrZy = "";
        // Filter codes are "0" for public only, "1" for private only and "01" for both. Equal
        // checkbox states, both on or both off, give "01".
        if (public_select_button.isChecked() == private_select_button.isChecked()) {
            ggOrZy = "01";
        } else if (public_select_button.isChecked()) {
            ggOrZy = "0";
        } else {
            ggOrZy = "1";
        }

        // 充电类型
        String kcOrMc = "";
        // Fast maps to "0", slow to "1", and "01" means either, matching the per-station codes
        // built below.
        if (fast_select_button.isChecked() == slow_select_button.isChecked()) {
            kcOrMc = "01";
        } else if (fast_select_button.isChecked()) {
            kcOrMc = "0";
        } else {
            kcOrMc = "1";
        }
        //桩状态
        String kxOrFm = "";
        // Leisure maps to "0", busy to "1", and "01" means either.
        if (leisure_select_button.isChecked() == busy_select_button.isChecked()) {
            kxOrFm = "01";
        } else if (leisure_select_button.isChecked()) {
            kxOrFm = "0";
        } else {
            kxOrFm = "1";
        }

        ArrayList<CzdhListItemBean> filteredList = new ArrayList<CzdhListItemBean>();
        //循环列表遍历
        for (CzdhListItemBean czdhListItemBean : czlistData) {

            String ggOrZyTemp = "";
            String kcOrMcTemp = "";
            String stationType = czdhListItemBean.stationType;
            //充电桩类型(0---公共;1---专用)
            if (TextUtils.isEmpty(stationType) || !stationType.contains("公共")) {
                ggOrZyTemp = "1";
            } else {
                ggOrZyTemp = "0";
            }
            //充电类型(居然是算出来的,ac和dc)
            String dcPileTotal = czdhListItemBean.dcPileTotal;
            String acPileTotal = czdhListItemBean.acPileTotal;
            // The charge-type code is built from pile counts: nonzero DC piles add "0" and nonzero
            // AC piles add "1". So 4 DC and 0 AC piles give "0", both kinds give "01", and neither
            // gives "", which passes only when the filter is "01".
            if (!TextUtils.isEmpty(dcPileTotal) && !dcPileTotal.equals("0")) {
                kcOrMcTemp = kcOrMcTemp + "0";
            }

            if (!TextUtils.isEmpty(acPileTotal) && !acPileTotal.equals("0")) {
                kcOrMcTemp = kcOrMcTemp + "1";
            }

            //桩状态(休闲/繁忙)
            String kxOrFmTemp = "";
            String stationStatus = czdhListItemBean.stationStatus;
            // Only a status of exactly "0" counts as leisure; an empty status or any other value
            // is treated as busy.
            if (TextUtils.isEmpty(stationStatus) || !stationStatus.equals("0")) {
                kxOrFmTemp = "1";
            } else {
                kxOrFmTemp = "0";
            }

            // A station must pass all three criteria. Charge type is tested with contains, so a
            // station coded "01" passes both the fast-only ("0") and slow-only ("1") filters.
            if (ggOrZyTemp.equals(ggOrZy) || ggOrZy.equals("01")) {

                if (kcOrMcTemp.contains(kcOrMc) || kcOrMc.equals("01")) {
                    if (kxOrFmTemp.equals(kxOrFm) || kxOrFm.equals("01")) {
                        filteredList.add(czdhListItemBean);
                    }
                }
            }

        }


        // 按要求进行排序
        Comparator<CzdhListItemBean> comparator = new Comparator<CzdhListItemBean>() {
            // Orders by kmNumber ascending when the two price boxes agree. Otherwise it orders by
            // minFee in the chosen direction, with distance breaking ties. Unparseable numbers
            // count as 0, so in ascending order they sort first.
            public int compare(CzdhListItemBean item0, CzdhListItemBean item1) {
                double difference;
                // 两个复选框的状态一致 二者都选或者都不选，按距离由近到远
                if (v_low_to_high_CB.isChecked() == v_high_to_low_CB.isChecked()) {
                    difference = strToDouble(item0.kmNumber) - strToDouble(item1.kmNumber);
                } else {
                    if (v_low_to_high_CB.isChecked()) {
                        difference = strToDouble(item0.minFee) - strToDouble(item1.minFee);
                    } else {
                        difference = strToDouble(item1.minFee) - strToDouble(item0.minFee);
                    }
                    if (difference == 0) {// 报价一致
                        difference = strToDouble(item0.kmNumber) - strToDouble(item1.kmNumber);
                    }
                }
                // Collapses the difference to its sign before the int cast. Without this, a gap
                // such as 1.2 - 1.5 = -0.3 would truncate to 0 and the two items would compare as
                // equal.
                if (difference != 0) {
                    difference = difference > 0 ? 1 : -1;
                }
                return (int) difference;
            }
        };
        // 对按条件过滤后的列表进行排序
        Collections.sort(filteredList, comparator);
        // 对排序后的列表按距离范围过滤
        if (filteredList != null && filteredList.size() > 0) {
            // 距离过滤
            filteredList = czdhListJlpx(filteredList);
        } else {
            // Shown when no station passes the category filters; the distance range step is then
            // skipped and the empty list is returned.
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.not_found_message));
        }
        return filteredList;

    }

    /*
按距离范围过滤
*/
    @Nullable
    private ArrayList<CzdhListItemBean> czdhListJlpx(ArrayList<CzdhListItemBean> sortedList) {
        // With both fields blank, the sorted list is copied unchanged. Otherwise a blank minimum
        // becomes 0 and a blank maximum has no limit, so min "2" with a blank max keeps every
        // station at 2 km or more.
        ArrayList<CzdhListItemBean> inRangeList = new ArrayList<CzdhListItemBean>();

        String juli_min_str = v_cz_fil_juli_min_ET.getText().toString().trim();
        String juli_max_str = v_cz_fil_juli_max_ET.getText().toString().trim();

        if (TextUtils.isEmpty(juli_min_str) && TextUtils.isEmpty(juli_max_str)) {
            inRangeList.addAll(sortedList);
        } else {
            double juli_min = strToDouble(juli_min_str);
            // 未填最大距离时不设上限
            double juli_max = TextUtils.isEmpty(juli_max_str) ? Double.MAX_VALUE : strToDouble(juli_max_str);

            // Both bounds are inclusive, and stations are added in their existing order, so the
            // sort done in filCzList is kept.
            for (CzdhListItemBean czdhListItemBean : sortedList) {
                String kmNumber = czdhListItemBean.kmNumber;//距离

                double czJuli = strToDouble(kmNumber);// 充电桩距离

                // Whenever a range is set, stations with no distance text are dropped, even though
                // strToDouble would read them as 0.
                if (!TextUtils.isEmpty(kmNumber)) {
                    if (czJuli >= juli_min && czJuli <= juli_max) {
                        inRangeList.add(czdhListItemBean);
                    }
                }
            }

        }
        return inRangeList;
    }

    /**
     * Restores the widgets from the JSON written by saveCzFilMsg; when nothing is stored, the
     * layout's states stay. Each pair uses the 0/1/2 codes saved there, with "3" treated like "0",
     * and an unlisted code leaves that pair as it was.
     */
    public void getCzFilMsgAndUpdateFilView() {
        String czFilJson = CzFilSharedpreferences.getInstance().getCzFilJson();
        if (!TextUtils.isEmpty(czFilJson)) {
            CzFilBean czFilBean = new Gson().fromJson(czFilJson, CzFilBean.class);
            // 1.开始距离，结束距离
            v_cz_fil_juli_min_ET.setText(czFilBean.juliStart);
            v_cz_fil_juli_max_ET.setText(czFilBean.juliEnd);
            // 2.电价排序
            switch (czFilBean.dianjiaPaixu) {
                case "0":
                    v_low_to_high_CB.setChecked(false);
                    v_high_to_low_CB.setChecked(false);
                    break;
                case "1":
                    v_low_to_high_CB.setChecked(true);
                    v_high_to_low_CB.setChecked(false);
                    break;
                case "2":
                    v_low_to_high_CB.setChecked(false);
                    v_high_to_low_CB.setChecked(true);
                    break;
            }
            // 3.充电桩类型
            switch (czFilBean.czType) {
                case "0":
                case "3":
                    public_select_button.setChecked(false);
                    private_select_button.setChecked(false);
                    break;
                case "1":
                    public_select_button.setChecked(true);
                    private_select_button.setChecked(false);
                    break;
                case "2":
                    public_select_button.setChecked(false);
                    private_select_button.setChecked(true);
                    break;
            }
            // 4.充电类型
            switch (czFilBean.zhuangType) {
                case "0":
                case "3":
                    fast_select_button.setChecked(false);
                    slow_select_button.setChecked(false);
                    break;
                case "1":
                    fast_select_button.setChecked(true);
                    slow_select_button.setChecked(false);
                    break;
                case "2":
                    fast_select_button.setChecked(false);
                    slow_select_button.setChecked(true);
                    break;
            }
            // 5.桩状态
            switch (czFilBean.zhuangState) {
                case "0":
                case "3":
                    leisure_select_button.setChecked(false);
                    busy_select_button.setChecked(false);
                    break;
                case "1":
                    leisure_select_button.setChecked(true);
                    busy_select_button.setChecked(false);
                    break;
                case "2":
                    leisure_select_button.setChecked(false);
                    busy_select_button.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Stores the raw, untrimmed field text and one code per checkbox pair: 0 for any, and 1 or 2
     * for the first or second box alone. This is the scheme getCzFilMsgAndUpdateFilView decodes.
     */
    private void saveCzFilMsg() {
        CzFilBean czFilBean = new CzFilBean();
        czFilBean.juliStart = v_cz_fil_juli_min_ET.getText().toString();
        czFilBean.juliEnd = v_cz_fil_juli_max_ET.getText().toString();

        // 电价排序
        if (v_low_to_high_CB.isChecked() == v_high_to_low_CB.isChecked()) {
            czFilBean.dianjiaPaixu = "0";
        } else if (v_low_to_high_CB.isChecked()) {
            czFilBean.dianjiaPaixu = "1";
        } else if (v_high_to_low_CB.isChecked()) {
            czFilBean.dianjiaPaixu = "2";
        }
//        下标   充电桩类型
//        0-----公共|专用 任选
//        1-----公共
//        2-----专用
        if (public_select_button.isChecked() == private_select_button.isChecked()) {
            czFilBean.czType = "0";
        } else if (public_select_button.isChecked()) {
            czFilBean.czType = "1";
        } else if (private_select_button.isChecked()) {
            czFilBean.czType = "2";
        }
//        下标 充电类型
//        0-----快充|慢充 任选
//        1-----快充
//        2-----慢充
        if (fast_select_button.isChecked() == slow_select_button.isChecked()) {
            czFilBean.zhuangType = "0";
        } else if (fast_select_button.isChecked()) {
            czFilBean.zhuangType = "1";
        } else if (slow_select_button.isChecked()) {
            czFilBean.zhuangType = "2";
        }
//        下标  充电桩状态
//        0-----休闲|繁忙 任选
//        1-----休闲
//        2-----繁忙
        if (leisure_select_button.isChecked() == busy_select_button.isChecked()) {
            czFilBean.zhuangState = "0";
        } else if (leisure_select_button.isChecked()) {
            czFilBean.zhuangState = "1";
        } else if (busy_select_button.isChecked()) {
            czFilBean.zhuangState = "2";
        }

        CzFilSharedpreferences.getInstance().saveCzFilJson(new Gson().toJson(czFilBean));
    }

    /**
     * Returns every control to its blank, any-value state. With this state, filCzList keeps all
     * categories and the distance step keeps every station.
     */
    private void resetCzFilMsg() {
        v_cz_fil_juli_min_ET.setText("");
        v_cz_fil_juli_max_ET.setText("");
        v_low_to_high_CB.setChecked(false);
        v_high_to_low_CB.setChecked(false);
        public_select_button.setChecked(false);
        private_select_button.setChecked(false);
        fast_select_button.setChecked(false);
        slow_select_button.setChecked(false);
        leisure_select_button.setChecked(false);
        busy_select_button.setChecked(false);
        save_condition_checkBox.setChecked(false);
    }

    /**
     * Turns null, empty or non-numeric text into 0 instead of throwing, since Double.parseDouble
     * throws for all three; for example, "abc" gives 0.0.
     */
    private double strToDouble(String str) {
        double doubleValue = 0;
        try {
            doubleValue = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return doubleValue;
    }

}
