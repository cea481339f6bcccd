package com.sylarix.er.a.sdk.business.login.forget.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of index/getVerification when a password is reset: only whether the code was sent.
 * Nothing in the app calls it.
 */
public class MessageCodeForgetData extends CommonEntity {
}
