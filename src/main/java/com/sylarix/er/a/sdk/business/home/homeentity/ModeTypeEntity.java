package com.sylarix.er.a.sdk.business.home.homeentity;

import com.sylarix.er.a.sdk.base.CommonEntity;

import java.util.List;

/**
 * The answer of modeTypeList: the recording modes an order may use, each a label and a code.
 */
public class ModeTypeEntity extends CommonEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordTypeList> recordTypeList;

        public List<RecordTypeList> getRecordTypeList() {
            return recordTypeList;
        }

        public static class RecordTypeList {
            private String type; //名称
            private String code; //LC / RC

            public String getType() {
                return type;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
