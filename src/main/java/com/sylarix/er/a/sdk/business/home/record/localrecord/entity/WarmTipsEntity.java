package com.sylarix.er.a.sdk.business.home.record.localrecord.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

import java.util.List;

/**
 * The answer of index/getDict for type "SLHintType": the tips shown before recording, lines joined
 * by "??".
 */
public class WarmTipsEntity extends CommonEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DictListBean> dictList;

        public List<DictListBean> getDictList() {
            return dictList;
        }

        public static class DictListBean {
            private String code;
            private String display;

            public String getDisplay() {
                return display;
            }
        }
    }
}
