package app.state;

/**
 * ServerViewModel.parseState maps status strings with these exact names. No string maps to
 * DISCONNECTING, and a null or unmatched string becomes UNKNOWN.
 */
public enum VpnState {

    /**
     * was disconnecting
     */
    DISCONNECTING,

    /**
     * reconnecting
     */
    RECONNECTING,

    /**
     * was disconnected
     */
    DISCONNECTED,

    /**
     * authentication is pending
     */
    AUTH_PENDING,

    /**
     * was making a tcp connection
     */
    TCP_CONNECT,

    /**
     * was fetching the configuration
     */
    GET_CONFIG,

    /**
     *  was now connecting
     */
    CONNECTING,

    /**
     * adding routes to the VPN
     */
    ADD_ROUTES,

    /**
     * no network connectivity
     */
    NONETWORK,

    /**
     * connected
     */
    CONNECTED,

    /**
     * assigning an IP
     */
    ASSIGN_IP,

    /**
     * state is unknown
     */
    UNKNOWN,

    /**
     * exiting
     */
    EXITING,

    /**
     * resolving a hostname
     */
    RESOLVE,

    /**
     * waiting
     */
    WAIT,

    /**
     * authorizing
     */
    AUTH
}
