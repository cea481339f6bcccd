package com.sylarix.er.a.sdk.business.home.homeentity;

import com.sylarix.er.a.sdk.base.CommonEntity;

import java.util.List;

/**
 * The answer of index/getDict for type "uploadTips": the entries of that dictionary.
 */
public class IdTypeEntity extends CommonEntity {
    private DataBean data;

    public static class DataBean {
        private List<DictListBean> dictList;

        public static class DictListBean {
            private String code;
            private String display;
        }
    }
}
