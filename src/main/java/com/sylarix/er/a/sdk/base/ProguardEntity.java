/*
 * Declares an empty public class with no fields or methods.
 */
package com.sylarix.er.a.sdk.base;

public class ProguardEntity {
}
