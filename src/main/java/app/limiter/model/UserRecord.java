/*
 * The persisted user state: how many blocks were applied and the second until which the block
 * lasts.
 */
package app.limiter.model;

public class UserRecord {
    public int id;

    public int blockCount;

    public Long blockUntil;



}
