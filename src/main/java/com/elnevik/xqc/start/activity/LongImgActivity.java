/*
 * Full-screen image viewer. The launcher passes an imgType index, which selects both the drawable
 * from iv_resurce and the title from str_resurce; types 2 to 4 also show the v_jqqd view. Any
 * exception in that block, such as a missing extra or an index outside the six entries, is
 * swallowed, leaving the layout's defaults.
 */
package com.elnevik.xqc.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;

public class LongImgActivity extends BaseActivity {
    private ImageView iv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_img);
        iv_content = (ImageView) findViewById(R.id.iv_content);
        try {
            int imgType = (int) getIntent().getExtras().get("imgType");
            iv_content.setImageResource(iv_resurce[imgType]);
            // For example, imgType 3 shows the v_jqqd view, while 0 or 5 hides it.
            if (imgType==2||imgType==3||imgType==4){
                findViewById(R.id.v_jqqd).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.v_jqqd).setVisibility(View.GONE);
            }
            ((TextView)findViewById(R.id.tv_title)).setText(str_resurce[imgType]);
        } catch (Exception e) {
        }
        findViewById(R.id.v_title_back_IV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void launchActivity(Activity activity, int imgType) {
        Intent intent = new Intent(activity, LongImgActivity.class);
        intent.putExtra("imgType", imgType);
        activity.startActivity(intent);
    }

    /**
     * Index-aligned with str_resurce: for each imgType, both arrays need an entry at the same
     * position.
     */
    private int[] iv_resurce = new int[]{R.drawable.agreement_zc, R.drawable.agreement_cz,
            R.drawable.wdbx_crywb,R.drawable.wdbx_zhaqb,R.drawable.wdbx_jtywb,R.drawable.myintegral_explain};

    private String[] str_resurce = new String[]{"注册协议", "充值协议","成人意外宝",
            "账户安全宝", "交通意外宝", "积分说明"};


}
