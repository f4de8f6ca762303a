package com.fenlelin.telegramPro.adManager.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.limiter.data.UserActivityDao;
import app.limiter.data.UserDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The click limiter's Room database: the User row with its block counter and block time, and the
 * UserActivity rows of recorded ad clicks. Its queries run on executor, off the main thread.
 */
public abstract class AppDatabase extends RoomDatabase {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static volatile AppDatabase instance;

    public abstract UserDao userDao();

    public abstract UserActivityDao userActivityDao();

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "ad_limiter.db").build();
                }
            }
        }
        return instance;
    }
}
