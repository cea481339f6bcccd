/*
 * Room stores each local recording as one row of the NewLocalVideoEntity table, keyed by recordNo,
 * with string columns for the recording's type, length, name, local path and check outcomes. The
 * recording's per-node data, a list of NewLocalWordEntity, gets no table of its own:
 * NewLocalWordEntityConverter turns the whole list into one column value and back. Every field is
 * private and reached through a getter and setter pair, which is how Room reads and fills the row.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.sylarix.er.a.sdk.base.ProguardEntity;
import com.sylarix.er.a.sdk.database.converter.NewLocalWordEntityConverter;

import java.util.List;

/**
 * Room takes column names from the field names, so renaming, adding or removing a field here
 * changes the table schema.
 */
@Entity(tableName = "NewLocalVideoEntity")
public class NewLocalVideoEntity extends ProguardEntity {

    /**
     * recordNo is the only key and must be non-null. An insert that reuses a stored recordNo
     * collides with that row, and the DAO's conflict strategy decides what happens.
     */
    @PrimaryKey
    @NonNull
    private String recordNo;                                   //录制流水号

    private String recordType;                   //录制类型
    private String subRecordType;                //子录制类型
    private String timeLength;
    private String videoName;
    private String videoType;
    private String videoLocalPath;

    private String cameraVersion;                //相机版本
    private String personsOnScreen;              //录制当前画面出现的人员
    /**
     * aiCheckResult and aiCheckDesc start as null, but faceVCheck and faceVCheckDesc below start
     * as empty strings, so code reading them must handle both forms of "no result".
     */
    private String aiCheckResult;
    private String aiCheckDesc;
    private String faceVCheck = "";
    private String faceVCheckDesc = "";
    /**
     * The whole list is written as a single column value. The nested word fields cannot be queried
     * as columns, and any change to NewLocalWordEntity changes what this column holds.
     */
    @TypeConverters(NewLocalWordEntityConverter.class)
    private List<NewLocalWordEntity> newLocalWordEntityList;

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getSubRecordType() {
        return subRecordType;
    }

    public void setSubRecordType(String subRecordType) {
        this.subRecordType = subRecordType;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public String getCameraVersion() {
        return cameraVersion;
    }

    public void setCameraVersion(String cameraVersion) {
        this.cameraVersion = cameraVersion;
    }

    public String getPersonsOnScreen() {
        return personsOnScreen;
    }

    public void setPersonsOnScreen(String personsOnScreen) {
        this.personsOnScreen = personsOnScreen;
    }

    public String getAiCheckResult() {
        return aiCheckResult;
    }

    public void setAiCheckResult(String aiCheckResult) {
        this.aiCheckResult = aiCheckResult;
    }

    public String getAiCheckDesc() {
        return aiCheckDesc;
    }

    public void setAiCheckDesc(String aiCheckDesc) {
        this.aiCheckDesc = aiCheckDesc;
    }

    public String getFaceVCheck() {
        return faceVCheck;
    }

    public void setFaceVCheck(String faceVCheck) {
        this.faceVCheck = faceVCheck;
    }
    public String getFaceVCheckDesc() {
        return faceVCheckDesc;
    }

    public void setFaceVCheckDesc(String faceVCheckDesc) {
        this.faceVCheckDesc = faceVCheckDesc;
    }

    public List<NewLocalWordEntity> getNewLocalWordEntityList() {
        return newLocalWordEntityList;
    }

    /**
     * The list reference is kept as given, not copied, so later changes to the caller's list also
     * show in this entity.
     */
    public void setNewLocalWordEntityList(List<NewLocalWordEntity> newLocalWordEntityList) {
        this.newLocalWordEntityList = newLocalWordEntityList;
    }
}
