/* Backend stand-in (see Backend): endpoints of the app's points area. */
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A user's points live in Account.extra: "points" (Integer, the total; other areas may add to it),
 * "pointRecords" (gains and spendings, newest first), "pointExchanges" (exchanges, newest first)
 * and "coupons". Users named in points.json get its records the first time they reach this area.
 */
public class PointsApi {

    static final long DAY = 24L * 3600 * 1000;
    /** Points needed for one yuan of voucher. */
    static final int POINTS_A_YUAN = 100;
    private static JsonObject seedUsers;

    static void register(Backend backend) {
        seedUsers = Backend.seed("points.json").getAsJsonObject("users");
        backend.on("ConsPoints", call -> {
            Backend.Account account = prepare(backend, call.user());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalPoints", total(account));
            data.put("points", page(list(account, "pointRecords"), "id", call));
            return data;
        });
        backend.on("ExchangePoints", call -> {
            Backend.Account account = prepare(backend, call.user());
            int points = number(call.param("points"));
            if (points <= 0 || points % POINTS_A_YUAN != 0) {
                throw new Backend.Fail("10005", "points must be a positive multiple of " + POINTS_A_YUAN);
            }
            if (total(account) < points) {
                throw new Backend.Fail("70002", "not enough points");
            }
            long now = System.currentTimeMillis();
            exchange(backend, account, points / POINTS_A_YUAN, now);
            // the voucher the points bought, valid 30 days
            coupon(backend, account, String.valueOf(points / POINTS_A_YUAN), "", now, now + 30 * DAY, false);
            return null;
        });
        backend.on("ExchangePointsList", call -> page(list(prepare(backend, call.user()), "pointExchanges"), "id", call));
        backend.on("getCouponList", call -> {
            List<Map<String, Object>> coupons = new ArrayList<>();
            String today = day(System.currentTimeMillis());
            for (Map<String, Object> coupon : list(prepare(backend, call.user()), "coupons")) {
                Map<String, Object> shown = new LinkedHashMap<>(coupon);
                shown.remove("used");
                // 1 valid, 2 used, 3 expired (dates compare as yyyy-MM-dd text)
                shown.put("isValib", Boolean.TRUE.equals(coupon.get("used")) ? "2"
                        : today.compareTo((String) coupon.get("valibEndDate")) > 0 ? "3" : "1");
                coupons.add(shown);
            }
            return coupons;
        });
    }

    static int total(Backend.Account account) {
        Object points = account.extra.get("points");
        return points == null ? 0 : (Integer) points;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Backend.Account account, String name) {
        return (List<Map<String, Object>>) account.extra.computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
    }

    /** Gives a seeded user its records once; everyone gets empty lists. */
    static Backend.Account prepare(Backend backend, Backend.Account account) {
        if (account.extra.putIfAbsent("pointsSeeded", Boolean.TRUE) != null || !seedUsers.has(account.phone)) {
            return account;
        }
        JsonObject seed = seedUsers.getAsJsonObject(account.phone);
        long now = System.currentTimeMillis();
        List<Object[]> events = new ArrayList<>();
        for (String kind : new String[]{"gains", "exchanges"}) {
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                events.add(new Object[]{now - e.getAsJsonObject().get("daysAgo").getAsLong() * DAY, e.getAsJsonObject()});
            }
        }
        events.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
        for (Object[] event : events) {
            JsonObject e = (JsonObject) event[1];
            if (e.has("money")) {
                exchange(backend, account, e.get("money").getAsInt(), (Long) event[0]);
            } else {
                record(backend, account, e.get("points").getAsInt(), e.get("pointType").getAsString(), (Long) event[0]);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            coupon(backend, account, c.get("money").getAsString(), c.get("desc").getAsString(),
                    now - c.get("fromDaysAgo").getAsLong() * DAY, now + c.get("toDaysAhead").getAsLong() * DAY,
                    c.get("used").getAsBoolean());
        }
        return account;
    }

    /** A gain (positive) or spending (negative) of points, newest first. */
    static void record(Backend backend, Backend.Account account, int points, String type, long time) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", backend.newId());
        record.put("gainTime", String.valueOf(time));
        record.put("points", points);
        record.put("pointType", type);
        list(account, "pointRecords").add(0, record);
        account.extra.put("points", total(account) + points);
    }

    /** Spends money*100 points on a voucher of money yuan: a spending and an exchange record. */
    static void exchange(Backend backend, Backend.Account account, int money, long time) {
        int points = money * POINTS_A_YUAN;
        String type = "兑换" + money + "元代金券";
        record(backend, account, -points, type, time);
        Map<String, Object> exchange = new LinkedHashMap<>();
        exchange.put("id", backend.newId());
        exchange.put("gainTime", String.valueOf(time));
        exchange.put("points", String.valueOf(points));
        exchange.put("pointType", type);
        list(account, "pointExchanges").add(0, exchange);
        backend.log("points of " + account.phone + ": " + total(account));
    }

    static void coupon(Backend backend, Backend.Account account, String money, String desc, long from, long to, boolean used) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("id", backend.newId());
        coupon.put("money", money);
        coupon.put("desc", desc);
        coupon.put("valibStartDate", day(from));
        coupon.put("valibEndDate", day(to));
        coupon.put("used", used);
        list(account, "coupons").add(0, coupon);
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    static int number(String value) throws Backend.Fail {
        if (value == null) {
            throw new Backend.Fail("10004", "missing parameter");
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Backend.Fail("10005", "not a number: " + value);
        }
    }

    /** The rows after the one whose `key` is lastId ("-1": from the first), at most pageSize of them. */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, String key, Backend.Call call) throws Backend.Fail {
        int size = number(call.param("pageSize"));
        int from = after(rows, key, call.param("lastId"));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** Where the rows after the one whose key is lastId begin: "-1" the first row, an unknown id the end. */
    static int after(List<Map<String, Object>> rows, String key, String lastId) {
        if (lastId == null || "-1".equals(lastId)) {
            return 0;
        }
        for (int i = 0; i < rows.size(); i++) {
            if (lastId.equals(rows.get(i).get(key))) {
                return i + 1;
            }
        }
        return rows.size();
    }
}
