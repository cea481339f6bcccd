package com.sylarix.er.a.sdk.business.login.register.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of index/register: the new agent's user id. Nothing in the app calls it.
 */
public class RegisterSuccessData extends CommonEntity {
    private DataBean data;

    public static class DataBean {
        private String userId;
    }
}
