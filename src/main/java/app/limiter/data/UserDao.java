/*
 * Accesses the user row that holds the block count and the block-until time.
 */
package app.limiter.data;

import app.limiter.model.UserRecord;

public interface UserDao {
    UserRecord getUser();

    void insertUser(UserRecord user);

    void updateUser(UserRecord user);
}
