package com.sylarix.er.a.sdk.business.login.register.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

import java.util.List;

/**
 * The answer of index/getDict for the company names. Nothing in the app calls it.
 */
public class CompanyDataRegister extends CommonEntity {
    private DataBean data;

    public static class DataBean {
        private List<DictListBean> dictList;

        public static class DictListBean {
            private String code;
            private String display;
        }
    }
}
