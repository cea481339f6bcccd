package com.sylarix.er.a.sdk.business.home.lookup.attachments.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

import java.util.List;

/**
 * The answer of attachInfo/findList: the image files kept for a business number. Nothing in the app
 * calls it.
 */
public class AttachInfoImageListEntity extends CommonEntity {
    private List<DataBean> data;

    public static class DataBean {
        private String attachType; //影像类型
        private String attachName; //影像名称
        private String cloudPath; //影像地址
    }
}
