/*
 * Robolectric test of the order list screen. Bills and wallet recharges are seeded on the backend,
 * the activity loads both lists, and rows are rendered straight from the adapters to check their
 * text. Item clicks then open the bill and recharge detail screens, and the recharge detail is
 * built from the intent the list started.
 */
package com.elnevik.xqc.tab_my.activity.myOrder;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.AppTestBase;
import com.elnevik.xqc.tab_smcd.activity.Order_Pay_DetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import host.Backend;
import host.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderListActivityTest extends AppTestBase {

    private MyOrderListActivity activity;

    /**
     * Seeds one bill for the user with a fixed amount of 12.50, so rows differ only in number and
     * status.
     */
    private void bill(Backend.Account user, String no, String status) {
        Map<String, Object> bill = new HashMap<>();
        bill.put("consId", user.consId);
        bill.put("billPayNo", no);
        bill.put("billStatus", status);
        bill.put("payAmount", "12.50");
        bill.put("payType", "钱包");
        bill.put("endTime", "2026-12-01 10:00:00");
        backend.bills.add(bill);
    }

    /**
     * Renders a row with no recycled view, so the text comes from a fresh binding of that
     * position.
     */
    private String cell(int listId, int position, int id) {
        ListView listView = activity.findViewById(listId);
        View row = listView.getAdapter().getView(position, null, listView);
        return text(row, id);
    }

    @Test
    public void listsBillsAndRechargesAndOpensTheirDetails() {
        Backend.Account user = login("13800000003");
        bill(user, "B1", "3");
        bill(user, "B2", "2");
        bill(user, "B3", "1");
        Map<String, Object> recharge = new LinkedHashMap<>();
        recharge.put("billNo", "CZ1");
        recharge.put("rechargeAmount", "100.00");
        recharge.put("rechargeType", "支付宝");
        recharge.put("endTime", "2026-12-02 09:00:00");
        recharge.put("rechargeState", "01");
        WalletApi.recharges(user).add(recharge);

        activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        ListView orders = activity.findViewById(R.id.v_order_LV);
        // Bills load asynchronously, and all three must arrive before any row is read.
        waitFor("the bills", () -> orders.getAdapter().getCount() == 3);
        // Row 1 holds B2, and its title shows the amount with a yuan sign: 12.50 becomes ¥12.50.
        assertEquals("B2", cell(R.id.v_order_LV, 1, R.id.order_id));
        assertEquals("¥12.50", cell(R.id.v_order_LV, 1, R.id.v_title_TV));
        // Each status gets its own label; B2, with status 2, shows 未支付.
        assertEquals("待结算 未支付 已支付", cell(R.id.v_order_LV, 0, R.id.v_pay_state_TV) + " "
                + cell(R.id.v_order_LV, 1, R.id.v_pay_state_TV) + " " + cell(R.id.v_order_LV, 2, R.id.v_pay_state_TV));
        // Clicking position 1 opens the payment detail screen.
        orders.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Order_Pay_DetailActivity.class.getName(), detail.getComponent().getClassName());

        // The recharge button switches to the recharge list, which loads on its own.
        activity.findViewById(R.id.v_chongzhi_BT).performClick();
        ListView recharges = activity.findViewById(R.id.v_chongzhi_LV);
        waitFor("the recharges", () -> recharges.getAdapter().getCount() == 1);
        // Recharge state 01 shows as 待支付 in the list, and in red on the detail screen.
        assertEquals("待支付", cell(R.id.v_chongzhi_LV, 0, R.id.v_pay_state_TV));
        recharges.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The detail screen is built from the intent the list started, so it reads the extras the
        // list put there.
        MyOrderChongzhiDetailActivity chongzhi = Robolectric.buildActivity(MyOrderChongzhiDetailActivity.class, intent).setup().get();
        TextView state = chongzhi.findViewById(R.id.v_chongzhi_state_TV);
        assertEquals("待支付", state.getText().toString());
        assertEquals(Color.RED, state.getCurrentTextColor());
        // The bill number is shown after its label prefix.
        assertEquals("订单号：CZ1", text(chongzhi, R.id.v_order_num_TV));
    }
}
