package com.sylarix.er.a.sdk.business.login.login_entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of getUserAllInfo: the agent's profile. Nothing in the app calls it.
 */
public class UserAllInfo extends CommonEntity {
    private DataBean data;

    public static class DataBean {
        private String userId;
        private String userName;
        private String agentCode;
        private String orgCode;
        private String phone;
    }
}
