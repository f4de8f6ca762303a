package app.net.api;

/**
 * The two answers of the disconnect dialog; implementers must handle both.
 */
public interface ConnectionListener {
    void onConfirm();
    void onCancel();
}
