/* Backend stand-in (see Backend): endpoints of the app's find area. */
package host;

public class FindApi {

    static void register(Backend backend) {
    }
}
