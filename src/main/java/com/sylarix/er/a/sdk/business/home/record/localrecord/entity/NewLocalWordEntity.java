/*
 * Describes one node of a recording script and its check progress, kept as an element of the list
 * that NewLocalVideoEntity stores in a single column. Fields hold the node's script text, roles,
 * timing, the persons and documents it expects, and counters and flags for its checks. Five nested
 * value classes describe the items a node must show or verify. Three of them (file, policy title
 * and QR) carry their own checkResult and checkActualTimes pair, with the same "N" and "0"
 * defaults as the node. Counts, times and flags are all strings that callers must parse, and
 * qrCheckType is the only int.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord.entity;

import androidx.room.TypeConverters;

import com.sylarix.er.a.sdk.base.ProguardEntity;
import com.sylarix.er.a.sdk.database.converter.PersonsOnScreenBeanConverter;
import com.sylarix.er.a.sdk.database.converter.PolicyTitesBeanConverter;
import com.sylarix.er.a.sdk.database.converter.QrInfosBeanConverter;

import java.io.Serializable;
import java.util.List;

/**
 * The class is Serializable, and so is every nested class used as a list element. A node and its
 * list items can therefore be passed through Java serialization, provided the list implementations
 * are serializable too.
 */
public class NewLocalWordEntity extends ProguardEntity implements Serializable {

    /**
     * Repeats the owning recording's recordNo so a node can be matched to its recording on its
     * own. Nothing in this class keeps the two values in step.
     */
    private String recordNo;
    /**
     * maxSameCheckTimes has no default and starts null, while its counter currentSameCheckTimes
     * starts at "0". A caller that compares them must parse both values and handle a null limit.
     */
    private String maxSameCheckTimes;
    private String currentSameCheckTimes = "0";
    private String pointStartTime;
    private String pointEndTime;
    private String pointAiCheckTime;
    /**
     * A new node reads as not yet checked: result "N", the default description text, and "0" AI
     * check attempts, until a caller sets them.
     */
    private String pointAiCheckResult = "N";
    private String pointAiCheckResultDescription = "未检测";
    private String currentPointAiCheckTimes = "0";
    /**
     * The three flags use "N" as their default. The class only sets that default, so any other
     * value comes from callers.
     */
    private String broadcastFlag = "N";
    private String aiCheckFlag = "N";                       //是否已质检
    private String isReform = "N";                          //是否已有整改段
    private String pointId;   //节点编号
    private String pointName;                  //节点名称
    private String talkContent;                //节点内容
    private String role;                    //会话角色
    private String filetype;                //文件类型
    /**
     * Both counts start at "0", so until either one is set they compare as equal. Keep this in
     * mind in code that compares them.
     */
    private String expectPersonCount = "0"; //期望上画面的人数
    private String actualPersonCount = "0"; //实际上画面的人数
    private String sort;                     //提问次序
    private String isRead;                     //是否朗读
    private String question;                    //节点提问
    /**
     * pointQcTimes and pointMaxCheckTimes have no default and start null, unlike the attempt
     * counters above that start at "0".
     */
    private String pointQcTimes;                //质检次数
    /**
     * Defaults to "0" rather than null, so it parses as a number until a caller stores something
     * else.
     */
    private String jumpOnSuccess = "0";        //检测通过后是否允许跳转
    private String screenTips;                 //画面提示
    /**
     * checkType starts as an empty string, not null, so comparing it needs no null guard unless a
     * setter has stored null.
     */
    private String checkType = "";                  //验证类型
    private String expectedAnswer;           //期望值
    private String answerRole;              //应答角色
    private String idNO;                   //证件号码
    private String idCardName;                       //证件姓名
    private String idRole;                   //证件角色
    private String pointMaxCheckTimes;           //最大检测次数
    /**
     * As a primitive int, qrCheckType reads 0 when never set. It cannot show "absent" the way the
     * null string fields can.
     */
    private int qrCheckType;                //二维码验证类型
    /**
     * This node-level busiNum is separate from the busiNum inside each QrInfosBean, and this class
     * does not link the two.
     */
    private String busiNum;

    /**
     * Each of these three lists names its own Room converter, while fileOnScreenList and
     * signAirList below name none.
     */
    @TypeConverters(PersonsOnScreenBeanConverter.class)
    private List<PersonsOnScreen> personsOnScreenList;                //期望上画面的人员信息
    @TypeConverters(QrInfosBeanConverter.class)
    private List<QrInfosBean> qrInfos;                //二维码校验信息
    @TypeConverters(PolicyTitesBeanConverter.class)
    private List<PolicyTitlesBean> policyTitles;        //保单抬头校验信息

    private List<FileOnScreenData> fileOnScreenList;  //画面上需要出现的文件
    private List<SignAirData> signAirList;             //高拍仪签名实体类

