/*
 * Shows an auto-playing banner of three images above three entries, each opening LongImgActivity
 * with a different argument. The pager holds five pages: the three images plus a copy of the last
 * in front and a copy of the first at the end. When scrolling settles on a copy, the listener
 * jumps without animation to the matching real page, so the loop looks endless. Auto-play is a
 * chain rather than a timer: vpPlay posts one delayed advance, and the next is posted only when
 * the pager is idle again. A drag cancels the pending advance, and onDestroy removes it.
 */
package com.elnevik.xqc.tab_my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.start.activity.BaseActivity;
import com.elnevik.xqc.start.activity.LongImgActivity;
import com.elnevik.xqc.util.LogUtil;

import java.util.ArrayList;

public class WdbxActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_wdbx;
    private MyViewPagerAdapter adapter;
    /**
     * Three page-indicator dots, one per real image.
     */
    private ImageView iv_point_1, iv_point_2, iv_point_3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdbx);
        initView();
        // initView must run first because initPagerView and the listener use vp_wdbx, and the
        // runnable posted by vpPlay needs the adapter set here.
        initPagerView(vp_wdbx);
        vp_wdbx.addOnPageChangeListener(vpListener);
        vpPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending advance so it cannot run against this activity's views after
        // destruction.
        vpPlayCancle();
    }

    private void initView() {
        vp_wdbx = (ViewPager) findViewById(R.id.vp_wdbx);
        findViewById(R.id.ll_crywb).setOnClickListener(this);
        findViewById(R.id.ll_zhaqb).setOnClickListener(this);
        findViewById(R.id.ll_jtywb).setOnClickListener(this);
        findViewById(R.id.v_back_IV).setOnClickListener(this);
        iv_point_1 = (ImageView) findViewById(R.id.iv_point_1);
        iv_point_2 = (ImageView) findViewById(R.id.iv_point_2);
        iv_point_3 = (ImageView) findViewById(R.id.iv_point_3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back_IV:
                finish();
                break;
            case R.id.ll_crywb:
                // Each entry passes its own int to LongImgActivity.launchActivity.
                LongImgActivity.launchActivity(this, 2);
                break;
            case R.id.ll_zhaqb:
                LongImgActivity.launchActivity(this, 3);
                break;
            case R.id.ll_jtywb:
                LongImgActivity.launchActivity(this, 4);
                break;
        }
    }

    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, WdbxActivity.class);
        activity.startActivity(intent);
    }

    private void initPagerView(ViewPager vp_wdbx) {
        ArrayList<ImageView> ivs = new ArrayList<ImageView>();
        // Indexes 0 and 4 are copies of the images at 3 and 1, giving pages [copy of 3, 1, 2, 3,
        // copy of 1]. The wrap logic in vpListener and the dot mapping in showCurrentItemPoint
        // depend on this order and length.
        int[] ivsResources = {R.drawable.myinsurance3, R.drawable.myinsurance1, R.drawable.myinsurance2, R.drawable.myinsurance3, R.drawable.myinsurance1};
        for (int i = 0; i < ivsResources.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ivs.add(iv);
            iv.setImageResource(ivsResources[i]);
        }
        vp_wdbx.setAdapter(adapter = new MyViewPagerAdapter(ivs));
    }

    private void vpPlayCancle() {
        handler.removeCallbacks(vpPlayR);
    }

    private void vpPlay() {
        // Posts a single advance after 2000 ms; the runnable does not repost itself.
        handler.postDelayed(vpPlayR, 2000);
    }

    /**
     * Moves the pager and relights the dots right away, before any animation finishes.
     */
    private void setVpItem(int item, boolean isNeedAni) {
        vp_wdbx.setCurrentItem(item, isNeedAni);//第二个参数为false时无切换动画
        resetVpPoint();
        showCurrentItemPoint(item);
    }

    private void resetVpPoint() {
        iv_point_1.setImageResource(R.drawable.gray_point);
        iv_point_2.setImageResource(R.drawable.gray_point);
        iv_point_3.setImageResource(R.drawable.gray_point);
    }

    private void showCurrentItemPoint(int item) {
        // Copies share a dot with the real page they repeat: page 4 lights dot 1 like page 1, and
        // page 0 lights dot 3 like page 3.
        if (item == 1 || item == 4)
            iv_point_1.setImageResource(R.drawable.white_point);
        if (item == 2)
            iv_point_2.setImageResource(R.drawable.white_point);
        if (item == 3 || item == 0)
            iv_point_3.setImageResource(R.drawable.white_point);
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        private ArrayList<ImageView> mListViews;

        public MyViewPagerAdapter(ArrayList<ImageView> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position keeps its own ImageView, and the view itself is returned as the page
            // key, so isViewFromObject can match by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    //Viewpager切换监听
    ViewPager.OnPageChangeListener vpListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //0：静止  1：正在拖动  2：自动滑向目标页
            if (state == 0) {
                LogUtil.i("onPageScrollStateChanged===" + vp_wdbx.getCurrentItem() + "页");
                // Example with 5 pages: settling on 4 (copy of image 1) jumps to 1, and settling
                // on 0 (copy of image 3) jumps to 3. Both jumps skip animation, so the swap is not
                // seen.
                if (vp_wdbx.getCurrentItem() == adapter.getCount() - 1) {
                    setVpItem(1, false);//当前页在最后一页，自动跳到第一页
                } else if (vp_wdbx.getCurrentItem() == 0) {
                    setVpItem(adapter.getCount() - 2, false);//当前页在第一页，自动跳到最后一页
                } else {
                    resetVpPoint();
                    showCurrentItemPoint(vp_wdbx.getCurrentItem());
                }
                // Every settle, automatic or after a drag, schedules the next advance, and this is
                // what keeps auto-play running.
                vpPlay();
            } else if (state == 1) {
                // A drag cancels the pending advance so the pager does not move under the user's
                // finger.
                vpPlayCancle();
            }
        }
    };

    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the
     * activity.
     */
    Handler handler = new Handler();

    /**
     * Viewpager自动播放
     */
    Runnable vpPlayR = new Runnable() {
        @Override
        public void run() {
            int currentIndex = vp_wdbx.getCurrentItem();
            int nextIndex = currentIndex + 1;
            // Example: from page 3 the next is 4, shown animated, and its settle then jumps back
            // to 1. The wrap to 0 applies only if an advance starts on page 4.
            if (nextIndex > adapter.getCount() - 1)
                nextIndex = 0;
            setVpItem(nextIndex, true);
        }
    };
}
