/* Backend stand-in (see Backend): endpoints of the app's pay area. */
package host;

public class PayApi {

    static void register(Backend backend) {
    }
}
