package app.vpn.helpers;

/**
 * Network helper the older MainActivity creates; that screen checks the network itself
 * (handleToggleVpn), so it holds nothing yet.
 */
public class NetworkHelper {
}
