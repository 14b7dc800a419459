/*
 * Lazily builds one Room database stored in the file "InAppBilling" and reuses it on later calls;
 * clearInstance drops the reference, so the next getInstance builds a new one.
 */
package com.lorvono.easy.click.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lorvono.easy.click.billing.BillingDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context, AppDatabase.class, "InAppBilling")
                    .build();

        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public abstract BillingDao billingDao();
}
