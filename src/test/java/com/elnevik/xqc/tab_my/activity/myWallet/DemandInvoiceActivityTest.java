/*
 * Robolectric tests of the invoice request screen. Each test seeds one settled bill of a given
 * amount, opens the screen and waits until the invoiceable remainder shows. The form is then
 * filled and submitted in one step. Outcomes are read from toasts for local checks, from the
 * latest dialog for server replies, and from the invoiced total stored on the backend account.
 */
package com.elnevik.xqc.tab_my.activity.myWallet;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import host.Backend;
import host.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DemandInvoiceActivityTest extends AppTestBase {

    private DemandInvoiceActivity activity;

    /** A logged-in user with paid bills worth `paid`, on the invoice page once the remainder shows. */
    private void open(double paid) {
        Backend.Account user = login("13800000001");
        Map<String, Object> bill = new HashMap<>();
        bill.put("consId", user.consId);
        bill.put("billPayNo", "B1");
        bill.put("billStatus", "3");
        // The amount is sent as a decimal string, so 500 becomes 500.0.
        bill.put("payAmount", String.valueOf(paid));
        backend.bills.add(bill);
        activity = Robolectric.buildActivity(DemandInvoiceActivity.class).setup().get();
        // The remainder arrives asynchronously, and an empty field means it has not loaded yet.
        waitFor("the remainder", () -> text(activity, R.id.invoice_money_tv).length() > 0);
    }

    private void fill(String money, String title, String name, String phone, String address) {
        ((EditText) activity.findViewById(R.id.payment_money)).setText(money);
        ((EditText) activity.findViewById(R.id.invoice_title_et)).setText(title);
        ((EditText) activity.findViewById(R.id.receiver_et)).setText(name);
        ((EditText) activity.findViewById(R.id.recipientPhone_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.address_et)).setText(address);
        // Every field is set before the single submit click, so each call replaces the whole form.
        activity.findViewById(R.id.invoice_ok_btn).performClick();
    }

    /**
     * Returns empty text while no dialog with a text view is showing, so waits built on it keep
     * polling.
     */
    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_text) != null
                ? ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString() : "";
    }

    @Test
    public void asksForAnInvoiceAndShowsTheNewRemainder() {
        open(500);
        assertEquals("500.00", text(activity, R.id.invoice_money_tv));
        fill("300", "某某公司", "张三", "13900000000", "深圳市南山区");
        waitFor("the success dialog", () -> dialogText().equals(activity.getString(R.string.askfor_invoice_succeed)));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_normal_dialog_ok).performClick();
        // Confirming the success dialog reloads the remainder: 500 paid minus 300 invoiced leaves
        // 200.00.
        waitFor("the remainder reloaded", () -> text(activity, R.id.invoice_money_tv).equals("200.00"));
        // The backend keeps the invoiced total as a double.
        assertEquals(300.0, backend.accountsByPhone.get("13800000001").extra.get(WalletApi.INVOICED));
    }

    @Test
    public void formAndServerRefusals() {
        open(500);
        // A missing recipient and a seven-digit phone are refused locally with toasts, so no wait
        // is needed.
        fill("300", "某某公司", "", "13900000000", "深圳市南山区");
        assertEquals(activity.getString(R.string.please_input_recipients), ShadowToast.getTextOfLatestToast());
        fill("300", "某某公司", "张三", "1390000", "深圳市南山区");
        assertEquals(activity.getString(R.string.please_input_recipient_phone), ShadowToast.getTextOfLatestToast());

        // 600 is more than the 500 remainder, so the server refuses and nothing is recorded as
        // invoiced.
        fill("600", "某某公司", "张三", "13900000000", "深圳市南山区");
        waitFor("the refusal", () -> dialogText().equals("开票金额大于可开票金额"));
        assertTrue(!backend.accountsByPhone.get("13800000001").extra.containsKey(WalletApi.INVOICED));
    }

    @Test
    public void remainderUnder200ClosesThePage() {
        // A remainder of 150, under 200, makes the screen show the 50008 dialog on load, and
        // confirming it closes the page.
        open(150);
        waitFor("the 50008 dialog", () -> dialogText().equals(activity.getString(R.string.askfor_invoice_failure_50008)));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_normal_dialog_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
