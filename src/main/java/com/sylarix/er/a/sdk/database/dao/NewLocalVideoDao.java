/*
 * Room data access interface for NewLocalVideoEntity rows, covering reads of all rows or one row
 * by recordNo, along with insert, delete and update.
 */
package com.sylarix.er.a.sdk.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;

import java.util.List;

@Dao
public interface NewLocalVideoDao {

    @Query("SELECT * FROM NewLocalVideoEntity")
    List<NewLocalVideoEntity> selectAll();

    /**
     * Returns null when no row has the given recordNo.
     */
    @Query("SELECT * FROM NewLocalVideoEntity WHERE recordNo = (:recordNo)")
    NewLocalVideoEntity selectByRecordNo(String recordNo);

    /**
     * REPLACE means an incoming row whose key already exists overwrites the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(NewLocalVideoEntity... reports);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOne(NewLocalVideoEntity report);

    /**
     * Room matches the row to delete by the entity's primary key. Update also matches by primary
     * key and changes only rows that already exist.
     */
    @Delete
    void delete(NewLocalVideoEntity report);

    @Update
    void update(NewLocalVideoEntity... reports);
}
