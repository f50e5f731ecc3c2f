/* Backend stand-in (see Backend): the start screen's endpoints, QueryNewVersion and TripTime. */
package host;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StartApi {

    /** The version the backend offers; a test may change it. */
    public static JsonObject version;
    /** Trip-time uploads received, in order (read by tests while the server's threads add to it). */
    public static final List<String> tripTimes = new CopyOnWriteArrayList<>();

    static void register(Backend backend) {
        version = Backend.seed("start.json").getAsJsonObject("version");
        tripTimes.clear();
        backend.on("QueryNewVersion", call -> version);
        backend.on("TripTime", call -> {
            tripTimes.add(call.param("tripTime"));
            return null;
        });
    }
}
