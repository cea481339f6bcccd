/*
 * Forwards a page request for the uploaded list to the model and routes the outcome to the view.
 * The parsed UploadedListEntity goes to onUploadedSuccess; a failure calls onUploadedFail and
 * drops the exception.
 */
package com.sylarix.er.a.sdk.business.home.lookup.uploaded;

import com.sylarix.er.a.sdk.base.BasePresenter;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.lookup.uploaded.entity.UploadedListEntity;

public class UploadedPresenter extends BasePresenter<UploadedView, UploadedModel> {

    public void getUploadedListInfo(String pageNo) {
        mModel.getUploadedListInfo(pageNo, new DealResponseInterface<UploadedListEntity>() {
            @Override
            public void dealSuccess(UploadedListEntity data) {
                mView.onUploadedSuccess(data);
            }

            @Override
            public void dealException(Throwable e) {
                mView.onUploadedFail();
            }
        });
    }
}
