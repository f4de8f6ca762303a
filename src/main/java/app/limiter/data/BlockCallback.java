/*
 * Receives BlockLimiter outcomes on the database executor thread.
 */
package app.limiter.data;

public interface BlockCallback {
    void onLevelOneBlock();
    void onLevelTwoBlock();
    void onPermanentBlock();
    void onBlockStatus(boolean isBlocked);
}
