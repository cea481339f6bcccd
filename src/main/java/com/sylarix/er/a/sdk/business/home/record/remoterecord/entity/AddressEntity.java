package com.sylarix.er.a.sdk.business.home.record.remoterecord.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

import java.util.List;

/**
 * The answer of index/getGPSInfo: where each remote customer of the room is.
 */
public class AddressEntity extends CommonEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String userId;
        private String role; //2 投保人 3 被保人
        private String location;

        public String getUserId() {
            return userId;
        }

        public String getRole() {
            return role;
        }

        public String getLocation() {
            return location;
        }
    }
}
