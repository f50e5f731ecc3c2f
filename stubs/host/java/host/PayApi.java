/* Backend stand-in (see Backend): endpoints of the app's pay area (a charging bill's detail and its payment). */
package host;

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
            return WalletApi.alipayOrder(bill.get("billPayNo"), "充电订单", bill.get("payAmount"));
        });
        // 微信: the fields of the WeChat pay request.
        backend.on("PayUnfinishedBillByWeixin", call -> {
            return WalletApi.weixinOrder(unpaid(backend, call.user(), call.param("billPayNo")).get("billPayNo"));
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
}
