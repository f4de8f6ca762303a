/*
 * Builds the Room open helper that creates the User and UserActivity tables, registers both tables
 * with the invalidation tracker, and creates each DAO on first use. On open, the helper's delegate
 * stores the database and starts invalidation tracking. clearAllTables empties both tables.
 */
package com.fenlelin.telegramPro.adManager.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.limiter.data.UserActivityDao;
import app.limiter.data.UserActivityDaoImpl;
import app.limiter.data.UserDao;
import app.limiter.data.UserDaoImpl;

import java.util.HashMap;

/**
 * What Room's annotation processor would generate for AppDatabase (the build runs none): the
 * schema of the two tables and the DAOs over them.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile UserDao userDao;
    private volatile UserActivityDao userActivityDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1. The string passed after the delegate is the identity hash that Room
        // checks against the one stored in the database.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                // blockTHRU may be NULL while blockCounter may not, so a user with no block time
                // still stores a counter.
                db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `blockCounter` INTEGER NOT NULL, `blockTHRU` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `UserActivity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER)");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `User`");
                db.execSQL("DROP TABLE IF EXISTS `UserActivity`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                // Starts tracking changes to the two tables on the opened database, so Room can
                // notify observers.
                internalInitInvalidationTracker(db);
            }
        }, "ad_limiter_schema_1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views; the trailing names are the
        // tracked tables.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "User", "UserActivity");
    }

    @Override
    public void clearAllTables() {
        // Deletes every row of both tables but keeps the tables themselves.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `User`");
        db.execSQL("DELETE FROM `UserActivity`");
    }

    @Override
    public UserDao userDao() {
        // Built on the first call and kept for later calls.
        if (userDao == null) {
            userDao = new UserDaoImpl(this);
        }
        return userDao;
    }

    @Override
    public UserActivityDao userActivityDao() {
        if (userActivityDao == null) {
            userActivityDao = new UserActivityDaoImpl(this);
        }
        return userActivityDao;
    }
}
