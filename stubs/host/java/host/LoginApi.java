/* Backend stand-in (see Backend): endpoints of the app's login area. */
package host;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LoginApi {

    /** The SMS type the app sends when the code logs the user in. */
    static final String TYPE_LOGIN = "1";
    /** How long a sent code stays valid. */
    static final long CODE_VALID_MILLIS = 5 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A code sent by SMS: its purpose (the app's "type") and when it was sent. */
    static class SentCode {
        final String code;
        final String type;
        final long sentAt = System.currentTimeMillis();

        SentCode(String code, String type) {
            this.code = code;
            this.type = type;
        }
    }

    static void register(Backend backend) {
        // phone -> (type -> code); phones whose code was checked, for Register / ResetPassword
        Map<String, Map<String, SentCode>> codes = new HashMap<>();
        Set<String> verified = new HashSet<>();

        backend.on("SendVerifiyCode", call -> {
            String phone = required(call, "phoneNo");
            String type = String.valueOf(call.param("type"));
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes.computeIfAbsent(phone, p -> new HashMap<>()).put(type, new SentCode(code, type));
            backend.log("SMS to " + phone + ": " + code);
            return null;
        });
        backend.on("CheckVerifiyCodeV13", call -> {
            String phone = required(call, "phoneNo");
            String code = required(call, "VerifiyCode");
            Map<String, SentCode> sent = codes.get(phone);
            if (sent == null || sent.isEmpty()) {
                throw new Backend.Fail("30004", "no code was sent to this phone");
            }
            SentCode match = null;
            for (SentCode s : sent.values()) {
                if (s.code.equals(code)) {
                    match = s;
                }
            }
            if (match == null) {
                throw new Backend.Fail("30002", "wrong code");
            }
            sent.remove(match.type);
            if (System.currentTimeMillis() - match.sentAt > CODE_VALID_MILLIS) {
                throw new Backend.Fail("30003", "code expired");
            }
            verified.add(phone);
            if (!TYPE_LOGIN.equals(match.type)) {
                return null;
            }
            Backend.Account account = backend.accountsByPhone.get(phone);
            if (account == null) {
                account = backend.newAccount(phone);
            }
            return loginAnswer(account);
        });
        backend.on("UserLogin", call -> {
            Backend.Account account = backend.accountsByPhone.get(required(call, "phoneNo"));
            if (account == null) {
                throw new Backend.Fail("30005", "unknown user");
            }
            if (account.passwordMd5 == null || !account.passwordMd5.equals(call.param("password"))) {
                throw new Backend.Fail("60001", "wrong password");
            }
            return loginAnswer(account);
        });
        backend.on("GetConsInfo", call -> profile(call.user()));
        backend.on("CheckExistPhone", call -> {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("isExist", backend.accountsByPhone.containsKey(required(call, "phoneNo")) ? "1" : "0");
            return data;
        });
        backend.on("Register", call -> {
            String phone = required(call, "phoneNo");
            if (backend.accountsByPhone.containsKey(phone)) {
                throw new Backend.Fail("99999", "该手机号已注册");
            }
            if (!verified.remove(phone)) {
                throw new Backend.Fail("30004", "phone not verified");
            }
            backend.newAccount(phone).passwordMd5 = required(call, "password");
            return null;
        });
        backend.on("ResetPassword", call -> {
            String phone = required(call, "phoneNo");
            Backend.Account account = backend.accountsByPhone.get(phone);
            if (account == null) {
                throw new Backend.Fail("30005", "unknown user");
            }
            if (!verified.remove(phone)) {
                throw new Backend.Fail("30004", "phone not verified");
            }
            account.passwordMd5 = required(call, "password");
            return null;
        });
    }

    /** consId and key of a login; the key stays the same until the account gets a new one. */
    private static Map<String, String> loginAnswer(Backend.Account account) {
        if (account.key == null) {
            account.key = UUID.randomUUID().toString().replace("-", "");
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("consId", account.consId);
        data.put("key", account.key);
        return data;
    }

    /** GetConsInfo's fields (MyDetailBean) of an account, filled in on first use. */
    static Map<String, String> profile(Backend.Account account) {
        for (String field : new String[]{"consName", "consEmail", "consSex", "consBirthday", "carLincense", "carModel"}) {
            account.profile.putIfAbsent(field, "");
        }
        account.profile.put("consPhone", account.phone);
        account.profile.put("hasLoginPwd", account.passwordMd5 == null ? "0" : "1");
        return account.profile;
    }

    static String required(Backend.Call call, String name) throws Backend.Fail {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            throw new Backend.Fail("10004", "missing " + name);
        }
        return value;
    }
}
