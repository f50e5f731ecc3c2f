package com.elnevik.xqc.tab_smcd.activity;


import com.elnevik.xqc.AppTestBase;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import org.junit.Before;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import host.Backend;
import host.ChargeApi;

/** A logged-in user with no charge state; helpers that make bills through the backend's own endpoints. */
public abstract class ChargeTestBase extends AppTestBase {

    protected Backend.Account user;

    @Before
    public void loggedIn() {
        user = login("13800000001");
        UserMsgSharedpreferences.getInstance().saveUserDetail("{\"data\":{\"consName\":\"张三\",\"carLincense\":\"苏B12345\"}}");
    }

    protected Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put("consId", user.consId);
        params.put("key", user.key);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /** Starts a charge of that many minutes on the pile as the app would; returns its bill. */
    protected Map<String, Object> startCharge(String qrCode, String minutes) {
        backend.answer("StartCharge", params("qrCode", qrCode, "chargeType", "2", "minutes", minutes));
        return backend.bills.get(backend.bills.size() - 1);
    }

    /** Moves the bill's start back, as if it had charged that many minutes. */
    protected void chargedFor(Map<String, Object> bill, int minutes) {
        bill.put("startTime", new SimpleDateFormat(ChargeApi.TIME_PATTERN).format(new Date(System.currentTimeMillis() - minutes * 60000L)));
    }

    /** A bill of that many minutes, all charged, on the 60 kW pile and stopped: unpaid. */
    protected Map<String, Object> unpaidBill(int minutes) {
        Map<String, Object> bill = startCharge("320200101", String.valueOf(minutes));
        chargedFor(bill, minutes + 5);
        backend.answer("StopChargeV13", params("billPayNo", (String) bill.get("billPayNo")));
        return bill;
    }


}
