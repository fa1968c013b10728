/*
 * Concrete Room database for a single Trip table at schema version 2. createOpenHelper wraps a
 * delegate that creates, drops, opens and validates the table in a RoomOpenHelper, then builds the
 * SQLite open helper from the supplied configuration. The invalidation tracker watches Trip,
 * clearAllTables empties and compacts the file, and tripDao lazily builds one DAO that all callers
 * share.
 */
package com.kk.autorickshawfarecalculator.db;

import app.fare.FareRecordDao;
import app.fare.TripDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Declared volatile so that the unlocked read in tripDao sees a DAO fully built by another
  // thread.
  private volatile FareRecordDao _tripDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version, so opening a file stored at another version runs migrations and
    // then validateMigration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The from and to columns are back-quoted because both words are SQL keywords, and every
        // column except id may hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Trip` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city` TEXT, `fare` TEXT, `date` INTEGER, `route` TEXT, `from` TEXT, `to` TEXT, `distance` TEXT, `duration` TEXT, `vehicleInfo` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity in Room's master table under the fixed row id 42, where a
        // later open compares it with the expected value.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"63a859c4bd70401fb131fd6225c14ecd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Trip`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Any callbacks registered on the database are told about creation only after the tables
        // above exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and change tracking is started before the registered
        // callbacks run, so those callbacks see a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // In TableInfo.Column, the boolean is the not-null flag and the last number is the
        // primary-key position, so id is the only column with position 1.
        final HashMap<String, TableInfo.Column> _columnsTrip = new HashMap<String, TableInfo.Column>(10);
        _columnsTrip.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTrip.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsTrip.put("fare", new TableInfo.Column("fare", "TEXT", false, 0));
        _columnsTrip.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        _columnsTrip.put("route", new TableInfo.Column("route", "TEXT", false, 0));
        _columnsTrip.put("from", new TableInfo.Column("from", "TEXT", false, 0));
        _columnsTrip.put("to", new TableInfo.Column("to", "TEXT", false, 0));
        _columnsTrip.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
        _columnsTrip.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
        _columnsTrip.put("vehicleInfo", new TableInfo.Column("vehicleInfo", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrip = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrip = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrip = new TableInfo("Trip", _columnsTrip, _foreignKeysTrip, _indicesTrip);
        final TableInfo _existingTrip = TableInfo.read(_db, "Trip");
        // Any difference in columns, types, nullability or keys after a migration fails the open,
        // and the message carries both layouts instead of letting the app run on a mismatched
        // table.
        if (! _infoTrip.equals(_existingTrip)) {
          throw new IllegalStateException("Migration didn't properly handle Trip(com.kk.autorickshawfarecalculator.db.Trip).\n"
                  + " Expected:\n" + _infoTrip + "\n"
                  + " Found:\n" + _existingTrip);
        }
      }
    }, "63a859c4bd70401fb131fd6225c14ecd", "986305381c2acd54c3f48470766f7130");
    // The configured name selects the database file, and the callback built above receives the
    // create, open and upgrade events for it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only Trip is tracked, so observers of queries on it are told when its rows change.
    return new InvalidationTracker(this, "Trip");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block, so a call from the main thread throws before any work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Trip`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction has ended, a full WAL checkpoint moves the deletions into the main
      // file. VACUUM, which SQLite refuses inside a transaction, then shrinks the file, but only
      // when no outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FareRecordDao tripDao() {
    // Double-checked locking: once the DAO exists, callers take the fast path without the lock,
    // and the second null check inside the lock stops two racing threads from each creating one.
    if (_tripDao != null) {
      return _tripDao;
    } else {
      synchronized(this) {
        if(_tripDao == null) {
          _tripDao = new TripDao_Impl(this);
        }
        return _tripDao;
      }
    }
  }
}
