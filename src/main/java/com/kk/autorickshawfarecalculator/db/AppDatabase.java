/*
 * Room database whose only DAO is the one used for trip records.
 */
package com.kk.autorickshawfarecalculator.db;

import app.fare.FareRecordDao;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract FareRecordDao tripDao();
}
