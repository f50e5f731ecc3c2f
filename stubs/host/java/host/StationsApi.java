/* Backend stand-in (see Backend): endpoints of the app's stations area. Stations come from stations.json; each
 * user's collected station ids are kept in Account.extra under "markedStations", newest first. */
package host;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StationsApi {

    /** The seeded stations by id, in seed order (field names of the app's CzdhListItemBean, plus province, city). */
    public static final Map<String, Map<String, String>> stations = new LinkedHashMap<>();

    static void register(Backend backend) {
        stations.clear();
        for (JsonElement element : Backend.seed("stations.json").getAsJsonArray("stations")) {
            Map<String, String> station = new LinkedHashMap<>();
            element.getAsJsonObject().entrySet().forEach(e -> station.put(e.getKey(), e.getValue().getAsString()));
            station.put("kmNumber", "");
            stations.put(station.get("stationId"), station);
        }
        backend.on("QueryStationList", call -> {
            List<String> marked = markedOrEmpty(call);
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> station : stations.values()) {
                if (matches(call.param("province"), station.get("province")) && matches(call.param("city"), station.get("city"))) {
                    list.add(withMark(station, marked));
                }
            }
            return list;
        });
        backend.on("QueryStationDetail_1_3", call -> withMark(station(call), markedOrEmpty(call)));
        backend.on("MarkStation", call -> {
            List<String> marked = marked(call.user());
            Map<String, String> station = station(call);
            String optType = call.param("optType");
            if (!"0".equals(optType) && !"1".equals(optType)) {
                throw new Backend.Fail("10005", "optType must be 0 or 1");
            }
            marked.remove(station.get("stationId"));
            if ("1".equals(optType)) {
                marked.add(0, station.get("stationId"));
            }
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("stationId", station.get("stationId"));
            answer.put("markStatus", optType);
            return answer;
        });
        backend.on("GetMarkStations", call -> {
            List<String> marked = marked(call.user());
            List<Map<String, String>> list = new ArrayList<>();
            for (String id : marked) {
                list.add(withMark(stations.get(id), marked));
            }
            return list;
        });
    }

    /** An empty or missing name matches every station (the whole country). */
    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static Map<String, String> station(Backend.Call call) throws Backend.Fail {
        String id = call.param("stationId");
        if (id == null || id.isEmpty()) {
            throw new Backend.Fail("10004", "stationId missing");
        }
        Map<String, String> station = stations.get(id);
        if (station == null) {
            throw new Backend.Fail("10006", "no station " + id);
        }
        return station;
    }

    private static Map<String, String> withMark(Map<String, String> station, List<String> marked) {
        Map<String, String> copy = new LinkedHashMap<>(station);
        copy.put("mark", marked.contains(station.get("stationId")) ? "1" : "0");
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static List<String> marked(Backend.Account account) {
        return (List<String>) account.extra.computeIfAbsent("markedStations", k -> new ArrayList<String>());
    }

    /** The caller's collected ids; none for a caller who is not logged in. */
    private static List<String> markedOrEmpty(Backend.Call call) {
        try {
            return marked(call.user());
        } catch (Backend.Fail notLoggedIn) {
            return new ArrayList<>();
        }
    }
}
