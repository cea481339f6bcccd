/*
 * Plain holder for one recording's parameters: the token and its validity, the policy number, the
 * business, mode and work types, the location, the read-out text and the speech-speed settings.
 * Every field is a String set through a setter, with no checks or defaults, so any field left
 * unset stays null.
 */
package com.sylarix.er.a.sdk.api;

/**
 * @Description: 录制参数实体类
 */
public class RecordParam {

    private String token;//令牌号
    private String sessionTime;//令牌号有效期
    private String busiNo;//保单号
    private String busiType;//业务类型
    private String modeType;//模式类型
    private String location;//位置
    /**
     * "test" is the only work-mode value the field's comment names.
     */
    private String workMode;//工作模式，test 为试单
    /**
     * Per NewContractTalkListEntity, the readContent the host passes to startRecordTask has that
     * entity's talk-list shape.
     */
    private String readContent;//话术
    private String speechSpeedType;//语速类型
    private String speed;//语速

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(String sessionTime) {
        this.sessionTime = sessionTime;
    }

    public String getBusiNo() {
        return busiNo;
    }

    public void setBusiNo(String busiNo) {
        this.busiNo = busiNo;
    }

    public String getBusiType() {
        return busiType;
    }

    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }

    public String getModeType() {
        return modeType;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    public String getReadContent() {
        return readContent;
    }

    public void setReadContent(String readContent) {
        this.readContent = readContent;
    }

    public void setSpeechSpeedType(String speechSpeedType) {
        this.speechSpeedType = speechSpeedType;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
