package com.sylarix.er.a.sdk.business.login.register.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of index/getAgentMessage: a customer-service agent. Nothing in the app calls it.
 */
public class AgentInfoEntity extends CommonEntity {
    private DataBean data;

    public static class DataBean {
        private String agentCode;
        private String agentName;
        private String phone;
    }
}
