/* Backend stand-in (see Backend): endpoints of the app's profile area. */
package host;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProfileApi {

    /** Key in Account.extra: the addIntegral actions already rewarded (Set of types). */
    static final String REWARDED = "integralTypes";
    /** Points for each addIntegral action and the record's text ("crz": the car model was filled in). */
    static final Map<String, Integer> REWARDS = new HashMap<>();
    static final Map<String, String> REWARD_TEXTS = new HashMap<>();

    static {
        REWARDS.put("crz", 10);
        REWARD_TEXTS.put("crz", "完善车型");
    }

    /** Form fields that are not profile fields. */
    private static final Set<String> NOT_PROFILE = new HashSet<>();

    static {
        NOT_PROFILE.add("appFrom");
        NOT_PROFILE.add("consId");
        NOT_PROFILE.add("key");
    }

    static void register(Backend backend) {
        backend.on("ModifyConsInfoV15", call -> {
            Backend.Account user = call.user();
            for (Map.Entry<String, String> field : call.params.entrySet()) {
                String name = field.getKey();
                String value = field.getValue();
                if (NOT_PROFILE.contains(name)) {
                    continue;
                }
                if ("consPhone".equals(name)) {
                    Backend.Account other = backend.accountsByPhone.get(value);
                    if (other != null && other != user) {
                        throw new Backend.Fail("99999", "该手机号已注册");
                    }
                    backend.accountsByPhone.remove(user.phone);
                    user.phone = value;
                    backend.accountsByPhone.put(value, user);
                } else if ("sex".equals(name)) {
                    user.profile.put("consSex", "01".equals(value) ? "男" : "02".equals(value) ? "女" : "");
                } else if ("birthday".equals(name)) {
                    user.profile.put("consBirthday", value);
                } else {
                    user.profile.put(name, value);
                }
            }
            return LoginApi.profile(user);
        });
        backend.on("CheckPwd", call -> {
            Backend.Account user = call.user();
            if (user.passwordMd5 == null || !user.passwordMd5.equals(call.param("oldPassword"))) {
                throw new Backend.Fail("60002", "wrong old password");
            }
            user.passwordMd5 = LoginApi.required(call, "password");
            return null;
        });
        backend.on("ModifyPayWord", call -> {
            call.user().payPasswordMd5 = LoginApi.required(call, "payWord");
            return null;
        });
        backend.on("addIntegral", call -> {
            Backend.Account user = call.user();
            String type = LoginApi.required(call, "type");
            Integer reward = REWARDS.get(type);
            if (reward == null) {
                throw new Backend.Fail("10005", "unknown type " + type);
            }
            @SuppressWarnings("unchecked")
            Set<String> rewarded = (Set<String>) user.extra.computeIfAbsent(REWARDED, k -> new HashSet<String>());
            if (rewarded.add(type)) {
                // a points record, and the total in Account.extra "points"
                PointsApi.record(backend, user, reward, REWARD_TEXTS.get(type), System.currentTimeMillis());
            }
            Map<String, Object> data = new HashMap<>();
            data.put("points", PointsApi.total(user));
            return data;
        });
    }
}
