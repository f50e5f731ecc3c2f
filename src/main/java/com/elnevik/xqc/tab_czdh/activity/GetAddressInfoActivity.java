/*
 * Shows the province and city list from GetAddressUtil and returns the user's pick as "province"
 * and "city" extras with RESULT_OK. Tapping a city row returns its province and city, and the
 * all-country view returns two empty strings. Tapping a province header does nothing. The back
 * icon finishes without setting a result.
 */
package com.elnevik.xqc.tab_czdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.tab_czdh.adapter.ProvinceAdapter;
import com.elnevik.xqc.tab_czdh.bean.Content;
import com.elnevik.xqc.tab_czdh.util.GetAddressUtil;
import com.elnevik.xqc.util.view.PinnedSectionListView;

/**
 * 选择城市：返回 city 和 province，两者都为空表示全国
 */
public class GetAddressInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PinnedSectionListView v_city_LV;
    private ProvinceAdapter provinceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_address_info);
        findViewById(R.id.v_back_IV).setOnClickListener(this);
        findViewById(R.id.v_all_country_TV).setOnClickListener(this);
        v_city_LV = (PinnedSectionListView) findViewById(R.id.v_city_LV);
        // getContentList blocks until the background parse has finished, so on first open this
        // line may wait for the file to be read.
        provinceAdapter = new ProvinceAdapter(this, GetAddressUtil.getContentList());
        v_city_LV.setAdapter(provinceAdapter);
        v_city_LV.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back_IV:
                finish();
                break;
            case R.id.v_all_country_TV:
                returnCity("", "");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Content content = provinceAdapter.getItem(position);
        // Only type 0 rows are cities; type 1 province headers are ignored when tapped.
        if (content.type == 0) {
            // Keeps the part before the first colon, e.g. "A:B" returns "A". A city with no colon
            // is returned whole.
            returnCity(content.province, content.city.split(":")[0]);
        }
    }

    private void returnCity(String province, String city) {
        Intent intent = new Intent();
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        setResult(RESULT_OK, intent);
        finish();
    }
}
