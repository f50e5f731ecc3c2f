/* Backend stand-in (see Backend): endpoints of the app's charge area (scan a pile, start, progress, stop). */
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Piles come from charge.json. A charge is a bill in Backend.bills with billStatus "0" while it runs;
 * its energy grows with the time since startTime at the pile's power until the chosen amount
 * (kWh, minutes or yuan) is reached, then it settles by itself. Settled bills are "2" (unpaid).
 */
public class ChargeApi {

    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** The car's battery (kWh) and its charge at the start, for the SOC a DC pile reports. */
    private static final double BATTERY_KWH = 60, START_SOC = 20;

    /** The seeded piles by QR code (the same after every reset). */
    private static final Map<String, JsonObject> piles = new LinkedHashMap<>();

    static void register(Backend backend) {
        piles.clear();
        for (JsonElement pile : Backend.seed("charge.json").getAsJsonArray("piles")) {
            piles.put(pile.getAsJsonObject().get("qrCode").getAsString(), pile.getAsJsonObject());
        }

        backend.on("QueryPileByQrCode", call -> {
            JsonObject pile = pile(call.param("qrCode"));
            Map<String, Object> data = new LinkedHashMap<>();
            for (String key : new String[]{"pileName", "pileNo", "pileType", "stationName", "qrCodeType", "orgName"}) {
                data.put(key, pile.get(key).getAsString());
            }
            data.put("gunStatus", running(backend, null, call.param("qrCode")) != null ? "充电中" : pile.get("gunStatus").getAsString());
            return data;
        });
        // Newest first; lastId is the billPayNo of the last row the app has ("-1" for the first page).
        backend.on("PayRecordV14", call -> {
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> bill : newestFirst(bills(backend, call.user(), null), "billPayNo", call)) {
                page.add(detail(bill));
            }
            return page;
        });
        backend.on("GetWalletInfo", call -> {
            Backend.Account user = call.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balance", String.format(Locale.ROOT, "%.2f", user.balance));
            data.put("hasPayWord", user.payPasswordMd5 == null ? "0" : "1");
            return data;
        });
        backend.on("TestChargeCondition", call -> {
            call.user();
            JsonObject pile = pile(call.param("qrCode"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userType", "0");
            data.put("chargeMoney", String.format(Locale.ROOT, "%.2f", limit(call.params, pile) * price(pile)));
            return data;
        });
        backend.on("StartCharge", call -> {
            Backend.Account user = call.user();
            JsonObject pile = pile(call.param("qrCode"));
            for (Map<String, Object> bill : bills(backend, user, null)) {
                if ("2".equals(bill.get("billStatus"))) {
                    throw new Backend.Fail("40003", "unpaid bill " + bill.get("billPayNo"));
                }
            }
            Map<String, Object> bill = new LinkedHashMap<>();
            bill.put("consId", user.consId);
            bill.put("billPayId", backend.newId());
            bill.put("billPayNo", "CD" + bill.get("billPayId"));
            bill.put("billStatus", "0");
            bill.put("qrCode", call.param("qrCode"));
            for (String key : new String[]{"stationName", "pileNo", "pileType"}) {
                bill.put(key, pile.get(key).getAsString());
            }
            bill.put("elcePrice", String.format(Locale.ROOT, "%.2f", pile.get("elcePrice").getAsDouble()));
            bill.put("servicePrice", String.format(Locale.ROOT, "%.2f", pile.get("servicePrice").getAsDouble()));
            bill.put("startTime", new SimpleDateFormat(TIME_PATTERN).format(new Date()));
            bill.put("chargeType", call.param("chargeType"));
            bill.put("power", call.param("power"));
            bill.put("minutes", call.param("minutes"));
            bill.put("money", call.param("money"));
            bill.put("groupName", "");
            bill.put("groupPayModel", "");
            bill.put("userType", "0");
            backend.bills.add(bill);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("billPayNo", bill.get("billPayNo"));
            return data;
        });
        backend.on("QueryChargeInfo", call -> {
            Map<String, Object> bill = bill(backend, call.user(), call.param("billPayNo"));
            if (!"0".equals(bill.get("billStatus"))) {
                throw new Backend.Fail("40008", "charge finished");
            }
            JsonObject pile = piles.get(bill.get("qrCode"));
            double kWh = energy(bill, pile, new Date());
            double power = pile.get("power").getAsDouble();
            double voltage = pile.get("soc").getAsBoolean() ? 400 : 220;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("startTime", bill.get("startTime"));
            data.put("dataTime", new SimpleDateFormat(TIME_PATTERN).format(new Date()));
            data.put("orderStatus", "1");
            data.put("chargePower", String.format(Locale.ROOT, "%.2f", kWh));
            data.put("costMoney", String.format(Locale.ROOT, "%.2f", kWh * price(pile)));
            data.put("voltage", String.format(Locale.ROOT, "%.0f", voltage));
            data.put("ACurrent", String.format(Locale.ROOT, "%.1f", power * 1000 / voltage));
            data.put("batterySoc", pile.get("soc").getAsBoolean() ? String.format(Locale.ROOT, "%.1f", Math.min(100, START_SOC + kWh / BATTERY_KWH * 100)) : "");
            return data;
        });
        backend.on("StopChargeV13", call -> {
            Map<String, Object> bill = bill(backend, call.user(), call.param("billPayNo"));
            if ("0".equals(bill.get("billStatus"))) {
                settle(bill, piles.get(bill.get("qrCode")), new Date());
            }
            return detail(bill);
        });
        backend.on("CurrChargeOrder", call -> {
            Map<String, Object> bill = running(backend, call.user(), null);
            if (bill == null) {
                throw new Backend.Fail("10006", "no running charge");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("billPayNo", bill.get("billPayNo"));
            data.put("qrCode", bill.get("qrCode"));
            return data;
        });
        backend.on("QueryUnfinishedBill", call -> {
            List<Map<String, Object>> unpaid = new ArrayList<>();
            for (Map<String, Object> bill : bills(backend, call.user(), null)) {
                if ("2".equals(bill.get("billStatus"))) {
                    unpaid.add(detail(bill));
                }
            }
            if (unpaid.isEmpty()) {
                throw new Backend.Fail("10006", "no unpaid bill");
            }
            return unpaid;
        });
    }

    /** The bill fields of the app's MyOrderDetailBean (BillPayDetailV14, StopChargeV13). */
    static Map<String, Object> detail(Map<String, Object> bill) {
        Map<String, Object> data = new LinkedHashMap<>(bill);
        for (String key : new String[]{"consId", "qrCode", "chargeType", "power", "minutes", "money"}) {
            data.remove(key);
        }
        return data;
    }

    /** A page of the rows, newest first: after the one whose `key` is lastId ("-1": from the newest), at most pageSize. */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> oldestFirst, String key, Backend.Call call) throws Backend.Fail {
        List<Map<String, Object>> newest = new ArrayList<>(oldestFirst);
        Collections.reverse(newest);
        return PointsApi.page(newest, key, call);
    }

    /** The user's bills (all users' for null), oldest first; running charges that reached their amount settle first. */
    static List<Map<String, Object>> bills(Backend backend, Backend.Account user, String qrCode) {
        List<Map<String, Object>> list = new ArrayList<>();
        Date now = new Date();
        for (Map<String, Object> bill : backend.bills) {
            if ((user == null || user.consId.equals(bill.get("consId"))) && (qrCode == null || qrCode.equals(bill.get("qrCode")))) {
                JsonObject pile = piles.get(bill.get("qrCode"));
                if ("0".equals(bill.get("billStatus")) && pile != null && energy(bill, pile, now) >= limit(bill, pile)) {
                    settle(bill, pile, now);
                }
                list.add(bill);
            }
        }
        return list;
    }

    private static Map<String, Object> running(Backend backend, Backend.Account user, String qrCode) {
        for (Map<String, Object> bill : bills(backend, user, qrCode)) {
            if ("0".equals(bill.get("billStatus"))) {
                return bill;
            }
        }
        return null;
    }

    static Map<String, Object> bill(Backend backend, Backend.Account user, String billPayNo) throws Backend.Fail {
        for (Map<String, Object> bill : bills(backend, user, null)) {
            if (bill.get("billPayNo").equals(billPayNo)) {
                return bill;
            }
        }
        throw new Backend.Fail("10006", "no bill " + billPayNo);
    }

    private static JsonObject pile(String qrCode) throws Backend.Fail {
        JsonObject pile = piles.get(qrCode);
        if (pile == null) {
            throw new Backend.Fail("10006", "no pile with code " + qrCode);
        }
        return pile;
    }

    /** kWh charged by now: the pile's power over the time since the start, up to the chosen amount. */
    private static double energy(Map<String, Object> bill, JsonObject pile, Date now) {
        try {
            double hours = (now.getTime() - new SimpleDateFormat(TIME_PATTERN).parse((String) bill.get("startTime")).getTime()) / 3600000.0;
            return Math.min(Math.max(hours, 0) * pile.get("power").getAsDouble(), limit(bill, pile));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The chosen amount in kWh, from a bill or from the StartCharge/TestChargeCondition parameters. */
    private static double limit(Map<String, ?> bill, JsonObject pile) {
        String type = (String) bill.get("chargeType");
        if ("1".equals(type)) {
            return number((String) bill.get("power"));
        } else if ("2".equals(type)) {
            return number((String) bill.get("minutes")) / 60 * pile.get("power").getAsDouble();
        }
        return number((String) bill.get("money")) / price(pile);
    }

    /** Ends the charge: energy, fees, end time; the bill waits for payment ("2") and the gun is free. */
    private static void settle(Map<String, Object> bill, JsonObject pile, Date end) {
        double kWh = energy(bill, pile, end);
        double elceFee = kWh * pile.get("elcePrice").getAsDouble();
        double serviceFee = kWh * pile.get("servicePrice").getAsDouble();
        bill.put("chargePower", String.format(Locale.ROOT, "%.2f", kWh));
        bill.put("elceFee", String.format(Locale.ROOT, "%.2f", elceFee));
        bill.put("serviceFee", String.format(Locale.ROOT, "%.2f", serviceFee));
        bill.put("totalFee", String.format(Locale.ROOT, "%.2f", elceFee + serviceFee));
        bill.put("preAmount", "0.00");
        bill.put("payAmount", String.format(Locale.ROOT, "%.2f", elceFee + serviceFee));
        bill.put("points", "0");
        bill.put("isDiffPrice", "0");
        bill.put("endTime", new SimpleDateFormat(TIME_PATTERN).format(end));
        bill.put("billStatus", "2");
    }

    private static double price(JsonObject pile) {
        return pile.get("elcePrice").getAsDouble() + pile.get("servicePrice").getAsDouble();
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
