/*
 * Bridges the record screen to its model: each public method passes the request to mModel with a
 * callback, and that callback reports the outcome to mView. Success carries the returned entity,
 * while failure drops the throwable and reports no detail. mModel and mView come from
 * BasePresenter, so both must be set before either method runs.
 */
package com.sylarix.er.a.sdk.business.home.lookup.additionalrecord;

import com.sylarix.er.a.sdk.base.BasePresenter;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.lookup.additionalrecord.entity.AdditionalRecordListEntity;
import com.sylarix.er.a.sdk.business.home.lookup.additionalrecord.entity.RecyclerItemDataAdditionalRecord;

/**
 * 功能: 补录查询Presenter
 */
public class AdditionalRecordPresenter extends BasePresenter<AdditionalRecordView, AdditionalRecordModel> {
    public void getAdditionalRecordListInfo(String pageNo){
        mModel.getAdditionalRecordListInfo(pageNo, new DealResponseInterface<AdditionalRecordListEntity>() {
            @Override
            public void dealSuccess(AdditionalRecordListEntity data) {
                mView.onAdditionalRecordSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onAdditionalRecordFail();
            }
        });
    }

    /**
     * Only the record number goes to the model, but the whole item is captured by the callback and
     * handed back on success, so the view knows which row was deleted.
     */
    public void deletePolicy(RecyclerItemDataAdditionalRecord item){
        mModel.deletePolicy(item.getRecordNo(), new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onDeletePolicySuccess(data,item);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onDeletePolicyFail();
            }
        });
    }
}
