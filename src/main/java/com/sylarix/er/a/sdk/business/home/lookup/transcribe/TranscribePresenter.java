/*
 * Asks the model for one page of the waiting-upload list, filtered by a query number, and passes
 * the result to the view. Success hands over the parsed WaitingUploadListEntity. Failure calls
 * onTranscribeListFail and drops the exception.
 */
package com.sylarix.er.a.sdk.business.home.lookup.transcribe;

import com.sylarix.er.a.sdk.base.BasePresenter;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.WaitingUploadListEntity;

public class TranscribePresenter extends BasePresenter<TranscribeView, TranscribeModel> {


    public void getWaitingUploadListInfo(String pageNo,String queryNo){
        mModel.getWaitingUploadListInfo(pageNo,queryNo,new DealResponseInterface<WaitingUploadListEntity>() {
            @Override
            public void dealSuccess(WaitingUploadListEntity data) {
                mView.onTranscribeListSuccess(data);
            }

            @Override
            public void dealException(Throwable e) {
                mView.onTranscribeListFail();
            }
        });
    }
}
