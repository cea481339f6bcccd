/*
 * Stores and loads NewLocalVideoEntity records in the SQLite table NewLocalVideoEntity through
 * Room, mapping fourteen columns to the entity's getters and setters. The constructor builds three
 * statement adapters over the one RoomDatabase: an insert that replaces on conflict, a delete
 * matched on recordNo, and an update that rewrites every column of the row matched by recordNo.
 * Each write method wraps its adapter call in a transaction that commits only if the call returns
 * normally. The two reads run a SELECT, look up column positions by name and copy each row into a
 * new entity. Thirteen columns hold plain strings, with null kept as SQL NULL, and the word list
 * travels as one string column through NewLocalWordEntityConverter.converter on the way in and
 * revert on the way out.
 */
package com.sylarix.er.a.sdk.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.database.converter.NewLocalWordEntityConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements NewLocalVideoDao over a single RoomDatabase. The write adapters are built once in the
 * constructor and reused by every write call, while each read builds and releases its own query
 * statement per call.
 */
@SuppressWarnings("unchecked")
public final class NewLocalVideoDao_Impl implements NewLocalVideoDao {
  /**
   * Database handle shared by the three adapters and both queries; every transaction and cursor in
   * this class is opened on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole rows with INSERT OR REPLACE, so an entity that clashes with an existing row's key
   * replaces that row instead of failing. recordNo is the column the delete and update statements
   * match on.
   */
  private final EntityInsertionAdapter<NewLocalVideoEntity> __insertionAdapterOfNewLocalVideoEntity;

  /**
   * Deletes by recordNo alone; the other fields of the passed entity play no part in which row
   * goes.
   */
  private final EntityDeletionOrUpdateAdapter<NewLocalVideoEntity> __deletionAdapterOfNewLocalVideoEntity;

  /**
   * Rewrites every column of the row whose recordNo equals the entity's recordNo.
   */
  private final EntityDeletionOrUpdateAdapter<NewLocalVideoEntity> __updateAdapterOfNewLocalVideoEntity;

