package app.net.api;

/**
 * Callback pair for connect and disconnect events; implementers must handle both.
 */
public interface ConnectionListener {
    void onConnect();
    void onDisconnect();
}
