/* Backend stand-in (see Backend): endpoints of the app's wallet area (recharge, recharge records, invoices). */
package host;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class WalletApi {

    /** Key in Account.extra: the user's recharge records, oldest first (MyChongZhiListItemBean fields). */
    public static final String RECHARGES = "recharges";
    /** Key in Account.extra: the total already invoiced (Double). */
    public static final String INVOICED = "invoiced";

    static void register(Backend backend) {
        // 支付宝充值下单: a recharge record awaiting payment, and the order string for the Alipay app.
        backend.on("Alipay", call -> {
            Map<String, Object> record = newRecharge(backend, call, "支付宝");
            return alipayOrder(record.get("billNo"), "钱包充值", record.get("rechargeAmount"));
        });
        // 微信充值下单: a recharge record awaiting payment, and the fields of the WeChat pay request.
        backend.on("WeixinPay", call -> {
            Map<String, Object> record = newRecharge(backend, call, "微信");
            Map<String, Object> data = weixinOrder(record.get("billNo"));
            record.put("prepayId", data.get("prepayId"));
            return data;
        });
        backend.on("BillRechargeDetail", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rechargeState", recharge(call.user(), call.param("billNo")).get("rechargeState"));
            return data;
        });
        backend.on("WeixinPayResult", call -> {
            Backend.Account user = call.user();
            Map<String, Object> record = recharge(user, call.param("rechargeBillNo"));
            if (!"02".equals(record.get("rechargeState")) || !Objects.equals(record.get("prepayId"), call.param("prepayId"))) {
                throw new Backend.Fail("50002", "recharge not paid");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("acctAmout", String.format(Locale.ROOT, "%.2f", user.balance));
            return data;
        });
        // Newest first; lastId is the billNo of the last row the app has ("-1" for the first page).
        backend.on("RechargeRecord", call -> ChargeApi.newestFirst(recharges(call.user()), "billNo", call));
        backend.on("QueryInvoice", call -> invoice(backend, call.user()));
        backend.on("AskForInvoice", call -> {
            Backend.Account user = call.user();
            double remainder = Double.parseDouble(invoice(backend, user).get("remainder"));
            double money = money(call.param("money"));
            if (remainder < 200) {
                throw new Backend.Fail("50008", "remainder under 200");
            }
            if (money > remainder) {
                throw new Backend.Fail("50007", "more than the remainder");
            }
            if (money < 200) {
                throw new Backend.Fail("50009", "less than 200");
            }
            user.extra.put(INVOICED, (Double) user.extra.getOrDefault(INVOICED, 0.0) + money);
            backend.log("invoice " + money + " to " + call.param("buyName") + ", " + call.param("recipientName")
                    + " " + call.param("recipientPhone") + " " + call.param("recipientAddr"));
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> recharges(Backend.Account user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent(RECHARGES, k -> new ArrayList<Map<String, Object>>());
    }

    private static Map<String, Object> newRecharge(Backend backend, Backend.Call call, String type) throws Backend.Fail {
        Backend.Account user = call.user();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("billNo", "CZ" + backend.newId());
        record.put("rechargeAmount", String.format(Locale.ROOT, "%.2f", money(call.param("money"))));
        record.put("rechargeType", type);
        record.put("endTime", new SimpleDateFormat(ChargeApi.TIME_PATTERN).format(new Date()));
        record.put("rechargeState", "01");
        recharges(user).add(record);
        return record;
    }

    private static Map<String, Object> recharge(Backend.Account user, String billNo) throws Backend.Fail {
        for (Map<String, Object> record : recharges(user)) {
            if (record.get("billNo").equals(billNo)) {
                return record;
            }
        }
        throw new Backend.Fail("10006", "no recharge " + billNo);
    }

    /** Paid bills' total, what was invoiced, and the rest (QueryInvoiceBean fields). */
    private static Map<String, String> invoice(Backend backend, Backend.Account user) {
        double total = 0;
        for (Map<String, Object> bill : backend.bills) {
            Object status = bill.get("billStatus");
            if (user.consId.equals(bill.get("consId")) && ("3".equals(status) || "4".equals(status))) {
                total += Double.parseDouble(String.valueOf(bill.get("payAmount")));
            }
        }
        double invoiced = (Double) user.extra.getOrDefault(INVOICED, 0.0);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("totalCost", String.format(Locale.ROOT, "%.2f", total));
        data.put("alreadyInvoice", String.format(Locale.ROOT, "%.2f", invoiced));
        data.put("remainder", String.format(Locale.ROOT, "%.2f", total - invoiced));
        return data;
    }

    private static double money(String text) throws Backend.Fail {
        try {
            double money = Double.parseDouble(text);
            if (money > 0) {
                return money;
            }
        } catch (RuntimeException e) {
            // below
        }
        throw new Backend.Fail("10005", "bad money " + text);
    }

    /** ZFBSignedBean data: the order number and the signed order string the Alipay app takes. */
    static Map<String, Object> alipayOrder(Object billNo, String subject, Object amount) {
        String order = "out_trade_no=\"" + billNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + amount + "\"";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rechargeBillNo", billNo);
        // The sign is an MD5 of the order text alone, with no merchant key, unlike a real Alipay
        // order string, which is signed with the merchant's secret key.
        data.put("signedParams", order + "&sign_type=\"MD5\"&sign=\"" + md5(order) + "\"");
        return data;
    }

    /** WeiXinPayBean data: the fields of the WeChat pay request for that order number. */
    static Map<String, Object> weixinOrder(Object billNo) {
        String prepayId = "wx" + billNo;
        Map<String, Object> data = new LinkedHashMap<>();
        // Both ids are fixed strings here, while a real WeChat pay order carries the merchant's
        // own app id and partner id; the map also has no package field, such as the Sign=WXPay
        // value a real order sends.
        data.put("appId", "wx-app");
        data.put("partnerId", "partner");
        data.put("prepayId", prepayId);
        data.put("nonceStr", md5(prepayId).substring(0, 16));
        data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // Signs the map's toString text with a plain lowercase MD5 and no key, unlike WeChat Pay,
        // which signs the fields sorted by name as key=value pairs with the merchant key appended.
        data.put("sign", md5(data.toString()));
        data.put("rechargeBillNo", billNo);
        return data;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
