/* Backend stand-in (see Backend): endpoints of the app's stations area. */
package host;

public class StationsApi {

    static void register(Backend backend) {
    }
}
