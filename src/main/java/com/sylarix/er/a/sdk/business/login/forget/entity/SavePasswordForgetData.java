package com.sylarix.er.a.sdk.business.login.forget.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of index/userForgetPassword: only whether the new password was saved. Nothing in the
 * app calls it.
 */
public class SavePasswordForgetData extends CommonEntity {
}
