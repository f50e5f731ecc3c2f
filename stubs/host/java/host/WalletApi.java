/* Backend stand-in (see Backend): endpoints of the app's wallet area. */
package host;

public class WalletApi {

    static void register(Backend backend) {
    }
}
