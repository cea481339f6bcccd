/*
 * Holds the data for one row of a waiting-upload list: record identity, customer, record type,
 * sizes and status text, plus two view-state fields (the arrow tag and the checkbox state) that
 * the row changes. It only stores values through getters and setters and does not compute or check
 * anything, so every field except tag and selected stays null or 0 until a caller sets it.
 */
package com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity;

import com.sylarix.er.a.sdk.base.ProguardEntity;

import java.util.ArrayList;

/**
 * RecyclerView Item数据类
 */
public class RecyclerItemDataWaitingUpload extends ProguardEntity {

    /**
     * Kept as a plain String, so no date format is enforced here; whoever fills the row decides
     * it.
     */
    private String dateTime;
    /**
     * The setter stores the caller's list itself and the getter returns that same reference, so
     * later changes to that list show up in this row.
     */
    private ArrayList<String> businessNumbers;          //存放业务号
    /**
     * Only the setter changes this value; the class does not restrict it to any set of words.
     */
    private String tag = "down";                        //描述箭头方向,默认向下
    private boolean selected = false;                   //描述checkbox状态
    private String customerName;                        //客户姓名
    private int recordMode;                             //录制模式
    private String recordNo;                            //录制记录编号
    private String recordType;                          //录制类型
    private String subRecordType;                       //录制子类型
    /**
     * Sizes are Strings rather than numbers, so any unit or formatting comes with the value that
     * is set.
     */
    private String fileSize;                            //文件大小
    private String modeType;     //模式类型
    private String busiNo;      //业务号
    private String recordSize; //视频录制总大小
    /**
     * A String, not a boolean, so callers must compare its text to decide whether cancelling is
     * allowed.
     */
    private String isCancel; //是否允许撤单
    private String recordStatusName; //录制状态名称


    public String getDateTime() {
        return dateTime;
    }

    public ArrayList<String> getBusinessNumbers() {
        return businessNumbers;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setBusinessNumbers(ArrayList<String> businessNumbers) {
        this.businessNumbers = businessNumbers;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    /**
     * Returns 0 until setRecordMode is called, because int fields start at zero.
     */
    public int getRecordMode() {
        return recordMode;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getModeType() {
        return modeType;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }

    public String getBusiNo() {
        return busiNo;
    }

    public void setBusiNo(String busiNo) {
        this.busiNo = busiNo;
    }

    public String getRecordSize() {
        return recordSize;
    }

    public void setRecordSize(String recordSize) {
        this.recordSize = recordSize;
    }

    public String getIsCancel() {
        return isCancel;
    }

    /**
     * The parameter is named cancel but it is assigned to the isCancel field.
     */
    public void setIsCancel(String cancel) {
        isCancel = cancel;
    }

    public String getRecordStatusName() {
        return recordStatusName;
    }

    public void setRecordStatusName(String recordStatusName) {
        this.recordStatusName = recordStatusName;
    }

}
