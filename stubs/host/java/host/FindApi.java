/* Backend stand-in (see Backend): endpoints of the app's find area. */
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The seeded activities (infoType 1) and news (infoType 0) of find.json, newest first, their
 * pictures and web pages, and who liked and how often each was shared.
 */
public class FindApi {

    static final String HOST = "http://api.example";
    private static final List<JsonObject> items = new ArrayList<>();
    private static final Map<String, Set<String>> likers = new LinkedHashMap<>();
    private static final Map<String, Integer> shares = new LinkedHashMap<>();

    static void register(Backend backend) {
        items.clear();
        likers.clear();
        shares.clear();
        Set<String> pictures = new HashSet<>();
        for (JsonElement e : Backend.seed("find.json").getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            items.add(item);
            String id = item.get("infoId").getAsString();
            likers.put(id, new HashSet<>());
            shares.put(id, item.get("infoBeingShared").getAsInt());
            String pic = item.get("pic").getAsString();
            if (pictures.add(pic)) {
                backend.serve("/find/" + pic, resource("/find/" + pic));
            }
            if ("page".equals(item.get("infoBody").getAsString())) {
                String html = "<html><body><h3>" + item.get("infoHead").getAsString() + "</h3></body></html>";
                backend.serve("/find/page/" + id + ".html", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        // newest first
        items.sort((a, b) -> b.get("infoPublishTime").getAsString().compareTo(a.get("infoPublishTime").getAsString()));

        backend.on("GetInfos", call -> {
            String type = call.param("infoType");
            int count = PointsApi.number(call.param("pageCount"));
            Backend.Account viewer = viewer(call);
            List<Map<String, Object>> ofType = new ArrayList<>();
            for (JsonObject item : items) {
                if (!item.get("infoType").getAsString().equals(type)) {
                    continue;
                }
                Map<String, Object> shown = counts(item, viewer);
                shown.put("infoHead", item.get("infoHead").getAsString());
                shown.put("infoBody", body(item));
                shown.put("infoPic", HOST + "/find/" + item.get("pic").getAsString());
                for (String time : new String[]{"infoPublishTime", "infoStartTime", "infoEndTime"}) {
                    if (item.has(time)) {
                        shown.put(time, item.get(time).getAsString());
                    }
                }
                ofType.add(shown);
            }
            int from = PointsApi.after(ofType, "infoId", call.param("lastId"));
            int to = Math.min(ofType.size(), from + count);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", ofType.subList(from, to));
            data.put("hasMore", to < ofType.size() ? "1" : "0");
            return data;
        });
        backend.on("GetInfoDetail", call -> {
            JsonObject item = item(call.param("infoID"));
            Map<String, Object> data = counts(item, viewer(call));
            data.put("infoBody", body(item));
            return data;
        });
        backend.on("FavorInfo", call -> {
            Backend.Account user = call.user();
            String id = item(call.param("infoID")).get("infoId").getAsString();
            if ("1".equals(call.param("infoType"))) {
                likers.get(id).add(user.consId);
            } else if ("0".equals(call.param("infoType"))) {
                likers.get(id).remove(user.consId);
            } else {
                throw new Backend.Fail("10005", "infoType must be 1 (like) or 0 (unlike)");
            }
            return null;
        });
        backend.on("ShareInfo", call -> {
            String id = item(call.param("infoID")).get("infoId").getAsString();
            shares.put(id, shares.get(id) + 1);
            return null;
        });
    }

    /** The logged-in caller, or null for a caller without a login. */
    private static Backend.Account viewer(Backend.Call call) throws Backend.Fail {
        return call.param("consId") == null ? null : call.user();
    }

    private static JsonObject item(String id) throws Backend.Fail {
        if (id == null) {
            throw new Backend.Fail("10004", "missing infoID");
        }
        for (JsonObject item : items) {
            if (item.get("infoId").getAsString().equals(id)) {
                return item;
            }
        }
        throw new Backend.Fail("10006", "no info " + id);
    }

    /** The item's id and counts as the app reads them (Strings), with the viewer's like state. */
    private static Map<String, Object> counts(JsonObject item, Backend.Account viewer) {
        String id = item.get("infoId").getAsString();
        Set<String> liked = likers.get(id);
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("infoId", id);
        shown.put("infoBeingLiked", String.valueOf(item.get("infoBeingLiked").getAsInt() + liked.size()));
        shown.put("infoBeingLikedState", viewer != null && liked.contains(viewer.consId) ? "1" : "0");
        shown.put("infoBeingShared", String.valueOf(shares.get(id)));
        return shown;
    }

    private static String body(JsonObject item) {
        String body = item.get("infoBody").getAsString();
        return "page".equals(body) ? HOST + "/find/page/" + item.get("infoId").getAsString() + ".html" : body;
    }

    private static byte[] resource(String path) {
        try (InputStream in = FindApi.class.getResourceAsStream(path)) {
            return Backend.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }
}
