package com.sylarix.er.a.sdk.business.home.lookup.attachments.entity;

/**
 * The body of attachInfo/uploadAttachInfo: one image file for a business number. Nothing in the app
 * calls it.
 */
public class UploadAttachInfoBean {
    private String busiNo; //业务号
    private String attachType; //影像类型
    private String attachName; //影像名称
    private String image; //base64
}
