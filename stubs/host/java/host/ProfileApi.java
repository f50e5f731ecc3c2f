/* Backend stand-in (see Backend): endpoints of the app's profile area. */
package host;

public class ProfileApi {

    static void register(Backend backend) {
    }
}
