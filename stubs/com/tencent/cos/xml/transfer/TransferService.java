package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.object.PutObjectRequest;

/**
 * Stand-in for Tencent COS's transfer manager (the COS SDK is not served, and its service can't be
 * reached): each upload is a COSUploadTask into the local store that COSUploadTask describes.
 */
public class TransferService {
    private final CosXmlService service;

    public TransferService(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    public COSUploadTask upload(PutObjectRequest request) {
        return new COSUploadTask(service, request);
    }
}
