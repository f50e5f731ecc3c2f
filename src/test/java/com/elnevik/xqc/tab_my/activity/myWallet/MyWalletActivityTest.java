/*
 * Drives the wallet screen under Robolectric for a logged-in account whose backend balance is set
 * before the screen starts. open() must run first in each test, because recharge() and
 * rechargeBy() use the activity and user it stores. rechargeBy() goes through the agreement box,
 * the amount field, the button and the payment chooser dialog, then reads the backend's list of
 * recharge records. Its count argument is therefore a running total within one test. Neither
 * payment way ends paid, so the balance stays as it was.
 */
package com.elnevik.xqc.tab_my.activity.myWallet;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.AppTestBase;
import com.elnevik.xqc.start.activity.LongImgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import host.Backend;
import host.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyWalletActivityTest extends AppTestBase {

    private Backend.Account user;
    private MyWalletActivity activity;

    private void open() {
        // The balance is set after login and before the activity is built, so the screen's first
        // query reads 88.5.
        user = login("13800000002");
        user.balance = 88.5;
        activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The balance arrives asynchronously, and waiting for non-empty text keeps the first
        // assertion from reading an empty view.
        waitFor("the balance", () -> balance().length() > 0);
    }

    private String balance() {
        return text(activity, R.id.balance_tv);
    }

    private void recharge(boolean agree, String money) {
        ((CheckBox) activity.findViewById(R.id.cb_czxy)).setChecked(agree);
        ((EditText) activity.findViewById(R.id.recharge_et)).setText(money);
        activity.findViewById(R.id.recharge_btn).performClick();
    }

    /** Recharges by the chosen way and waits for the record the backend makes and the app's message. */
    private Map<String, Object> rechargeBy(int way, int records) {
        // Clearing toasts makes the wait below see only this payment's message, not one left by an
        // earlier call.
        ShadowToast.reset();
        recharge(true, "100");
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(way).performClick();
        waitFor("the payment's message", () -> ShadowToast.getTextOfLatestToast() != null);
        List<Map<String, Object>> recharges = WalletApi.recharges(user);
        // Records accumulate across calls: the second call in a test expects 2, and the newest
        // record is the last entry.
        assertEquals(records, recharges.size());
        return recharges.get(records - 1);
    }

    @Test
    public void showsBalanceAndRechargesEndUnpaid() {
        open();
        assertTrue(balance(), balance().startsWith("88.5"));

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        // With the package installed, zfbPay_tv reaches its payment flow, which ends with the
        // cancelled message and an unpaid record in state 01.
        Map<String, Object> record = rechargeBy(R.id.zfbPay_tv, 1);
        assertEquals("支付未完成，用户中途取消", ShadowToast.getTextOfLatestToast());
        assertEquals("支付宝", record.get("rechargeType"));
        assertEquals("01", record.get("rechargeState"));

        // No WeChat package is installed, so the chooser reports it missing, yet the backend still
        // holds a second record of 100.00.
        record = rechargeBy(R.id.wxPay_tv, 2);
        assertEquals(activity.getString(R.string.not_weixin_installed), ShadowToast.getTextOfLatestToast());
        assertEquals("微信", record.get("rechargeType"));
        assertEquals("100.00", record.get("rechargeAmount"));
        assertEquals(88.5, user.balance, 0);

        activity.findViewById(R.id.tv_czxy).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(LongImgActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(1, agreement.getIntExtra("imgType", -1));
    }

    @Test
    public void rechargeChecksAgreementThenAmount() {
        open();
        // Counting dialogs first lets the last checks prove that no refused input opened the
        // payment chooser.
        int dialogs = ShadowDialog.getShownDialogs().size();
        recharge(false, "100");
        assertEquals("请确认同意勾选充值协议", ShadowToast.getTextOfLatestToast());
        recharge(true, "");
        assertEquals(activity.getString(R.string.input_money_Invalid), ShadowToast.getTextOfLatestToast());
        // 49.99 is refused with the minimum-amount message, while "" and "." get the invalid-input
        // message.
        recharge(true, "49.99");
        assertEquals(activity.getString(R.string.recharge_money_min), ShadowToast.getTextOfLatestToast());
        recharge(true, ".");
        assertEquals(activity.getString(R.string.input_money_Invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(WalletApi.recharges(user).isEmpty());
    }
}
