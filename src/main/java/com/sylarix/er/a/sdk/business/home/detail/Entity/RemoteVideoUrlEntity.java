package com.sylarix.er.a.sdk.business.home.detail.Entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of appGetRemotelyUrlController/getRemotelyUrl: where a record's video can be played.
 */
public class RemoteVideoUrlEntity extends CommonEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String videoUrl; //视频地址

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
