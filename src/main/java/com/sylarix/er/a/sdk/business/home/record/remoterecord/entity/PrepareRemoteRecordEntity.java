/*
 * Reads the reply that opens a remote recording: the room id to join, plus the title, SMS text,
 * QR-code address, hash code, mini-program id and edition sign handed on to the customer. All
 * seven values are strings exposed by getters only, so the reply is their only source.
 */
package com.sylarix.er.a.sdk.business.home.record.remoterecord.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of index/readyForLongRange: the video room of a remote recording and what is shared
 * with the customer.
 */
public class PrepareRemoteRecordEntity extends CommonEntity {
    /**
     * Nothing here sets it, so it is null when the reply lacks a data object, and every value
     * below sits behind that check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String roomId;
        private String title;
        private String smsContent;
        private String masterQrUrl;
        private String masterHashCode;
        private String wxminiId;
        private String editionSign;

        public String getRoomId() {
            return roomId;
        }

        public String getTitle() {
            return title;
        }

        public String getSmsContent() {
            return smsContent;
        }

        public String getMasterQrUrl() {
            return masterQrUrl;
        }

        public String getMasterHashCode() {
            return masterHashCode;
        }

        public String getWxminiId() {
            return wxminiId;
        }

        public String getEditionSign() {
            return editionSign;
        }
    }
}
