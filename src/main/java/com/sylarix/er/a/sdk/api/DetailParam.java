/*
 * Holds the parameters for one detail request: a job number, an application number, whether the
 * item is a supplementary record, and a token with its expiry time, each read and set through
 * plain accessors.
 */
package com.sylarix.er.a.sdk.api;

/**
 * @Description: 详情参数实体类
 */
public class DetailParam {

     private String busiNo;//作业号
     private String recordNo;//投保单号
     private boolean isAdditional;//是否是补录件
     public String token;//令牌号
     public String sessionTime;//令牌号有效期


     public String getToken() {
          return token;
     }

     public void setToken(String token) {
          this.token = token;
     }

     public String getSessionTime() {
          return sessionTime;
     }

     public void setSessionTime(String sessionTime) {
          this.sessionTime = sessionTime;
     }

     /**
      * This setter and setIsAdditional below both write the same isAdditional field, so either
      * name sets the flag.
      */
     public void setAdditional(boolean additional) {
          isAdditional = additional;
     }

    public String getBusiNo() {
        return busiNo;
    }

    public void setBusiNo(String busiNo) {
        this.busiNo = busiNo;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public boolean isAdditional() {
        return isAdditional;
    }

    public void setIsAdditional(boolean isAdditional) {
        this.isAdditional = isAdditional;
    }
}
