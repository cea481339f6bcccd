/*
 * Holds the server's reply that permits one upload to cloud storage: data carries the storage
 * region, app id, bucket name, a secret id and key pair, and the object path the file must be
 * written to. The class only exposes getters, so deserialization of the reply is the only way the
 * values get in.
 */
package com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of qcloud/getSign: the COS keys and the object path for one upload.
 */
public class ReformPersonSignEntity extends CommonEntity {
    /**
     * Nothing in this class sets it, so it stays null unless the reply carries a data object;
     * check it before reading any key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cosRegion;
        private String appId;
        private String bucketName;
        private String cloudSecretId;
        private String cloudSecretKey;
        private String filePath; //对象路径

        public String getCosRegion() {
            return cosRegion;
        }

        public String getAppId() {
            return appId;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getCloudSecretId() {
            return cloudSecretId;
        }

        public String getCloudSecretKey() {
            return cloudSecretKey;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
