/*
 * Passes each detail-screen request to DetailModel and routes the reply back to one DetailView
 * callback. Every method passes its arguments unchanged to the model method of the same name,
 * together with an anonymous DealResponseInterface typed to the expected entity. On success the
 * parsed entity goes to the matching success callback; on failure the matching fail callback runs
 * and the Throwable is dropped. mModel and mView are inherited and used without checks, so both
 * must be set before any call, and mView must still be set when the reply arrives.
 */
package com.sylarix.er.a.sdk.business.home.detail;

import com.sylarix.er.a.sdk.base.BasePresenter;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.RecordDetailsEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.RemoteVideoUrlEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.SpeedEntity;
import com.sylarix.er.a.sdk.business.home.homeentity.ModeTypeEntity;

public class DetailPresenter extends BasePresenter<DetailView, DetailModel> {

    /**
     * The record number alone identifies the record; onlineRerecord and getRemoteVideoUrl send the
     * same single key.
     */
    public void getRecordDetailsInfo(String recordNo) {
        mModel.getRecordDetailsInfo(recordNo, new DealResponseInterface<RecordDetailsEntity>() {
            @Override
            public void dealSuccess(RecordDetailsEntity data) {
                mView.onRecordDetailsSuccess(data);
            }

            @Override
            public void dealException(Throwable e) {
                mView.onRecordDetailsFail();
            }
        });
    }

    public void onlineRerecord(String recordNo) {
        mModel.onlineRerecord(recordNo, new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onOnlineRerecordSuccess(data);
            }

            @Override
            public void dealException(Throwable e) {
                mView.onOnlineRerecordFail();
            }
        });
    }

    /**
     * recordType and subRecordType reach the model as given; the model adds its own fixed mode and
     * trial fields to the request.
     */
    public void getRerecordTalkListNewContract(String recordNo, String busiNo, String recordType, String subRecordType) {
        mModel.getRerecordTalkListNewContract(recordNo, busiNo, recordType, subRecordType, new DealResponseInterface<NewContractTalkListEntity>() {
            @Override
            public void dealSuccess(NewContractTalkListEntity data) {
                mView.onGetRerecordTalkListSuccess(data);
            }

            @Override
            public void dealException(Throwable e) {
                mView.onGetRerecordTalkListFail();
            }
        });
    }

    public void getRemoteVideoUrl(String recordNo) {
        mModel.getRemoteVideoUrl(recordNo, new DealResponseInterface<RemoteVideoUrlEntity>() {
            @Override
            public void dealSuccess(RemoteVideoUrlEntity data) {
                mView.onGetRemoteVideoUrlSuccess(data);
            }

            @Override
            public void dealException(Throwable e) {
                mView.onGetRemoteVideoUrlFail();
            }
        });
    }

    /**
     * speed is expected to be "9", "5" or "2", which the model maps to type "3", "2" or "1"; any
     * other value sends an empty type. The model sends the request only after a text-to-speech
     * engine has started and supplied p2, so this reply comes later than the others.
     */
    public void getSpeed(String speed) {
        mModel.getSpeed(speed, new DealResponseInterface<SpeedEntity>() {
            @Override
            public void dealSuccess(SpeedEntity data) {
                mView.onGetSpeedSuccess(data);
            }

            @Override
            public void dealException(Throwable e) {
                mView.onGetSpeedFail();
            }
        });
    }

    /**
     * Looks up by business number only; the reply type, ModeTypeEntity, comes from the home
     * package rather than the detail entities.
     */
    public void getModeTypeData(String busiNo) {
        mModel.getModeTypeData(busiNo, new DealResponseInterface<ModeTypeEntity>() {
            @Override
            public void dealSuccess(ModeTypeEntity data) {
                mView.onGetModeTypeSuccess(data);
            }

            @Override
            public void dealException(Throwable e) {
                mView.onGetModeTypeFail();
            }
        });
    }
}