  /**
   * Each adapter pairs one SQL statement with a bind method that fills its placeholders from an
   * entity, and the write methods below hand entities to these adapters.
   */
  public NewLocalVideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewLocalVideoEntity = new EntityInsertionAdapter<NewLocalVideoEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list and the fourteen placeholders must stay in the same order as the bind
        // indices below. Column n takes the value bound at index n, so adding or moving a column
        // means renumbering every later bind in both this adapter and the update adapter.
        return "INSERT OR REPLACE INTO `NewLocalVideoEntity` (`recordNo`,`recordType`,`subRecordType`,`timeLength`,`videoName`,`videoType`,`videoLocalPath`,`cameraVersion`,`personsOnScreen`,`aiCheckResult`,`aiCheckDesc`,`faceVCheck`,`faceVCheckDesc`,`newLocalWordEntityList`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewLocalVideoEntity value) {
        // Every string field follows the same pattern: a null getter result is bound as SQL NULL
        // and anything else as text, so a null field is stored as NULL and comes back as null from
        // the reads.
        if (value.getRecordNo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecordNo());
        }
        if (value.getRecordType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecordType());
        }
        if (value.getSubRecordType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubRecordType());
        }
        if (value.getTimeLength() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTimeLength());
        }
        if (value.getVideoName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideoName());
        }
        if (value.getVideoType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVideoType());
        }
        if (value.getVideoLocalPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVideoLocalPath());
        }
        if (value.getCameraVersion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCameraVersion());
        }
        if (value.getPersonsOnScreen() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPersonsOnScreen());
        }
        if (value.getAiCheckResult() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAiCheckResult());
        }
        if (value.getAiCheckDesc() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAiCheckDesc());
        }
        if (value.getFaceVCheck() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFaceVCheck());
        }
        if (value.getFaceVCheckDesc() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFaceVCheckDesc());
        }
        String _tmp;
        // The word list has no column type of its own. The converter turns it into one string, and
        // whatever it returns, including null, is what lands in column 14; the reads must use the
        // matching revert call for the list to come back.
        _tmp = NewLocalWordEntityConverter.converter(value.getNewLocalWordEntityList());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
      }
    };
    this.__deletionAdapterOfNewLocalVideoEntity = new EntityDeletionOrUpdateAdapter<NewLocalVideoEntity>(__db) {
      @Override
      public String createQuery() {
        // Only recordNo is bound. If it is null the condition becomes recordNo = NULL, which SQL
        // never treats as true, so no row is removed and no error is raised.
        return "DELETE FROM `NewLocalVideoEntity` WHERE `recordNo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewLocalVideoEntity value) {
        if (value.getRecordNo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecordNo());
        }
      }
    };
    this.__updateAdapterOfNewLocalVideoEntity = new EntityDeletionOrUpdateAdapter<NewLocalVideoEntity>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders: fourteen for the SET list in the same order as the insert, plus
        // one for the WHERE key. OR ABORT makes a constraint violation fail the statement, and the
        // resulting exception skips setTransactionSuccessful in update, so the whole batch rolls
        // back. Because SET recordNo and WHERE recordNo both take the entity's own recordNo, this
        // statement cannot change a row's key; an entity carrying a new recordNo simply matches no
        // row.
        return "UPDATE OR ABORT `NewLocalVideoEntity` SET `recordNo` = ?,`recordType` = ?,`subRecordType` = ?,`timeLength` = ?,`videoName` = ?,`videoType` = ?,`videoLocalPath` = ?,`cameraVersion` = ?,`personsOnScreen` = ?,`aiCheckResult` = ?,`aiCheckDesc` = ?,`faceVCheck` = ?,`faceVCheckDesc` = ?,`newLocalWordEntityList` = ? WHERE `recordNo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewLocalVideoEntity value) {
        if (value.getRecordNo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecordNo());
        }
        if (value.getRecordType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecordType());
        }
        if (value.getSubRecordType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubRecordType());
        }
        if (value.getTimeLength() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTimeLength());
        }
        if (value.getVideoName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideoName());
        }
        if (value.getVideoType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVideoType());
        }
        if (value.getVideoLocalPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVideoLocalPath());
        }
        if (value.getCameraVersion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCameraVersion());
        }
        if (value.getPersonsOnScreen() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPersonsOnScreen());
        }
        if (value.getAiCheckResult() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAiCheckResult());
        }
        if (value.getAiCheckDesc() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAiCheckDesc());
        }
        if (value.getFaceVCheck() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFaceVCheck());
        }
        if (value.getFaceVCheckDesc() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFaceVCheckDesc());
        }
        String _tmp;
        // Same conversion as the insert, so a row written by either path holds the word list in
        // the same string form.
        _tmp = NewLocalWordEntityConverter.converter(value.getNewLocalWordEntityList());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
        // Index 15 feeds the WHERE clause and repeats the value at index 1. A null recordNo here
        // matches no row, so that entity updates nothing.
        if (value.getRecordNo() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRecordNo());
        }
      }
    };
  }

  /**
   * Checks the caller is not inside a suspending transaction, then runs the insert inside a
   * transaction. If insert throws, setTransactionSuccessful is skipped and endTransaction in the
   * finally block rolls the change back.
   */
  @Override
  public void insertOne(NewLocalVideoEntity newLocalVideoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewLocalVideoEntity.insert(newLocalVideoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All entities are written inside one transaction, so a failure on any of them commits none. An
   * empty argument list inserts nothing and just opens and closes an empty transaction. Two
   * entities with the same recordNo in one call both pass through REPLACE, so the later one's row
   * is the one left.
   */
  @Override
  public void insertAll(NewLocalVideoEntity... newLocalVideoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewLocalVideoEntity.insert(newLocalVideoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The count of removed rows that handle reports is dropped, so callers cannot tell whether a
   * matching row existed.
   */
  @Override
  public void delete(NewLocalVideoEntity newLocalVideoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNewLocalVideoEntity.handle(newLocalVideoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Each entity is applied in turn within one transaction. Entities whose recordNo matches no row
   * change nothing, and an exception from any of them rolls back the updates already made in this
   * call.
   */
  @Override
  public void update(NewLocalVideoEntity... newLocalVideoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNewLocalVideoEntity.handleMultiple(newLocalVideoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NewLocalVideoEntity> selectAll() {
    // No ORDER BY, so the list order is whatever SQLite returns and should not be relied on.
    final String _sql = "SELECT * FROM NewLocalVideoEntity";
    // Takes a statement with zero arguments from Room's pool; it must be released, which the
    // finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before the loop, so the mapping does not depend
      // on the table's column order. A missing column throws here, before any row is read.
      final int _cursorIndexOfRecordNo = CursorUtil.getColumnIndexOrThrow(_cursor, "recordNo");
      final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "recordType");
      final int _cursorIndexOfSubRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "subRecordType");
      final int _cursorIndexOfTimeLength = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLength");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
      final int _cursorIndexOfVideoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLocalPath");
      final int _cursorIndexOfCameraVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraVersion");
      final int _cursorIndexOfPersonsOnScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "personsOnScreen");
      final int _cursorIndexOfAiCheckResult = CursorUtil.getColumnIndexOrThrow(_cursor, "aiCheckResult");
      final int _cursorIndexOfAiCheckDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "aiCheckDesc");
      final int _cursorIndexOfFaceVCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "faceVCheck");
      final int _cursorIndexOfFaceVCheckDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "faceVCheckDesc");
      final int _cursorIndexOfNewLocalWordEntityList = CursorUtil.getColumnIndexOrThrow(_cursor, "newLocalWordEntityList");
      // Sized to the row count up front so adding rows does not have to grow the list.
      final List<NewLocalVideoEntity> _result = new ArrayList<NewLocalVideoEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row in turn; an empty
      // table returns an empty list, never null.
      while(_cursor.moveToNext()) {
        final NewLocalVideoEntity _item;
        _item = new NewLocalVideoEntity();
        final String _tmpRecordNo;
        if (_cursor.isNull(_cursorIndexOfRecordNo)) {
          _tmpRecordNo = null;
        } else {
          _tmpRecordNo = _cursor.getString(_cursorIndexOfRecordNo);
        }
        _item.setRecordNo(_tmpRecordNo);
        final String _tmpRecordType;
        if (_cursor.isNull(_cursorIndexOfRecordType)) {
          _tmpRecordType = null;
        } else {
          _tmpRecordType = _cursor.getString(_cursorIndexOfRecordType);
        }
        _item.setRecordType(_tmpRecordType);
        final String _tmpSubRecordType;
        if (_cursor.isNull(_cursorIndexOfSubRecordType)) {
          _tmpSubRecordType = null;
        } else {
          _tmpSubRecordType = _cursor.getString(_cursorIndexOfSubRecordType);
        }
        _item.setSubRecordType(_tmpSubRecordType);
        final String _tmpTimeLength;
        if (_cursor.isNull(_cursorIndexOfTimeLength)) {
          _tmpTimeLength = null;
        } else {
          _tmpTimeLength = _cursor.getString(_cursorIndexOfTimeLength);
        }
        _item.setTimeLength(_tmpTimeLength);
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _item.setVideoName(_tmpVideoName);
        final String _tmpVideoType;
        if (_cursor.isNull(_cursorIndexOfVideoType)) {
          _tmpVideoType = null;
        } else {
          _tmpVideoType = _cursor.getString(_cursorIndexOfVideoType);
        }
        _item.setVideoType(_tmpVideoType);
        final String _tmpVideoLocalPath;
        if (_cursor.isNull(_cursorIndexOfVideoLocalPath)) {
          _tmpVideoLocalPath = null;
        } else {
          _tmpVideoLocalPath = _cursor.getString(_cursorIndexOfVideoLocalPath);
        }
        _item.setVideoLocalPath(_tmpVideoLocalPath);
        final String _tmpCameraVersion;
        if (_cursor.isNull(_cursorIndexOfCameraVersion)) {
          _tmpCameraVersion = null;
        } else {
          _tmpCameraVersion = _cursor.getString(_cursorIndexOfCameraVersion);
        }
        _item.setCameraVersion(_tmpCameraVersion);
        final String _tmpPersonsOnScreen;
        if (_cursor.isNull(_cursorIndexOfPersonsOnScreen)) {
          _tmpPersonsOnScreen = null;
        } else {
          _tmpPersonsOnScreen = _cursor.getString(_cursorIndexOfPersonsOnScreen);
        }
        _item.setPersonsOnScreen(_tmpPersonsOnScreen);
        final String _tmpAiCheckResult;
        if (_cursor.isNull(_cursorIndexOfAiCheckResult)) {
          _tmpAiCheckResult = null;
        } else {
          _tmpAiCheckResult = _cursor.getString(_cursorIndexOfAiCheckResult);
        }
        _item.setAiCheckResult(_tmpAiCheckResult);
        final String _tmpAiCheckDesc;
        if (_cursor.isNull(_cursorIndexOfAiCheckDesc)) {
          _tmpAiCheckDesc = null;
        } else {
          _tmpAiCheckDesc = _cursor.getString(_cursorIndexOfAiCheckDesc);
        }
        _item.setAiCheckDesc(_tmpAiCheckDesc);
        final String _tmpFaceVCheck;
        if (_cursor.isNull(_cursorIndexOfFaceVCheck)) {
          _tmpFaceVCheck = null;
        } else {
          _tmpFaceVCheck = _cursor.getString(_cursorIndexOfFaceVCheck);
        }
        _item.setFaceVCheck(_tmpFaceVCheck);
        final String _tmpFaceVCheckDesc;
        if (_cursor.isNull(_cursorIndexOfFaceVCheckDesc)) {
          _tmpFaceVCheckDesc = null;
        } else {
          _tmpFaceVCheckDesc = _cursor.getString(_cursorIndexOfFaceVCheckDesc);
        }
        _item.setFaceVCheckDesc(_tmpFaceVCheckDesc);
        final String _tmp;
        // The raw column string, possibly null, is handed to revert without a null check of its
        // own, so what a NULL column becomes in the entity depends entirely on the converter.
        if (_cursor.isNull(_cursorIndexOfNewLocalWordEntityList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfNewLocalWordEntityList);
        }
        final List<NewLocalWordEntity> _tmpNewLocalWordEntityList;
        _tmpNewLocalWordEntityList = NewLocalWordEntityConverter.revert(_tmp);
        _item.setNewLocalWordEntityList(_tmpNewLocalWordEntityList);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs after the return value is built and also when mapping throws, so the cursor is closed
      // and the pooled statement returned on every path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NewLocalVideoEntity selectByRecordNo(String recordNo) {
    // The parentheses around the placeholder don't change the comparison; it is a plain equality
    // on recordNo.
    final String _sql = "SELECT * FROM NewLocalVideoEntity WHERE recordNo = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null recordNo is bound as NULL, and recordNo = NULL matches nothing in SQL, so the method
    // then returns null even if a row with a null recordNo exists.
    if (recordNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recordNo);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecordNo = CursorUtil.getColumnIndexOrThrow(_cursor, "recordNo");
      final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "recordType");
      final int _cursorIndexOfSubRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "subRecordType");
      final int _cursorIndexOfTimeLength = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLength");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
      final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
      final int _cursorIndexOfVideoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLocalPath");
      final int _cursorIndexOfCameraVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraVersion");
      final int _cursorIndexOfPersonsOnScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "personsOnScreen");
      final int _cursorIndexOfAiCheckResult = CursorUtil.getColumnIndexOrThrow(_cursor, "aiCheckResult");
      final int _cursorIndexOfAiCheckDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "aiCheckDesc");
      final int _cursorIndexOfFaceVCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "faceVCheck");
      final int _cursorIndexOfFaceVCheckDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "faceVCheckDesc");
      final int _cursorIndexOfNewLocalWordEntityList = CursorUtil.getColumnIndexOrThrow(_cursor, "newLocalWordEntityList");
      final NewLocalVideoEntity _result;
      // Only the first row is read. With no match moveToFirst is false and the method returns
      // null, so callers must check for null; any further matching rows would be ignored.
      if(_cursor.moveToFirst()) {
        _result = new NewLocalVideoEntity();
        final String _tmpRecordNo;
        if (_cursor.isNull(_cursorIndexOfRecordNo)) {
          _tmpRecordNo = null;
        } else {
          _tmpRecordNo = _cursor.getString(_cursorIndexOfRecordNo);
        }
        _result.setRecordNo(_tmpRecordNo);
        final String _tmpRecordType;
        if (_cursor.isNull(_cursorIndexOfRecordType)) {
          _tmpRecordType = null;
        } else {
          _tmpRecordType = _cursor.getString(_cursorIndexOfRecordType);
        }
        _result.setRecordType(_tmpRecordType);
        final String _tmpSubRecordType;
        if (_cursor.isNull(_cursorIndexOfSubRecordType)) {
          _tmpSubRecordType = null;
        } else {
          _tmpSubRecordType = _cursor.getString(_cursorIndexOfSubRecordType);
        }
        _result.setSubRecordType(_tmpSubRecordType);
        final String _tmpTimeLength;
        if (_cursor.isNull(_cursorIndexOfTimeLength)) {
          _tmpTimeLength = null;
        } else {
          _tmpTimeLength = _cursor.getString(_cursorIndexOfTimeLength);
        }
        _result.setTimeLength(_tmpTimeLength);
        final String _tmpVideoName;
        if (_cursor.isNull(_cursorIndexOfVideoName)) {
          _tmpVideoName = null;
        } else {
          _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        }
        _result.setVideoName(_tmpVideoName);
        final String _tmpVideoType;
        if (_cursor.isNull(_cursorIndexOfVideoType)) {
          _tmpVideoType = null;
        } else {
          _tmpVideoType = _cursor.getString(_cursorIndexOfVideoType);
        }
        _result.setVideoType(_tmpVideoType);
        final String _tmpVideoLocalPath;
        if (_cursor.isNull(_cursorIndexOfVideoLocalPath)) {
          _tmpVideoLocalPath = null;
        } else {
          _tmpVideoLocalPath = _cursor.getString(_cursorIndexOfVideoLocalPath);
        }
        _result.setVideoLocalPath(_tmpVideoLocalPath);
        final String _tmpCameraVersion;
        if (_cursor.isNull(_cursorIndexOfCameraVersion)) {
          _tmpCameraVersion = null;
        } else {
          _tmpCameraVersion = _cursor.getString(_cursorIndexOfCameraVersion);
        }
        _result.setCameraVersion(_tmpCameraVersion);
        final String _tmpPersonsOnScreen;
        if (_cursor.isNull(_cursorIndexOfPersonsOnScreen)) {
          _tmpPersonsOnScreen = null;
        } else {
          _tmpPersonsOnScreen = _cursor.getString(_cursorIndexOfPersonsOnScreen);
        }
        _result.setPersonsOnScreen(_tmpPersonsOnScreen);
        final String _tmpAiCheckResult;
        if (_cursor.isNull(_cursorIndexOfAiCheckResult)) {
          _tmpAiCheckResult = null;
        } else {
          _tmpAiCheckResult = _cursor.getString(_cursorIndexOfAiCheckResult);
        }
        _result.setAiCheckResult(_tmpAiCheckResult);
        final String _tmpAiCheckDesc;
        if (_cursor.isNull(_cursorIndexOfAiCheckDesc)) {
          _tmpAiCheckDesc = null;
        } else {
          _tmpAiCheckDesc = _cursor.getString(_cursorIndexOfAiCheckDesc);
        }
        _result.setAiCheckDesc(_tmpAiCheckDesc);
        final String _tmpFaceVCheck;
        if (_cursor.isNull(_cursorIndexOfFaceVCheck)) {
          _tmpFaceVCheck = null;
        } else {
          _tmpFaceVCheck = _cursor.getString(_cursorIndexOfFaceVCheck);
        }
        _result.setFaceVCheck(_tmpFaceVCheck);
        final String _tmpFaceVCheckDesc;
        if (_cursor.isNull(_cursorIndexOfFaceVCheckDesc)) {
          _tmpFaceVCheckDesc = null;
        } else {
          _tmpFaceVCheckDesc = _cursor.getString(_cursorIndexOfFaceVCheckDesc);
        }
        _result.setFaceVCheckDesc(_tmpFaceVCheckDesc);
        final String _tmp;
        // Same read path as selectAll: the column string, null or not, goes straight to revert.
        if (_cursor.isNull(_cursorIndexOfNewLocalWordEntityList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfNewLocalWordEntityList);
        }
        final List<NewLocalWordEntity> _tmpNewLocalWordEntityList;
        _tmpNewLocalWordEntityList = NewLocalWordEntityConverter.revert(_tmp);
        _result.setNewLocalWordEntityList(_tmpNewLocalWordEntityList);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen on both the found and not-found
      // paths, and also when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports no converter classes that the database must supply for this DAO; the word-list
   * conversion is done through static calls on NewLocalWordEntityConverter instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
