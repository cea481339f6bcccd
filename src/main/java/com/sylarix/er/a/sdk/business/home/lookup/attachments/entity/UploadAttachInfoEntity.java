package com.sylarix.er.a.sdk.business.home.lookup.attachments.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of attachInfo/uploadAttachInfo: where the image was stored. Nothing in the app calls
 * it.
 */
public class UploadAttachInfoEntity extends CommonEntity {
    private DataBean data;

    public static class DataBean {
        private String cloudPath; //影像地址
    }
}
