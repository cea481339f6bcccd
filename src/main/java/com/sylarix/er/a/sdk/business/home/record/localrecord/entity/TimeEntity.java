package com.sylarix.er.a.sdk.business.home.record.localrecord.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of index/time: the server's time as yyyy-MM-dd HH:mm:ss.
 */
public class TimeEntity extends CommonEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String time;

        public String getTime() {
            return time;
        }
    }
}
