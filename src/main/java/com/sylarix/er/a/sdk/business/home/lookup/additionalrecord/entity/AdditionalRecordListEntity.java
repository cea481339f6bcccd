package com.sylarix.er.a.sdk.business.home.lookup.additionalrecord.entity;

import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.WaitingUploadListEntity;

/**
 * One page of the records to record again (待补录), the answer of getRepairRecordInfo. Its rows have the shape of the other record lists.
 */
public class AdditionalRecordListEntity extends WaitingUploadListEntity {
}
