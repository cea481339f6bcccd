/*
 * Read-only model of the record-details answer: no class has setters, so fields are filled from
 * outside and read through getters. DataBean holds the record's identifiers and status, its mode,
 * a video address, a contract list and quality-check groups. Each ContListBean nests the
 * applicant, the insured people and the image attachments. Each QcMessageListBean holds title and
 * result pairs. DetailActivity merges the check groups into one node list and hands the contract
 * list to MoreDetailActivity.
 */
package com.sylarix.er.a.sdk.business.home.detail.Entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of appGetRecordDetails/getRecordDetails: one record, its contracts with the applicant,
 * the insured and their photos, and the quality-check messages. A contract list is put in an
 * Intent, so ContListBean and what it holds are Serializable.
 */
public class RecordDetailsEntity extends CommonEntity {
    /**
     * May be null; DetailActivity then shows "数据为空" and fills nothing.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Not Serializable; only its contract list is put into an Intent.
     */
    public static class DataBean {
        private String recordNo; //录制流水号
        /**
         * DetailActivity uses it to fetch mode types and the talk list, and sends it as "busiNo"
         * or "contNo" to the recording pages.
         */
        private String busiNo; //业务号
        /**
         * recordType and subRecordType are passed unchanged to the talk-list request and to both
         * recording pages.
         */
        private String recordType; //录制类型
        private String subRecordType; //子录制类型
        /**
         * DetailActivity does not read this; the re-record mode comes from the mode-type list
         * instead.
         */
        private String modeType; //LC 本地 / RC 远程
        private String recordStatus; //录制状态
        /**
         * The display text shown on the detail page as 录制状态.
         */
        private String recordStatusName; //录制状态名称
        private String videoUrl; //视频地址
        /**
         * Null or empty hides the more button on the detail page.
         */
        private List<ContListBean> contList; //保单列表
        /**
         * A null list gives an empty node list.
         */
        private List<QcMessageListBean> qcMessageList; //质检信息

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

        public String getModeType() {
            return modeType;
        }

        public String getRecordStatus() {
            return recordStatus;
        }

        public String getRecordStatusName() {
            return recordStatusName;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public List<ContListBean> getContList() {
            return contList;
        }

        public List<QcMessageListBean> getQcMessageList() {
            return qcMessageList;
        }

        /**
         * Serializable because the list is copied into an Intent, and serialization covers the
         * whole object graph, so the applicant, attachment and insured beans are Serializable as
         * well.
         */
        public static class ContListBean implements Serializable {
            private String contNo; //保单号
            private AppntBean appnt; //投保人
            private List<AttachListBean> attachList; //影像件, attachType 2 投保人 3 被保人
            /**
             * One contract can list several insured people, each with its own identity fields.
             */
            private List<InsuredListBean> insuredList; //被保人

            public String getContNo() {
                return contNo;
            }

            public AppntBean getAppnt() {
                return appnt;
            }

            public List<AttachListBean> getAttachList() {
                return attachList;
            }

            public List<InsuredListBean> getInsuredList() {
                return insuredList;
            }

            /**
             * Applicant identity fields, all kept as strings.
             */
            public static class AppntBean implements Serializable {
                private String appntName;
                private String appntSex; //0 男
                private String appntBirthday;
                private String appntIdTypeName;
                private String appntIdNo;
                private String appntAddress;

                public String getAppntName() {
                    return appntName;
                }

                public String getAppntSex() {
                    return appntSex;
                }

                public String getAppntBirthday() {
                    return appntBirthday;
                }

                public String getAppntIdTypeName() {
                    return appntIdTypeName;
                }

                public String getAppntIdNo() {
                    return appntIdNo;
                }

                public String getAppntAddress() {
                    return appntAddress;
                }
            }

            /**
             * One image attached to the contract; attachType says whose image it is.
             */
            public static class AttachListBean implements Serializable {
                private String attachType;
                /**
                 * Address of the stored image.
                 */
                private String cloudPath;

                public String getAttachType() {
                    return attachType;
                }

                public String getCloudPath() {
                    return cloudPath;
                }
            }

            public static class InsuredListBean implements Serializable {
                private String insuredName;
                private String insuredSex; //0 男
                private String insuredBirthday;
                private String insuredIdTypeName;
                private String insuredIdNo;
                private String insuredAddress;

                public String getInsuredName() {
                    return insuredName;
                }

                public String getInsuredSex() {
                    return insuredSex;
                }

                public String getInsuredBirthday() {
                    return insuredBirthday;
                }

                public String getInsuredIdTypeName() {
                    return insuredIdTypeName;
                }

                public String getInsuredIdNo() {
                    return insuredIdNo;
                }

                public String getInsuredAddress() {
                    return insuredAddress;
                }
            }
        }

        /**
         * Not Serializable; used only within DetailActivity.
         */
        public static class QcMessageListBean {
            private List<MessagesBean> messages;

            public List<MessagesBean> getMessages() {
                return messages;
            }

            /**
             * One check node; DetailActivity hands these to DetailNodeAdapter in their list order.
             */
            public static class MessagesBean {
                private String title; //节点
                private String information; //质检结果

                public String getTitle() {
                    return title;
                }

                public String getInformation() {
                    return information;
                }
            }
        }
    }
}
