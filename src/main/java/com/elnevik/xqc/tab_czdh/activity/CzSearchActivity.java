/*
 * Searches the station list passed in by the caller and returns the station the user taps. The
 * list arrives as the serializable extra "czListItem". Each edit of the search box runs filter,
 * which pushes the matching subset into CzSearchAdapter. onItemClick looks the row up through
 * czSearchAdapter.getData() instead of czList, because after filtering the two lists differ. The
 * chosen bean goes back under "item" with RESULT_OK.
 */
package com.elnevik.xqc.tab_czdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.tab_czdh.adapter.CzSearchAdapter;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按名称搜索充电站，返回点击的站点（item）
 */
public class CzSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Full station list. It stays empty if no extra was passed, and filter only reads it, so each
     * search starts again from the complete list.
     */
    private List<CzdhListItemBean> czList = new ArrayList<>();
    private CzSearchAdapter czSearchAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cz_search);
        // Unchecked cast: the extra must be a List of CzdhListItemBean. A null extra keeps the
        // empty list.
        List<CzdhListItemBean> list = (List<CzdhListItemBean>) getIntent().getSerializableExtra("czListItem");
        if (list != null) {
            czList = list;
        }
        findViewById(R.id.v_back_IV).setOnClickListener(this);
        EditText v_search_key_ET = (EditText) findViewById(R.id.v_search_key_ET);
        ListView v_search_LV = (ListView) findViewById(R.id.v_search_LV);
        czSearchAdapter = new CzSearchAdapter(this, czList);
        v_search_LV.setAdapter(czSearchAdapter);
        v_search_LV.setOnItemClickListener(this);
        v_search_key_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so surrounding spaces don't change the match. An empty key matches every
                // station with a non-null name.
                filter(s.toString().trim());
            }
        });
    }

    /**
     * 名称包含关键字的站点
     */
    private void filter(String key) {
        List<CzdhListItemBean> result = new ArrayList<>();
        for (CzdhListItemBean bean : czList) {
            // Case-sensitive substring match. Stations with no name drop out as soon as any search
            // runs.
            if (bean.stationName != null && bean.stationName.contains(key)) {
                result.add(bean);
            }
        }
        czSearchAdapter.update(result);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_back_IV) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes the filtered list now shown by the adapter, not czList.
        intent.putExtra("item", czSearchAdapter.getData().get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
