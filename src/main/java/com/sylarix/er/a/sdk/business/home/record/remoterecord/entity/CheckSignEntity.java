/*
 * Carries the user id, signature and SDK app id a client needs before it can enter the video room,
 * read back through getters and never set by this class.
 */
package com.sylarix.er.a.sdk.business.home.record.remoterecord.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of index/getCheckSign: the agent's credentials for the video room.
 */
public class CheckSignEntity extends CommonEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userID;
        private String userSign;
        private String sdkAppID;

        public String getUserID() {
            return userID;
        }

        public String getUserSign() {
            return userSign;
        }

        public String getSdkAppID() {
            return sdkAppID;
        }
    }
}
