package com.sylarix.er.a.sdk.business.login.login_entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of sys/auth/login/app: the agent's token. Nothing in the app calls it.
 */
public class LoginData extends CommonEntity {
    private DataBean data;

    public static class DataBean {
        private String token;
        private String sessionTime; //令牌有效期
        private String userId;
    }
}
