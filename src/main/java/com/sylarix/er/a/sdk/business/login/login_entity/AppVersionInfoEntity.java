package com.sylarix.er.a.sdk.business.login.login_entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of index/getVersionInfo: the newest app version. Nothing in the app calls it.
 */
public class AppVersionInfoEntity extends CommonEntity {
    private DataBean data;

    public static class DataBean {
        private String versionCode;
        private String versionName;
        private String downloadUrl;
        private String updateInfo;
    }
}
