package com.tencent.cos.xml.model;

/**
 * Stand-in for Tencent COS's request (the COS SDK is not served): the bucket and the object's
 * path in it.
 */
public abstract class CosXmlRequest {
    private final String bucket;
    private final String cosPath;

    protected CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    @Override
    public String toString() {
        return bucket + "/" + cosPath;
    }
}
