/*
 * Exercises the charge settings screen opened with the backend's answer for pile 320200101. The
 * tests check which StartCharge bill each choice produces and which dialog a short or empty wallet
 * or an unpaid bill brings up. open() builds the activity with the extras the scan tab passes;
 * set() opens a mode row, types a value and confirms it. started() waits for the screen to finish
 * and picks the newest bill. Bills pile up in the backend during a test, so started() takes their
 * running count.
 */
package com.elnevik.xqc.tab_smcd.activity;

import android.content.Intent;
import android.widget.EditText;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.tab_my.activity.myWallet.MyWalletActivity;
import com.elnevik.xqc.tab_smcd.bean.ScanCodeStartBean;
import com.elnevik.xqc.tab_smcd.dialog.DialogCz;
import com.elnevik.xqc.tab_smcd.dialog.DialogCzOrCd;
import com.elnevik.xqc.util.sharedpreferences.UserCdStateSharedpreferences;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CDSettingActivityTest extends ChargeTestBase {

    /** The settings screen of the 60 kW pile (0.80 + 0.60 yuan/kWh), as the scan tab opens it. */
    private CDSettingActivity open() {
        // The pile bean is parsed from the backend's own QueryPileByQrCode answer, so the screen
        // gets the same data a real scan would give it.
        ScanCodeStartBean pile = new Gson().fromJson(backend.answer("QueryPileByQrCode", params("qrCode", "320200101")), ScanCodeStartBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CDSettingActivity.class)
                .putExtra("smResult", "320200101").putExtra("scBeanDto", pile.data);
        CDSettingActivity activity = Robolectric.buildActivity(CDSettingActivity.class, intent).setup().get();
        assertEquals("枪口编号：320200101", text(activity, R.id.device_id));
        return activity;
    }

    private void set(CDSettingActivity activity, int row, int field, String value, int confirm) {
        activity.findViewById(row).performClick();
        ((EditText) activity.findViewById(field)).setText(value);
        activity.findViewById(confirm).performClick();
    }

    /** The bill StartCharge made, once the screen has its answer (it closes). */
    private Map<String, Object> started(CDSettingActivity activity, int bills) {
        // The activity finishes once StartCharge is answered, so isFinishing marks the moment the
        // bill exists.
        waitFor("StartCharge", activity::isFinishing);
        assertEquals(bills, backend.bills.size());
        return backend.bills.get(bills - 1);
    }

    @Test
    public void eachModeStartsTheChargeWithItsAmount() {
        // 500 covers every request below, the largest being the 300-yuan default.
        user.balance = 500;
        CDSettingActivity activity = open();
        set(activity, R.id.electric_quantity_lay, R.id.electric_et, "10", R.id.electric_check_btn);
        assertEquals("充10kWh", text(activity, R.id.item_electric_tv));
        activity.findViewById(R.id.confirm_bt).performClick();
        Map<String, Object> bill = started(activity, 1);
        // Energy mode sends chargeType 1 with the kWh in power.
        assertEquals("1", bill.get("chargeType"));
        assertEquals("10", bill.get("power"));
        waitForToast("已开始充电，请插好充电枪");
        // A successful start stores the running flag, the bill number and the gun code in shared
        // preferences, which the scan tab reads later.
        assertTrue(UserCdStateSharedpreferences.getInstance().getIsCzIng());
        assertEquals(bill.get("billPayNo"), UserCdStateSharedpreferences.getInstance().getBillNum());
        assertEquals("320200101", UserCdStateSharedpreferences.getInstance().getDeviceCode());

        activity = open();
        // The first click opens the time row so hour_et can be filled before set() enters the
        // minutes; 1 h plus 30 min reaches the bill as 90 minutes.
        activity.findViewById(R.id.time_layout).performClick();
        ((EditText) activity.findViewById(R.id.hour_et)).setText("1");
        set(activity, R.id.time_layout, R.id.minute_et, "30", R.id.time_check_btn);
        activity.findViewById(R.id.confirm_bt).performClick();
        assertEquals("90", started(activity, 2).get("minutes"));

        activity = open();
        set(activity, R.id.money_layout, R.id.input_money_et, "50", R.id.check_btn);
        activity.findViewById(R.id.confirm_bt).performClick();
        assertEquals("50", started(activity, 3).get("money"));

        activity = open();
        activity.findViewById(R.id.confirm_bt).performClick(); // nothing chosen: 300 yuan
        assertEquals("300", started(activity, 4).get("money"));
        // Money mode, whether chosen or defaulted, is chargeType 3; bills.get(3) is the fourth
        // bill, the default one.
        assertEquals("3", backend.bills.get(3).get("chargeType"));
    }

    @Test
    public void emptyEnergyIsRefused() {
        user.balance = 500;
        CDSettingActivity activity = open();
        set(activity, R.id.electric_quantity_lay, R.id.electric_et, "10", R.id.electric_check_btn);
        ((EditText) activity.findViewById(R.id.electric_et)).setText("0");
        activity.findViewById(R.id.electric_check_btn).performClick();
        activity.findViewById(R.id.confirm_bt).performClick();
        waitForToast("请输入充电电量");
        assertEquals(0, backend.bills.size());
    }

    @Test
    public void emptyWalletOffersRecharge() {
        // 0.5 yuan brings up DialogCz, whose v_cz_TV opens the wallet without starting a charge.
        user.balance = 0.5;
        CDSettingActivity activity = open();
        activity.findViewById(R.id.confirm_bt).performClick();
        waitFor("the recharge dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogCz);
        ShadowDialog.getLatestDialog().findViewById(R.id.v_cz_TV).performClick();
        assertEquals(MyWalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, backend.bills.size());
    }

    @Test
    public void shortWalletChargesWithWhatIsLeft() {
        // 30 kWh at 0.80 + 0.60 = 1.40 yuan/kWh costs 42 yuan, above the 20 in the wallet, so
        // DialogCzOrCd appears.
        user.balance = 20;
        CDSettingActivity activity = open();
        set(activity, R.id.electric_quantity_lay, R.id.electric_et, "30", R.id.electric_check_btn); // 42 yuan
        activity.findViewById(R.id.confirm_bt).performClick();
        waitFor("the recharge-or-charge dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogCzOrCd);
        // v_cd_TV charges anyway: the bill switches to money mode, chargeType 3, carrying 19.0
        // instead of the requested energy.
        ShadowDialog.getLatestDialog().findViewById(R.id.v_cd_TV).performClick();
        Map<String, Object> bill = started(activity, 1);
        assertEquals("3", bill.get("chargeType"));
        assertEquals("19.0", bill.get("money"));
    }

    @Test
    public void unpaidBillLeadsToPayingIt() {
        // The unpaid bill is made through the backend first, so it is the one bill still expected
        // at the end.
        Map<String, Object> unpaid = unpaidBill(30);
        user.balance = 500;
        CDSettingActivity activity = open();
        activity.findViewById(R.id.confirm_bt).performClick();
        // The wait checks for dialog_text because another dialog may be the latest one before the
        // notice appears.
        waitFor("the unpaid notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text) != null);
        assertEquals("您有未支付的订单，请先完成支付", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_normal_dialog_ok).performClick();
        // Confirming the notice opens the bill screen in pay mode for the unpaid bill, and no new
        // bill is started.
        waitFor("the bill screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Order_Pay_DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(unpaid.get("billPayNo"), intent.getStringExtra("orderNum"));
        assertEquals("order_pay", intent.getStringExtra("mode"));
        assertEquals(1, backend.bills.size());
    }
}
