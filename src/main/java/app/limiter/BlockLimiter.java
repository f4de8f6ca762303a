/*
 * Throttles recorded activity using one stored user row, which holds a block count and a
 * block-until time in epoch seconds, and reports the outcomes through a BlockCallback. The
 * thresholds are read once from AppConfig when the object is built. Both async entry points run
 * their work on AppDatabase.executor, so all DAO calls and callback invocations happen on that
 * executor. Each path creates the user row first if the table has none.
 */
package app.limiter;

import android.content.Context;

import com.fenlelin.telegramPro.adManager.db.AppDatabase;

import app.limiter.data.BlockCallback;
import app.limiter.data.UserActivityDao;
import app.limiter.data.UserDao;
import app.limiter.model.UserActivity;
import app.limiter.model.UserRecord;
import app.util.AppConfig;

import java.util.List;

public class BlockLimiter {
    public Context context;
    public UserActivityDao activityDao;
    public UserDao userDao;
    public BlockCallback callback;

    /**
     * Counts the activities recorded by this instance since it was built. The count lives only in
     * memory and is never persisted.
     */
    public int activityCount;

    /**
     * These values are copied from AppConfig in the constructor, so later config changes are not
     * seen. The periods and blockTime are compared with or added to epoch seconds, so they are
     * treated as seconds.
     */
    public int blockTime = 0;
    public int permanentBlockLimit = 0;
    public int levelOneCount = 0;
    public int levelOnePeriod = 0;
    public int levelTwoCount = 0;
    public int levelTwoPeriod = 0;


    public BlockLimiter(Context context, BlockCallback callback) {

        this.context = context;
        this.callback= callback;
        AppDatabase database = AppDatabase.getInstance(context);
        this.activityDao =database.userActivityDao();
        this.userDao =database.userDao();

        blockTime =  AppConfig.getInstance().getBlockTime();
        permanentBlockLimit = AppConfig.getInstance().getPermanentBlockLimit();
        levelOneCount = AppConfig.getInstance().getLevelOneCount();
        levelOnePeriod = AppConfig.getInstance().getLevelOnePeriod();
        levelTwoCount = AppConfig.getInstance().getLevelTwoCount();
        levelTwoPeriod = AppConfig.getInstance().getLevelTwoPeriod();



    }
    public void syncUserBlockAsync() {
        AppDatabase.executor.execute(this::syncUserBlock);
    }
    /**
     * Returns whole epoch seconds, the same unit used by UserActivity timestamps and by
     * blockUntil.
     */
    public final long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }
    public final void notifyBlockState(UserRecord user) {
        // The user counts as blocked while the current second is at or before blockUntil. A fresh
        // row has blockUntil 0, so it reports false.
        boolean isBlocked = user.blockUntil >= currentTimeSeconds();
        callback.onBlockStatus(isBlocked);
    }
    public void recordActivityAsync() {
        AppDatabase.executor.execute(this::recordActivity);
    }

    private void syncUserBlock() {
        UserRecord user = userDao.getUser();
        // When the table is empty, a default row is inserted. Its id of 0 is bound through nullif,
        // so the database assigns the actual id.
        if (user == null) {
            user = new UserRecord();
            user.blockUntil = 0L;
            userDao.insertUser(user);
        }
        notifyBlockState(user);
    }

    private void recordActivity() {
        UserRecord user = userDao.getUser();

        if (user == null) {
            user = new UserRecord();
            user.blockUntil = 0L;
            userDao.insertUser(user);
        }

        // The new activity's timestamp is set to the current second when the object is
        // constructed, so the query below already includes it.
        UserActivity activity = new UserActivity();
        activityDao.insertActivity(activity);
        activityCount++;



        // Returns at most the 20 newest activities in ascending time order. The last element is
        // therefore the activity just inserted.
        List<UserActivity> activities = activityDao.getRecentActivities();
        if (activities == null) return;

        int size = activities.size();


        // Level 1 block check
        if (size >= levelOneCount) {
            // Measures the time between the newest activity and the levelOneCount-th newest. For
            // example, with levelOneCount 5 and size 20, indices 19 and 15 are compared.
            // Timestamps 130 and 100 give a range of 30, which is below a levelOnePeriod of 60, so
            // a block is applied. Because the list is capped at 20 rows, any count above 20 never
            // triggers.
            long rangeSeconds = activities.get(size - 1).timestamp - activities.get(size - levelOneCount).timestamp;
            if (rangeSeconds < levelOnePeriod) {
                user.blockUntil = currentTimeSeconds() + blockTime;
                user.blockCount += 1;
                userDao.updateUser(user);
                notifyBlockState(user);

                callback.onLevelOneBlock();


                // Returning here keeps the level-two and permanent checks from also running for
                // the same activity.
                return;
            }
        }

        // Level 2 block check
        if (size >= levelTwoCount) {
            // Same window test as level one, using the level-two count and period. It is reached
            // only when level one did not block.
            long rangeSeconds = activities.get(size - 1).timestamp - activities.get(size - levelTwoCount).timestamp;
            if (rangeSeconds < levelTwoPeriod) {
                user.blockUntil = currentTimeSeconds() + blockTime;
                user.blockCount += 1;
                userDao.updateUser(user);
                notifyBlockState(user);

                callback.onLevelTwoBlock();



                return;
            }
        }

        // Permanent block check
        if (user.blockCount != 0 && user.blockCount % permanentBlockLimit == 0) {
            callback.onPermanentBlock();
            user.blockUntil = currentTimeSeconds() + 5259600L; // Permanent block
            user.blockCount += 1;
            userDao.updateUser(user);
            notifyBlockState(user);


        }
    }

}
