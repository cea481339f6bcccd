package com.sylarix.er.a.sdk.business.login.register.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

import java.util.List;

/**
 * The answer of index/getOrgList: the organisations an agent may register under. Nothing in the app
 * calls it.
 */
public class OrgListDataRegister extends CommonEntity {
    private List<DataBean> data;

    public static class DataBean {
        private String orgCode;
        private String orgName;
    }
}
