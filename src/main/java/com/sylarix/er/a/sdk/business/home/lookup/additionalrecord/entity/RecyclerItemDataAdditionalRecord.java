/*
 * Holds one additional-record row: business and record identifiers, customer name, date, record
 * type and subtype, status, cancel flag, size and mode. Every field is set and read through plain
 * accessors with no checks. Two fields carry list-view state rather than record data: tag starts
 * as "down" and selected starts false.
 */
package com.sylarix.er.a.sdk.business.home.lookup.additionalrecord.entity;

import com.sylarix.er.a.sdk.base.ProguardEntity;

import java.util.ArrayList;

public class RecyclerItemDataAdditionalRecord extends ProguardEntity {
    private String busiNo;
    /**
     * The setter stores whatever list it is given, null included, and the getter returns that same
     * reference.
     */
    private ArrayList<String> businessNumbers;
    private String customerName;
    private String dateTime;
    /**
     * Starts as "down". The setter accepts any string, so code reading the tag must compare it
     * against the exact values it expects.
     */
    private String tag = "down";
    /**
     * Starts false, so a newly built row begins unselected.
     */
    private boolean selected = false;
    private String recordType;
    private String subRecordType;
    private String recordStatus;
    private String recordStatusName;
    private String recordNo ;
    private String isCancel;
    private String recordSize;
    /**
     * A primitive int, so it reads 0 until set, while the String fields read null.
     */
    private int recordMode;
    public String getBusiNo() {
        return busiNo;
    }

    public void setBusiNo(String busiNo) {
        this.busiNo = busiNo;
    }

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

    public void setBusinessNumbers(ArrayList<String> businessNumbers) {
        this.businessNumbers = businessNumbers;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public String getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    public String getRecordSize() {
        return recordSize;
    }

    public void setRecordSize(String recordSize) {
        this.recordSize = recordSize;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }
}
