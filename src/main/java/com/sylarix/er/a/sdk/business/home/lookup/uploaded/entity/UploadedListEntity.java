package com.sylarix.er.a.sdk.business.home.lookup.uploaded.entity;

import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.WaitingUploadListEntity;

/**
 * One page of the uploaded records (已上传), the answer of getUploadedRecordInfo. Its rows have the shape of the other record lists.
 */
public class UploadedListEntity extends WaitingUploadListEntity {
}
