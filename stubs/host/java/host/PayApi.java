/* Backend stand-in (see Backend): endpoints of the app's pay area (a charging bill's detail and its payment). */
package host;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayApi {

    static void register(Backend backend) {
        backend.on("BillPayDetailV14", call -> ChargeApi.detail(ChargeApi.bill(backend, call.user(), call.param("billPayNo"))));
        // 余额支付: the pay password (MD5) when one is set, then the amount from the wallet.
        backend.on("PayUnfinishedBillByWallet", call -> {
            Backend.Account user = call.user();
            Map<String, Object> bill = unpaid(backend, user, call.param("billPayNo"));
            if (user.payPasswordMd5 != null && !user.payPasswordMd5.equals(call.param("payWord"))) {
                throw new Backend.Fail("50006", "wrong pay password");
            }
            double amount = Double.parseDouble((String) bill.get("payAmount"));
            if (user.balance < amount) {
                throw new Backend.Fail("50003", "balance too low");
            }
            user.balance -= amount;
            bill.put("payType", "钱包");
            bill.put("billStatus", "3");
            backend.log("bill " + bill.get("billPayNo") + " paid from the wallet: " + amount);
            return null;
        });
        // 支付宝: the signed order string the Alipay app takes.
        backend.on("PayUnfinishedBillByAlipay", call -> {
            Map<String, Object> bill = unpaid(backend, call.user(), call.param("billPayNo"));
            String order = "out_trade_no=\"" + bill.get("billPayNo") + "\"&subject=\"充电订单\"&total_fee=\"" + bill.get("payAmount") + "\"";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rechargeBillNo", bill.get("billPayNo"));
            data.put("signedParams", order + "&sign_type=\"MD5\"&sign=\"" + md5(order) + "\"");
            return data;
        });
        // 微信: the fields of the WeChat pay request.
        backend.on("PayUnfinishedBillByWeixin", call -> {
            Map<String, Object> bill = unpaid(backend, call.user(), call.param("billPayNo"));
            String prepayId = "wx" + bill.get("billPayNo");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appId", "wx-app");
            data.put("partnerId", "partner");
            data.put("prepayId", prepayId);
            data.put("nonceStr", md5(prepayId).substring(0, 16));
            data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("sign", md5(data.toString()));
            data.put("rechargeBillNo", bill.get("billPayNo"));
            return data;
        });
    }

    /** The user's bill awaiting payment: 50005 when paid already, 50004 while it is still charging or settling. */
    private static Map<String, Object> unpaid(Backend backend, Backend.Account user, String billPayNo) throws Backend.Fail {
        Map<String, Object> bill = ChargeApi.bill(backend, user, billPayNo);
        if ("3".equals(bill.get("billStatus"))) {
            throw new Backend.Fail("50005", "bill paid already");
        }
        if (!"2".equals(bill.get("billStatus"))) {
            throw new Backend.Fail("50004", "bill not settled yet");
        }
        return bill;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
