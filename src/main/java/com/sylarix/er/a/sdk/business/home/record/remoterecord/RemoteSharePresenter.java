/*
 * Connects the remote share screen to its model. Each of the four methods passes its arguments to
 * the model method of the same name with a callback. That callback sends a success to the view's
 * matching success method and any exception to its failure method. The exception itself is
 * dropped, so the view learns only that the call failed. mView and mModel are fields inherited
 * from BasePresenter.
 */
package com.sylarix.er.a.sdk.business.home.record.remoterecord;

import com.sylarix.er.a.sdk.base.BasePresenter;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.SpeedEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.CheckSignEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.PrepareRemoteRecordEntity;

public class RemoteSharePresenter extends BasePresenter<RemoteShareView, RemoteShareModel> {
    public void prepareRemoteRecord(String recordNo, String contNo, String modeType) {
        mModel.prepareRemoteRecord(recordNo, contNo, modeType, new DealResponseInterface<PrepareRemoteRecordEntity>() {
            @Override
            public void dealSuccess(PrepareRemoteRecordEntity data) {
                mView.onPrepareRemoteRecordSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onPrepareRemoteRecordFail();
            }
        });
    }

    public void getCheckSign(String contNo, String recordNo, String roomId) {
        mModel.getCheckSign(contNo, recordNo, roomId, new DealResponseInterface<CheckSignEntity>() {
            @Override
            public void dealSuccess(CheckSignEntity data) {
                mView.onGetCheckSignSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onGetCheckSignFailed();
            }
        });
    }

    /**
     * recordType carries the mode here, for example "RM", which the model sends as modeType.
     */
    public void  getTalkListNewContract(String recordNo, String busiNo, String recordType) {
        mModel.getTalkListNewContract(recordNo, busiNo, recordType, new DealResponseInterface<NewContractTalkListEntity>() {
            @Override
            public void dealSuccess(NewContractTalkListEntity  data) {
                mView.onGetTalkListSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onGetTalkListFail();
            }
        });
    }


    /**
     * The callback fires only after the model's text-to-speech engine has started up and the speed
     * request has returned.
     */
    public void getSpeed(String speed){
        mModel.getSpeed(speed, new DealResponseInterface<SpeedEntity>() {
            @Override
            public void dealSuccess(SpeedEntity data) {
                mView.onGetSpeedSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onGetSpeedFail();
            }
        });
    }
}
