/*
 * Holds one row of the uploaded-records list as plain mutable fields with getters and setters,
 * extending ProguardEntity. Besides the record data it carries two view-state fields, tag and
 * selected, which start as "down" and false and change only through their setters.
 */
package com.sylarix.er.a.sdk.business.home.lookup.uploaded.entity;

import com.sylarix.er.a.sdk.base.ProguardEntity;

import java.util.ArrayList;

public class RecyclerItemDataUploaded extends ProguardEntity {
    private String busiNo; // 业务单号（投保单号）
    /**
     * Stays null until setBusinessNumbers is called. The getter returns the stored reference
     * itself, so a caller that edits the returned list changes this item too.
     */
    private ArrayList<String> businessNumbers; //投保单列表
    private String customerName; // 被保人姓名
    private String recordType; // 录制类型
    private String subRecordType; // 录制子类型
    /**
     * Like state, this int reads 0 until its setter runs, so 0 cannot be told apart from "never
     * set".
     */
    private int recordMode; // 录制模式
    private String dateTime; // 录制时间
    private int state; // 上传状态
    private String recordStatus;// 录制状态
    private String recordStatusName; // 录制状态名称
    /**
     * Initialised to "down". Only setTag replaces it, and nothing in this class reads or checks
     * its value.
     */
    private String tag = "down"; // 判断是否显示下拉框的标记
    /**
     * Starts false for every new item. Only setSelected changes it.
     */
    private boolean selected = false; // 是否被选中标记
    private String recordNo; // 录制流水号
    private String recordSize; // 录制文件大小

    public ArrayList<String> getBusinessNumbers() {
        return businessNumbers;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getState() {
        return state;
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

    public String getBusiNo() {
        return busiNo;
    }

    public void setBusiNo(String busiNo) {
        this.busiNo = busiNo;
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

    /**
     * Stores the caller's list as given, with no copy, so later changes to that list show through
     * getBusinessNumbers.
     */
    public void setBusinessNumbers(ArrayList<String> businessNumbers) {
        this.businessNumbers = businessNumbers;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getRecordStatusName() {
        return recordStatusName;
    }

    public void setRecordStatusName(String recordStatusName) {
        this.recordStatusName = recordStatusName;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public String getRecordSize() {
        return recordSize;
    }

    public void setRecordSize(String recordSize) {
        this.recordSize = recordSize;
    }
};
