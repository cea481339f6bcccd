package com.sylarix.er.a.sdk.business.home.myInfo.uploadlogs;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of logs/isupload: whether the server asks for the local logs. Nothing in the app calls
 * it.
 */
public class GetUploadLogsSignEntity extends CommonEntity {
    private DataBean data;

    public static class DataBean {
        private String isUpload; //Y 需要上传日志
    }
}
