/*
 * Callbacks the presenter invokes when the record list loads or fails and when a delete succeeds
 * or fails. A successful delete also carries the item that was sent, so the implementer can drop
 * that exact row.
 */
package com.sylarix.er.a.sdk.business.home.lookup.additionalrecord;

import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.business.home.lookup.additionalrecord.entity.AdditionalRecordListEntity;
import com.sylarix.er.a.sdk.business.home.lookup.additionalrecord.entity.RecyclerItemDataAdditionalRecord;

/**
 * 功能: 补录查询View
 */
public interface AdditionalRecordView {
    void onAdditionalRecordSuccess(AdditionalRecordListEntity responseEntity);

    void onAdditionalRecordFail();

    void onDeletePolicySuccess(CommonEntity responseEntity, RecyclerItemDataAdditionalRecord item);

    void onDeletePolicyFail();
}
