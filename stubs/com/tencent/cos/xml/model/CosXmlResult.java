package com.tencent.cos.xml.model;

/**
 * Stand-in for Tencent COS's result (the COS SDK is not served); its callers read nothing from it.
 */
public class CosXmlResult {
}
