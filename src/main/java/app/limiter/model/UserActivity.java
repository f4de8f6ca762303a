/*
 * An activity row whose timestamp defaults to its creation time in epoch seconds.
 */
package app.limiter.model;

public class UserActivity {
    public int id;

    public Long timestamp = System.currentTimeMillis() / 1000;
}
