/*
 * Maps one page of a record list into a data object whose recordList holds one RecordListBean per
 * recording. Each row carries the recording's identifiers (record number, business number, policy
 * number), its type and subtype codes, how it was recorded, the people involved, its size and its
 * status. Every field is only read through getters, so the reply is the only source of a value.
 * Nothing here sorts, filters or converts the rows; the list keeps the order the reply gives.
 */
package com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

import java.util.List;

/**
 * One page of a record list: the answer of getWaitUploadRecordInfo (待上传) and of getWaitRecordInfo,
 * and the shape of the 待补录 and 已上传 lists as well.
 */
public class WaitingUploadListEntity extends CommonEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stays null when the reply has no recordList, so a caller must handle both null and an
         * empty list before showing a page.
         */
        private List<RecordListBean> recordList;

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        public static class RecordListBean {
            /**
             * Kept as the server's text and never parsed here, so its format and any ordering by
             * date depend on the reply alone.
             */
            private String recordDate; //录制时间
            private String recordNo; //录制流水号
            private String busiNo; //业务号
            private String recordType; //NB / POS
            private String subRecordType; //NB / NS / CP / CM
            /**
             * The only numeric field of the row: when the reply omits it, it stays at 0, which is
             * neither of the two listed values, while newModeType carries the mode as a text code.
             */
            private int modeType; //1 本地 2 远程
            private String recordSize; //视频大小
            private String appntName; //投保人
            private String customerName; //客户
            private String customerNo; //客户号
            private String contNo; //保单号
            private String newModeType; //LC / RC
            private String isCancel; //Y 可撤单
            /**
             * recordStatus is the code and recordStatusName the text to show; the name comes from
             * the reply and is not derived from the code, so the two can differ if the server
             * sends them so.
             */
            private String recordStatus; //录制状态
            private String recordStatusName; //录制状态名称

            public String getRecordDate() {
                return recordDate;
            }

            public String getRecordNo() {
                return recordNo;
            }

            public String getBusiNo() {
                return busiNo;
            }

            public String getRecordType() {
                return recordType;
            }

            public String getSubRecordType() {
                return subRecordType;
            }

            public int getModeType() {
                return modeType;
            }

            public String getRecordSize() {
                return recordSize;
            }

            public String getAppntName() {
                return appntName;
            }

            public String getCustomerName() {
                return customerName;
            }

            public String getCustomerNo() {
                return customerNo;
            }

            public String getContNo() {
                return contNo;
            }

            public String getNewModeType() {
                return newModeType;
            }

            public String getIsCancel() {
                return isCancel;
            }

            public String getRecordStatus() {
                return recordStatus;
            }

            public String getRecordStatusName() {
                return recordStatusName;
            }
        }
    }
}
