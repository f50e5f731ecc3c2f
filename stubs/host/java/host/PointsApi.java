/* Backend stand-in (see Backend): endpoints of the app's points area. */
package host;

public class PointsApi {

    static void register(Backend backend) {
    }
}
