package com.sylarix.er.a.sdk.business.home.record.localrecord.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of getFileStatus: "0" once the customer has read the files asked about.
 */
public class CheckFileEntity extends CommonEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String isRead;

        public String getIsRead() {
            return isRead;
        }
    }
}
