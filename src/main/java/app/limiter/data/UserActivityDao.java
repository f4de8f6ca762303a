/*
 * Inserts activity rows and reads back the most recent ones.
 */
package app.limiter.data;

import app.limiter.model.UserActivity;

import java.util.List;

public interface UserActivityDao {
    void insertActivity(UserActivity activity);

    List<UserActivity> getRecentActivities();

}
