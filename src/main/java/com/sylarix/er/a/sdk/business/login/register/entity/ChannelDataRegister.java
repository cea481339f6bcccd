package com.sylarix.er.a.sdk.business.login.register.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

import java.util.List;

/**
 * The answer of index/getDict for the sales channels offered at registration. Nothing in the app
 * calls it.
 */
public class ChannelDataRegister extends CommonEntity {
    private DataBean data;

    public static class DataBean {
        private List<DictListBean> dictList;

        public static class DictListBean {
            private String code;
            private String display;
        }
    }
}
