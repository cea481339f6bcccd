package com.sylarix.er.a.sdk.business.home.detail.Entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of getLangSpeed/getSpeed: the speech rate for the read-out, a decimal such as "2.0".
 */
public class SpeedEntity extends CommonEntity {
    private String data;

    public String getData() {
        return data;
    }
}
