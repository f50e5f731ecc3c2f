/*
 * Checks the bill screen for a bill that ChargeTestBase leaves unpaid: 24 yuan of energy at 0.80
 * and 18 of service at 0.60, 42 in all. open() passes the bill number and a mode. In order_detail
 * the payment row is hidden, and in order_pay it shows. Wallet payment asks for a pay password in
 * an AlertDialog. On success it takes 42 from the backend balance and moves billStatus from 2 to
 * 3, while every other outcome tested leaves the bill at 2.
 */
package com.elnevik.xqc.tab_smcd.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.util.ParseMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderPayDetailActivityTest extends ChargeTestBase {

    private Order_Pay_DetailActivity open(Map<String, Object> bill, String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Order_Pay_DetailActivity.class)
                .putExtra("orderNum", (String) bill.get("billPayNo")).putExtra("mode", mode);
        Order_Pay_DetailActivity activity = Robolectric.buildActivity(Order_Pay_DetailActivity.class, intent).setup().get();
        // The screen loads the bill asynchronously, and a filled order number marks it loaded.
        waitFor("the bill", () -> text(activity, R.id.v_order_num_TV).length() > 0);
        return activity;
    }

    @Test
    public void detailModeShowsTheBillWithoutPayment() {
        Map<String, Object> bill = unpaidBill(30); // 30 min at 60 kW: 30 kWh, 0.80 + 0.60 yuan/kWh
        View root = open(bill, "order_detail").getWindow().getDecorView();
        assertEquals("订单号：" + bill.get("billPayNo"), text(root, R.id.v_order_num_TV));
        assertEquals("1号充电站", text(root, R.id.v_cz_name_TV));
        assertEquals("张三", text(root, R.id.v_user_name_TV));
        assertEquals("未付费", text(root, R.id.v_order_state_TV));
        assertEquals("0.80元/度", text(root, R.id.v_cdf_TV));
        assertEquals("30.00度", text(root, R.id.v_cdf_cdl_TV));
        assertEquals("¥24.00元", text(root, R.id.v_cdfy_TV));
        assertEquals("¥18.00元", text(root, R.id.v_fwfy_TV));
        assertEquals("¥42.00", text(root, R.id.v_heji_TV));
        assertEquals(View.GONE, root.findViewById(R.id.v_pay_LL).getVisibility());
    }

    @Test
    public void payModePaysFromTheWalletWithThePayPassword() {
        Map<String, Object> bill = unpaidBill(30);
        user.balance = 100;
        // The account stores the MD5 form of 123456, the password the second attempt types.
        user.payPasswordMd5 = ParseMD5.parseStrToMd5L32("123456");
        Order_Pay_DetailActivity activity = open(bill, "order_pay");
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.v_pay_LL).getVisibility());

        payWithPassword(root, "654321");
        waitForToast("支付密码错误");
        // A wrong password leaves the bill unpaid.
        assertEquals("2", bill.get("billStatus"));

        payWithPassword(root, "123456");
        waitFor("paid", () -> "已付费".equals(text(root, R.id.v_order_state_TV)));
        // 100 − 42 = 58 is left after paying.
        assertEquals(58.0, user.balance, 0.001);
        assertEquals("3", bill.get("billStatus"));
        assertEquals(View.GONE, root.findViewById(R.id.v_pay_LL).getVisibility());
    }

    private void payWithPassword(View root, String password) {
        // Keeping the previous dialog lets the wait tell a new password dialog from the one an
        // earlier attempt showed.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        root.findViewById(R.id.v_pay_wallet_TV).performClick();
        waitFor("the pay password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void walletRefusesATooLowBalance() {
        Map<String, Object> bill = unpaidBill(30);
        // 10 is below the 42 due, so the wallet is refused before any password dialog and the
        // balance stays untouched.
        user.balance = 10;
        View root = open(bill, "order_pay").getWindow().getDecorView();
        root.findViewById(R.id.v_pay_wallet_TV).performClick();
        waitForToast("钱包余额不足,请选择其它支付方式");
        assertEquals("2", bill.get("billStatus"));
        assertEquals(10.0, user.balance, 0.001);
    }

    @Test
    public void alipayAndWeChatEndUnpaid() {
        Map<String, Object> bill = unpaidBill(30);
        View root = open(bill, "order_pay").getWindow().getDecorView();
        root.findViewById(R.id.v_pay_zfb_TV).performClick();
        waitForToast("支付未完成，用户中途取消");
        root.findViewById(R.id.v_pay_wx_TV).performClick();
        // No WeChat package is installed in this test, so the wx path stops at its message.
        waitForToast("您还没有安装微信");
        assertEquals("未付费", text(root, R.id.v_order_state_TV));
        assertEquals("2", bill.get("billStatus"));
    }
}
