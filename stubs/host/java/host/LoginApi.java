/* Backend stand-in (see Backend): endpoints of the app's login area. */
package host;

public class LoginApi {

    static void register(Backend backend) {
    }
}
