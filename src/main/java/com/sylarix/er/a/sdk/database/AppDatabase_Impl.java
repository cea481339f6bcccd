/*
 * Implements AppDatabase for Room: createOpenHelper wires a RoomOpenHelper delegate that creates,
 * drops, opens and validates the one table, createInvalidationTracker registers that table, and
 * the DAO is built lazily once per database. Room calls these while building the database, so the
 * table definition here must stay in step with NewLocalVideoEntity; a column added there has to be
 * added both to the CREATE statement and to onValidateSchema, or opening an existing file fails
 * validation.
 */
package com.sylarix.er.a.sdk.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sylarix.er.a.sdk.database.dao.NewLocalVideoDao;
import com.sylarix.er.a.sdk.database.dao.NewLocalVideoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of AppDatabase: the schema of version 1 (the `NewLocalVideoEntity` table,
 * one TEXT column per field of NewLocalVideoEntity, keyed by `recordNo`) and its DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Passed as both identity hashes to RoomOpenHelper; Room stores it in the file and compares it
  // on open, so changing it without a version bump and migration makes an existing file fail to
  // open.
  private static final String IDENTITY_HASH = "a79c0ad0945bd8b47687515be7a2827f";

  private volatile NewLocalVideoDao _newLocalVideoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version and has to equal the version in AppDatabase's @Database
    // annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // recordNo is the primary key and the only NOT NULL column; every other field, the word
        // list included, is held as nullable TEXT in the row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewLocalVideoEntity` (`recordNo` TEXT NOT NULL, `recordType` TEXT, `subRecordType` TEXT, `timeLength` TEXT, `videoName` TEXT, `videoType` TEXT, `videoLocalPath` TEXT, `cameraVersion` TEXT, `personsOnScreen` TEXT, `aiCheckResult` TEXT, `aiCheckDesc` TEXT, `faceVCheck` TEXT, `faceVCheckDesc` TEXT, `newLocalWordEntityList` TEXT, PRIMARY KEY(`recordNo`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Reached only on a destructive migration; the loop then lets each registered callback
        // react to the dropped data.
        _db.execSQL("DROP TABLE IF EXISTS `NewLocalVideoEntity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first because the invalidation tracker initialised next works on the
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(14);
        _columns.put("recordNo", new TableInfo.Column("recordNo", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The thirteen non-key columns are nullable TEXT with no primary-key position; this list
        // must match the CREATE statement column for column, since the check compares the two.
        for (String _name : new String[] {"recordType", "subRecordType", "timeLength", "videoName", "videoType", "videoLocalPath", "cameraVersion", "personsOnScreen", "aiCheckResult", "aiCheckDesc", "faceVCheck", "faceVCheckDesc", "newLocalWordEntityList"}) {
          _columns.put(_name, new TableInfo.Column(_name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        final TableInfo _info = new TableInfo("NewLocalVideoEntity", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "NewLocalVideoEntity");
        // Any difference in column name, type, nullability or key position makes opening fail,
        // with the expected and found table descriptions in the message.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "NewLocalVideoEntity(com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the NewLocalVideoEntity table is tracked; the two empty maps mean no shadow tables and
    // no views.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "NewLocalVideoEntity");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction so the table is emptied all at once or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NewLocalVideoEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint moves the write-ahead log into the main file first; VACUUM then
      // shrinks the file, but only when no outer transaction is open, since SQLite rejects VACUUM
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NewLocalVideoDao getNewLocalVideoDao() {
    // Double-checked creation: the volatile field lets later calls skip the lock, and each
    // database keeps a single DAO.
    if (_newLocalVideoDao != null) {
      return _newLocalVideoDao;
    } else {
      synchronized(this) {
        if(_newLocalVideoDao == null) {
          _newLocalVideoDao = new NewLocalVideoDao_Impl(this);
        }
        return _newLocalVideoDao;
      }
    }
  }
}
