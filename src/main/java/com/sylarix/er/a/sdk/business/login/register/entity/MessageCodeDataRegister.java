package com.sylarix.er.a.sdk.business.login.register.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of index/getVerification at registration: only whether the code was sent. Nothing in
 * the app calls it.
 */
public class MessageCodeDataRegister extends CommonEntity {
}
