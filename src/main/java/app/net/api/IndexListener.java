/*
 * Callback for reporting a chosen position as an int index.
 */
package app.net.api;

public interface IndexListener {
    void onIndexSelected(int index);
}
