package com.sylarix.er.a.sdk.base;

/**
 * A server answer with nothing besides its code and message.
 */
public class CommonEntity extends BaseEntity {
}