    /**
     * This is the only constructor and it takes no arguments, so every field starts at its
     * initializer and all other values come in through setters.
     */
    public NewLocalWordEntity() {
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public String getMaxSameCheckTimes() {
        return maxSameCheckTimes;
    }

    public void setMaxSameCheckTimes(String maxSameCheckTimes) {
        this.maxSameCheckTimes = maxSameCheckTimes;
    }

    public String getCurrentSameCheckTimes() {
        return currentSameCheckTimes;
    }

    public void setCurrentSameCheckTimes(String currentSameCheckTimes) {
        this.currentSameCheckTimes = currentSameCheckTimes;
    }

    public String getPointStartTime() {
        return pointStartTime;
    }

    public void setPointStartTime(String pointStartTime) {
        this.pointStartTime = pointStartTime;
    }

    public String getPointEndTime() {
        return pointEndTime;
    }

    public void setPointEndTime(String pointEndTime) {
        this.pointEndTime = pointEndTime;
    }

    public String getPointAiCheckTime() {
        return pointAiCheckTime;
    }

    public void setPointAiCheckTime(String pointAiCheckTime) {
        this.pointAiCheckTime = pointAiCheckTime;
    }


    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getPointAiCheckResult() {
        return pointAiCheckResult;
    }

    public void setPointAiCheckResult(String pointAiCheckResult) {
        this.pointAiCheckResult = pointAiCheckResult;
    }

    public String getPointAiCheckResultDescription() {
        return pointAiCheckResultDescription;
    }

    public void setPointAiCheckResultDescription(String pointAiCheckResultDescription) {
        this.pointAiCheckResultDescription = pointAiCheckResultDescription;
    }

    public String getCurrentPointAiCheckTimes() {
        return currentPointAiCheckTimes;
    }

    public void setCurrentPointAiCheckTimes(String currentPointAiCheckTimes) {
        this.currentPointAiCheckTimes = currentPointAiCheckTimes;
    }

    public String getBroadcastFlag() {
        return broadcastFlag;
    }

    public void setBroadcastFlag(String broadcastFlag) {
        this.broadcastFlag = broadcastFlag;
    }

    public String getAiCheckFlag() {
        return aiCheckFlag;
    }

    public void setAiCheckFlag(String aiCheckFlag) {
        this.aiCheckFlag = aiCheckFlag;
    }

    public String getIsReform() {
        return isReform;
    }

    public void setIsReform(String isReform) {
        this.isReform = isReform;
    }

    public String getPointQcTimes() {
        return pointQcTimes;
    }

    public void setPointQcTimes(String pointQcTimes) {
        this.pointQcTimes = pointQcTimes;
    }

    public String getExpectPersonCount() {
        return expectPersonCount;
    }

    public void setExpectPersonCount(String expectPersonCount) {
        this.expectPersonCount = expectPersonCount;
    }

    public String getActualPersonCount() {
        return actualPersonCount;
    }

    public void setActualPersonCount(String actualPersonCount) {
        this.actualPersonCount = actualPersonCount;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getTalkContent() {
        return talkContent;
    }

    public void setTalkContent(String talkContent) {
        this.talkContent = talkContent;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<FileOnScreenData> getFileOnScreenList() {
        return fileOnScreenList;
    }

    /**
     * Stores the caller's list itself, not a copy, so items the caller adds later appear in this
     * node too.
     */
    public void setFileOnScreenList(List<FileOnScreenData> fileOnScreenList) {
        this.fileOnScreenList = fileOnScreenList;
    }

    public String getJumpOnSuccess() {
        return jumpOnSuccess;
    }

    public void setJumpOnSuccess(String jumpOnSuccess) {
        this.jumpOnSuccess = jumpOnSuccess;
    }

    public List<SignAirData> getSignAirList() {
        return signAirList;
    }

    public void setSignAirList(List<SignAirData> signAirList) {
        this.signAirList = signAirList;
    }

    public String getScreenTips() {
        return screenTips;
    }

    public void setScreenTips(String screenTips) {
        this.screenTips = screenTips;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getPointMaxCheckTimes() {
        return pointMaxCheckTimes;
    }

    public void setPointMaxCheckTimes(String pointMaxCheckTimes) {
        this.pointMaxCheckTimes = pointMaxCheckTimes;
    }

    public String getExpectedAnswer() {
        return expectedAnswer;
    }

    public void setExpectedAnswer(String expectedAnswer) {
        this.expectedAnswer = expectedAnswer;
    }

    public String getAnswerRole() {
        return answerRole;
    }

    public void setAnswerRole(String answerRole) {
        this.answerRole = answerRole;
    }

    public String getIdNO() {
        return idNO;
    }

    public void setIdNO(String idNO) {
        this.idNO = idNO;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    public String getIdRole() {
        return idRole;
    }

    public void setIdRole(String idRole) {
        this.idRole = idRole;
    }

    /**
     * A document that must appear on screen, identified by id and URL, with its own check result
     * and attempt counter starting at "N" and "0".
     */
    public static class FileOnScreenData implements Serializable{
        private String fileId;
        private String fileUrl;
        private String checkResult = "N";          //检测结果
        private String checkActualTimes = "0";       //实际检测次数

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getCheckResult() {
            return checkResult;
        }

        public void setCheckResult(String checkResult) {
            this.checkResult = checkResult;
        }

        public String getCheckActualTimes() {
            return checkActualTimes;
        }

        public void setCheckActualTimes(String checkActualTimes) {
            this.checkActualTimes = checkActualTimes;
        }
    }

    /**
     * A signature entry holding only id, role and URL. Unlike the file, policy title and QR
     * entries, it keeps no check result or attempt count.
     */
    public static class SignAirData implements Serializable{
        private String signId;
        private String signRole;
        private String signUrl;

        public String getSignId() {
            return signId;
        }

        public void setSignId(String signId) {
            this.signId = signId;
        }

        public String getSignRole() {
            return signRole;
        }

        public void setSignRole(String signRole) {
            this.signRole = signRole;
        }

        public String getSignUrl() {
            return signUrl;
        }

        public void setSignUrl(String signUrl) {
            this.signUrl = signUrl;
        }
    }

    /**
     * An expected policy title with its image URL and risk name, tracked with the same result and
     * attempt pair as the other checked items.
     */
    public static class PolicyTitlesBean implements Serializable{

        private String expectedTitle;
        private String url;
        private String riskName;

        private String checkResult = "N";          //检测结果
        private String checkActualTimes = "0";       //实际检测次数

        public String getRiskName() {
            return riskName;
        }

        public void setRiskName(String riskName) {
            this.riskName = riskName;
        }

        public String getExpectedTitle() {
            return expectedTitle;
        }

        public void setExpectedTitle(String expectedTitle) {
            this.expectedTitle = expectedTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCheckResult() {
            return checkResult;
        }

        public void setCheckResult(String checkResult) {
            this.checkResult = checkResult;
        }

        public String getCheckActualTimes() {
            return checkActualTimes;
        }

        public void setCheckActualTimes(String checkActualTimes) {
            this.checkActualTimes = checkActualTimes;
        }
    }

    public List<PolicyTitlesBean> getPolicyTitles() {
        return policyTitles;
    }

    public void setPolicyTitles(List<PolicyTitlesBean> policyTitles) {
        this.policyTitles = policyTitles;
    }

    /**
     * Returns 0 for a node whose qrCheckType was never set.
     */
    public int getQrCheckType() {
        return qrCheckType;
    }

    public void setQrCheckType(int qrCheckType) {
        this.qrCheckType = qrCheckType;
    }

    /**
     * A QR code check entry holding business number, QR type, risk and agent codes, plus its own
     * result and attempt counter.
     */
    public static class QrInfosBean implements Serializable{

        private String busiNum;
        private String qrCodeType;
        private String riskName;
        private String riskCode;
        private String agentCode;

        private String checkResult = "N";          //检测结果
        private String checkActualTimes = "0";       //实际检测次数

        public String getBusiNum() {
            return busiNum;
        }

        public void setBusiNum(String busiNum) {
            this.busiNum = busiNum;
        }

        public String getQrCodeType() {
            return qrCodeType;
        }

        public void setQrCodeType(String qrCodeType) {
            this.qrCodeType = qrCodeType;
        }

        public String getRiskName() {
            return riskName;
        }

        public void setRiskName(String riskName) {
            this.riskName = riskName;
        }

        public String getRiskCode() {
            return riskCode;
        }

        public void setRiskCode(String riskCode) {
            this.riskCode = riskCode;
        }

        public String getAgentCode() {
            return agentCode;
        }

        public void setAgentCode(String agentCode) {
            this.agentCode = agentCode;
        }

        public String getCheckResult() {
            return checkResult;
        }

        public void setCheckResult(String checkResult) {
            this.checkResult = checkResult;
        }

        public String getCheckActualTimes() {
            return checkActualTimes;
        }

        public void setCheckActualTimes(String checkActualTimes) {
            this.checkActualTimes = checkActualTimes;
        }
    }

    public String getBusiNum() {
        return busiNum;
    }

    public void setBusiNum(String busiNum) {
        this.busiNum = busiNum;
    }

    public List<QrInfosBean> getQrInfos() {
        return qrInfos;
    }

    public void setQrInfos(List<QrInfosBean> qrInfos) {
        this.qrInfos = qrInfos;
    }

    /**
     * One person expected on screen, given by role, name, sex, birthday, ID type and number, all
     * as strings. It has no check state of its own.
     */
    public static class PersonsOnScreen implements Serializable {

        private String role;
        private String name;
        private String sex;
        private String birthday;
        private String idType;
        private String idNo;

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getIdType() {
            return idType;
        }

        public void setIdType(String idType) {
            this.idType = idType;
        }

        public String getIdNo() {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }
    }

    /**
     * Returns null, not an empty list, until a list is set. The same holds for every list getter
     * in this class, since no list field has an initializer.
     */
    public List<PersonsOnScreen> getPersonsOnScreenList() {
        return personsOnScreenList;
    }

    public void setPersonsOnScreenList(List<PersonsOnScreen> personsOnScreenList) {
        this.personsOnScreenList = personsOnScreenList;
    }
}
