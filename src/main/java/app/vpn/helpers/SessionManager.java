package app.vpn.helpers;

/**
 * Session holder the older screens create; it keeps no state yet.
 */
public class SessionManager {
}
