/* Backend stand-in (see Backend): endpoints of the app's charge area. */
package host;

public class ChargeApi {

    static void register(Backend backend) {
    }
}
