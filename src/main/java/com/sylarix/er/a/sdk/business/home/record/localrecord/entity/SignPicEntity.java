package com.sylarix.er.a.sdk.business.home.record.localrecord.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of index/getSignPhoto: a signature's picture, a page address when type is "6",
 * otherwise a base64 image.
 */
public class SignPicEntity extends CommonEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String signPic;

        public String getType() {
            return type;
        }

        public String getSignPic() {
            return signPic;
        }
    }
}
