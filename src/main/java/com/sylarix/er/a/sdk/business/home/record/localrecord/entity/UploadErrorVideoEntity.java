/*
 * Bundles one recorded video's identity (policy and business number), the reporting device
 * (system, brand, model, user) and a damage verdict with its message into a mutable bean with a
 * getter and setter per field. Nothing validates or derives a value, so what a caller sets is
 * exactly what is reported.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * A report of a recorded video's health for index/collapseLogInsert, which the screens fill with
 * its setters; the server's answer reads into it too, as a CommonEntity (code and message).
 */
public class UploadErrorVideoEntity extends CommonEntity {
    private String contNo;
    private String busiNo;
    private String system;
    private String userId;
    private String phoneBrand;
    private String phoneModel;
    /**
     * Plain text with no format enforced here; the caller must set the form the server expects.
     */
    private String createDate;
    /**
     * A primitive boolean, so a report built without setDamage says false, not damaged, and
     * damageMessage then stays null unless set.
     */
    private boolean damage;
    private String damageMessage;

    public String getContNo() {
        return contNo;
    }

    public void setContNo(String contNo) {
        this.contNo = contNo;
    }

    public String getBusiNo() {
        return busiNo;
    }

    public void setBusiNo(String busiNo) {
        this.busiNo = busiNo;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isDamage() {
        return damage;
    }

    public void setDamage(boolean damage) {
        this.damage = damage;
    }

    public String getDamageMessage() {
        return damageMessage;
    }

    public void setDamageMessage(String damageMessage) {
        this.damageMessage = damageMessage;
    }
}
