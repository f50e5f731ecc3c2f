/*
 * Robolectric tests for the points, exchange, exchange history, coupon and insurance pages under
 * the "my" tab. Most tests log in the account seeded from points.json, drive a page, and compare
 * what it shows with the account's backend extras ("pointRecords", "points", "pointExchanges",
 * "coupons"). Tests change those extras or make a handler throw to reach the refresh and failure
 * paths. Pages reached through the UI are built from the recorded Intent by next or fromMyTab.
 * Pull gestures drive paging and refreshing, while waitFor and waitForToast poll until answers
 * arrive.
 */
package com.elnevik.xqc.tab_my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.UserTestBase;
import com.elnevik.xqc.start.activity.MainActivity;
import com.elnevik.xqc.start.activity.LongImgActivity;
import com.elnevik.xqc.tab_my.activity.BenefitListActivity;
import com.elnevik.xqc.tab_my.activity.IntegralDetailActivity;
import com.elnevik.xqc.tab_my.activity.IntegralExchangeActivity;
import com.elnevik.xqc.tab_my.activity.MyIntegralActivityNew;
import com.elnevik.xqc.tab_my.activity.MyIntegralHistoryActivity_;
import com.elnevik.xqc.tab_my.activity.WdbxActivity;
import com.elnevik.xqc.tab_my.bean.IntegralListBean;
import com.elnevik.xqc.tab_my.bean.MyIntegralHisListBean;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PointsTest extends UserTestBase {

    /** points.json gives this phone 25 gains of 200 and 22 exchanges of 2 yuan (600 left) and 3 coupons. */
    private static final String SEEDED = "13900000001";

    /**
     * Images are compared by the resource id their drawable was created from.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Taps an entry of the "my" tab on the main screen; the page it opens. */
    private <T extends Activity> ActivityController<T> fromMyTab(int entry, Class<T> page) {
        // The entry is tapped on the "my" tab, and the recorded Intent must name the expected
        // class before the page is built from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.v_tab_ymy_IV).performClick();
        main.findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // The controller is returned so callers can pause and resume the page.
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** The list below the header holds the backend's first records, in order, each once. */
    private static void assertFirstRecords(Backend.Account account, ListView list, int count) {
        // Position 0 is the header, so records start at position 1 and the adapter holds count + 1
        // items.
        assertEquals(1 + count, list.getAdapter().getCount());
        List<?> records = (List<?>) account.extra.get("pointRecords");
        for (int i = 0; i < count; i++) {
            // Ids are compared one by one with the backend's order, so a repeated or skipped
            // record after paging fails the test.
            assertEquals(((Map<?, ?>) records.get(i)).get("id"), ((IntegralListBean) list.getAdapter().getItem(1 + i)).getId());
        }
    }

    @Test
    public void pointsShowRecordsExplainExchangeAndRefresh() {
        Backend.Account account = login(SEEDED);
        ActivityController<MyIntegralActivityNew> controller = fromMyTab(R.id.integral, MyIntegralActivityNew.class);
        MyIntegralActivityNew points = controller.get();
        ListView list = points.findViewById(R.id.listview);
        // The same header object is read again after the refresh below, so the adapter keeps one
        // header view and updates it in place.
        View header = list.getAdapter().getView(0, null, list);
        // 25 gains of 200 make 5000, and 22 exchanges at 200 points each cost 4400, leaving 600.
        waitFor("the total", () -> "600".equals(text(header, R.id.tv_integral_count)));
        // The first page shows 20 records below the header.
        assertEquals(1 + 20, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("+200", text(newest, R.id.tv_integral_count));
        assertEquals("首次充电", text(newest, R.id.tv_integral_des));
        // Row 2 is a spend, shown as -200 in the fu_integral colour.
        TextView spent = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_integral_count);
        assertEquals("-200", spent.getText().toString());
        assertEquals(points.getResources().getColor(R.color.fu_integral), spent.getCurrentTextColor());

        // Position 20 is the last record row, so the pull-up loads the next page.
        list.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        PullGesture.pull(points.findViewById(R.id.ptr_content), false);
        waitFor("the next page below the first", () -> list.getAdapter().getCount() == 1 + 40);
        assertFirstRecords(account, list, 40);
        // Coming back from another screen reloads the first page only.
        controller.pause().resume();
        waitFor("the first page again", () -> list.getAdapter().getCount() == 1 + 20);
        assertFirstRecords(account, list, 20);

        header.findViewById(R.id.tv_integral_des).performClick();
        // Tapping the description opens the long image page with imgType 5.
        assertEquals(5, next(points, LongImgActivity.class).getIntent().getIntExtra("imgType", -1));

        header.findViewById(R.id.exchange_integral).performClick();
        // The exchange button opens the choice page, which shows the current total.
        IntegralDetailActivity choice = next(points, IntegralDetailActivity.class);
        assertEquals("600", text(choice, R.id.tv_integral_count));
        choice.findViewById(R.id.integral_2).performClick();
        IntegralExchangeActivity confirm = next(choice, IntegralExchangeActivity.class);
        assertEquals("兑换2元代金券", text(confirm, R.id.faxian_detail_title));
        // The integral_2 option leads to a confirm page titled for that voucher with a cost of 200
        // points.
        assertEquals("200", text(confirm, R.id.tv_integral_exchange));
        confirm.findViewById(R.id.btn_change_integral).performClick();
        waitForToast("兑换成功");
        // After the exchange, the backend total is 600 − 200 = 400.
        assertEquals(400, account.extra.get("points"));

        // Scrolling back to the top lets the pull-down act as a refresh.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        PullGesture.pull(points.findViewById(R.id.ptr_content), true);
        waitFor("the refreshed total", () -> "400".equals(text(header, R.id.tv_integral_count)));
        // The records are gone from the server: a refresh leaves the header alone in the list.
        ((List<?>) account.extra.get("pointRecords")).clear();
        PullGesture.pull(points.findViewById(R.id.ptr_content), true);
        // getCount includes the header, so 1 means no records remain.
        waitFor("the emptied list", () -> list.getCount() == 1);
    }

    @Test
    public void exchangeAsksForTheTotalWhileItIsMissing() {
        login(SEEDED);
        // Every ConsPoints call now fails, so the total is never known.
        backend.on("ConsPoints", call -> {
            throw new Backend.Fail("99999", "服务器繁忙");
        });
        MyIntegralActivityNew points = Robolectric.buildActivity(MyIntegralActivityNew.class).setup().get();
        waitForToast("服务器繁忙");
        ListView list = points.findViewById(R.id.listview);
        // Tapping exchange without a total does not open the choice page: the ConsPoints calls
        // reach three in the log, and no activity is started.
        list.getAdapter().getView(0, null, list).findViewById(R.id.exchange_integral).performClick();
        waitFor("the total asked again", () -> backend.log.stream().filter(l -> l.startsWith("ConsPoints")).count() == 3);
        assertEquals(null, shadowOf(points).getNextStartedActivity());
    }

    @Test
    public void exchangeIsRefusedWithoutEnoughPoints() {
        Backend.Account account = login(SEEDED);
        // A 10 yuan exchange costs more than the 600 points held, so it is refused and the balance
        // stays at 600.
        IntegralExchangeActivity confirm = Robolectric.buildActivity(IntegralExchangeActivity.class,
                new Intent().putExtra("integral_money", 10)).setup().get();
        confirm.findViewById(R.id.btn_change_integral).performClick();
        waitForToast("积分不足，兑换失败");
        assertEquals(600, account.extra.get("points"));
    }

    @Test
    public void historyLoadsMoreAndAppendsTheSecondPage() {
        login(SEEDED);
        IntegralDetailActivity choice = Robolectric.buildActivity(IntegralDetailActivity.class,
                new Intent().putExtra("integralCount", "600")).setup().get();
        choice.findViewById(R.id.tv_exchange_history).performClick();
        Activity history = next(choice, MyIntegralHistoryActivity_.class);
        ListView list = history.findViewById(R.id.lv_his);
        // The first history page holds 20 exchanges.
        waitFor("the first page", () -> list.getAdapter().getCount() == 20);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("200", text(first, R.id.tv_fz));

        // The seeded account has 22 exchanges, so the second page adds 2.
        pullUp(history, 22);
        // The first row is unchanged, so the second page is appended below rather than replacing
        // the list or going above it.
        assertEquals(text(first, R.id.tv_time), text(list.getAdapter().getView(0, null, list), R.id.tv_time));
    }

    @Test
    public void historyBeanSerializesWithItsRecords() throws Exception {
        // The test passes only if a bean with a decoded record goes through Java serialization
        // without throwing.
        MyIntegralHisListBean bean = new Gson().fromJson("{\"data\":[{\"id\":\"7\",\"points\":\"200\"}]}", MyIntegralHisListBean.class);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean);
    }

    /** Pulls up at the bottom of the history list until it holds that many rows. */
    private static void pullUp(Activity history, int rows) {
        ListView list = history.findViewById(R.id.lv_his);
        // Selecting the last row puts the list at its bottom before the pull-up.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        PullGesture.pull(history.findViewById(R.id.ptr_his), false);
        waitFor(rows + " rows", () -> list.getAdapter().getCount() == rows);
    }

    @Test
    public void historyPagesPastALastIdThatEndsTheCursorsDigits() {
        // A different phone whose exchanges are supplied by the test itself.
        Backend.Account account = login("13900000009");
        account.extra.put("pointsSeeded", true);
        List<Map<String, Object>> exchanges = new ArrayList<>();
        // 41 exchanges, ids 220 down to 20: the first page ends at 125, the second at 25.
        for (int id = 220; id >= 20; id -= 5) {
            // Map.of is immutable, so each record is copied into a HashMap to keep it modifiable.
            exchanges.add(new HashMap<>(Map.of("id", "" + id, "gainTime", "0", "points", "200", "pointType", "兑换2元代金券")));
        }
        account.extra.put("pointExchanges", exchanges);
        Activity history = Robolectric.buildActivity(MyIntegralHistoryActivity_.class).setup().get();
        ListView list = history.findViewById(R.id.lv_his);
        waitFor("the first page", () -> list.getAdapter().getCount() == 20);
        pullUp(history, 40);
        // The third pull must add the single remaining record after the cursor 25.
        pullUp(history, 41);
    }

    @Test
    public void couponsShowValidUsedAndExpired() {
        Backend.Account account = login(SEEDED);
        BenefitListActivity coupons = fromMyTab(R.id.v_my_benefit_RL, BenefitListActivity.class).get();
        ListView list = coupons.findViewById(R.id.listview);
        waitFor("the coupons", () -> list.getAdapter().getCount() == 3);
        // Rows are classified by their requirement text: "满50元使用" is the valid coupon, "满20元使用"
        // the expired one, and any other the used one.
        int valid = 0, used = 0, expired = 0;
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            ImageView stamp = row.findViewById(R.id.benefit_invalid);
            // The background drawable tells a valid coupon from an invalid one.
            int bg = resId(row.findViewById(R.id.benefit_bg).getBackground());
            if (text(row, R.id.benefit_require).equals("满50元使用")) {
                valid++;
                assertEquals(R.drawable.benefit_valid, bg);
                assertEquals(View.GONE, stamp.getVisibility());
            } else {
                assertEquals(R.drawable.benefit_invalid, bg);
                assertEquals(View.VISIBLE, stamp.getVisibility());
                if (text(row, R.id.benefit_require).equals("满20元使用")) {
                    expired++;
                    assertEquals(R.drawable.mycoupon_invalid, resId(stamp.getDrawable()));
                } else {
                    used++;
                    assertEquals(R.drawable.mycoupon_used, resId(stamp.getDrawable()));
                }
            }
        }
        // Exactly one coupon of each kind is shown.
        assertEquals("1 1 1", valid + " " + used + " " + expired);
        ((List<?>) account.extra.get("coupons")).remove(0);
        // With one coupon removed on the backend, a pull-down refresh shows the remaining 2.
        PullGesture.pull(coupons.findViewById(R.id.refresh_layout), true);
        waitFor("the refreshed list", () -> list.getAdapter().getCount() == 2);
        // From here on, every coupon request fails.
        backend.on("getCouponList", call -> {
            throw new Backend.Fail("99999", "服务器繁忙");
        });
        PtrFrameLayout frame = coupons.findViewById(R.id.refresh_layout);
        PullGesture.pull(frame, true);
        waitForToast("服务器繁忙");
        // After the failed refresh the frame has left the refreshing state, so the indicator does
        // not stay on screen.
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void insuranceBannerAdvancesAndEntriesOpenTheirPages() {
        // No login is needed for the insurance page.
        WdbxActivity insurance = fromMyTab(R.id.rl_wdbx, WdbxActivity.class).get();
        ViewPager pager = insurance.findViewById(R.id.vp_wdbx);
        // Advancing the main looper by two seconds of virtual time runs the banner's timed step,
        // which moves the pager from item 0 to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.white_point, resId(((ImageView) insurance.findViewById(R.id.iv_point_1)).getDrawable()));
        assertEquals(R.drawable.gray_point, resId(((ImageView) insurance.findViewById(R.id.iv_point_2)).getDrawable()));
        // The three entries open the long image page with imgType 2, 3 and 4, in order.
        int[] entries = {R.id.ll_crywb, R.id.ll_zhaqb, R.id.ll_jtywb};
        for (int i = 0; i < entries.length; i++) {
            insurance.findViewById(entries[i]).performClick();
            assertEquals(2 + i, next(insurance, LongImgActivity.class).getIntent().getIntExtra("imgType", -1));
        }
        // The back button finishes the page.
        insurance.findViewById(R.id.v_back_IV).performClick();
        assertEquals(true, insurance.isFinishing());
    }
}
