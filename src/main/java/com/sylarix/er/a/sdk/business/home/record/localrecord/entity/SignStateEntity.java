package com.sylarix.er.a.sdk.business.home.record.localrecord.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of getSignStatus: isSign is "" while the signature is pending, "0" signed, "1"
 * refused.
 */
public class SignStateEntity extends CommonEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String isSign;
        private String errorInfo;

        public String getIsSign() {
            return isSign;
        }

        public String getErrorInfo() {
            return errorInfo;
        }
    }
}
