package com.sylarix.er.a.sdk.business.home.detail.Entity;

import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A recording's talk list: the answer of appQueryTalk/queryTalkContent, and the shape of the
 * readContent that the host hands to startRecordTask. It travels in an Intent, so it and its data
 * are Serializable (code and message, in the superclass, are not carried along).
 *
 * data.talkList holds the talk points with NewLocalWordEntity's own field names (pointId,
 * pointName, talkContent, role, sort, checkType, screenTips, expectedAnswer, answerRole,
 * idCardName, idNO, idRole, pointMaxCheckTimes, maxSameCheckTimes, fileOnScreenList, signAirList,
 * qrInfos, policyTitles, ...), so they read straight into NewLocalWordEntity; the check state
 * (pointAiCheckResult and the counters) keeps that class's defaults. Each point also carries the
 * record's recordNo and pointQcTimes, and the flags broadcastFlag, aiCheckFlag and isReform, which
 * the screens take from the first point.
 */
public class NewContractTalkListEntity extends CommonEntity implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String recordNo; //录制流水号
        private List<NewLocalWordEntity> talkList; //话术节点

        public String getRecordNo() {
            return recordNo;
        }

        public List<NewLocalWordEntity> getTalkList() {
            return talkList;
        }
    }
}
