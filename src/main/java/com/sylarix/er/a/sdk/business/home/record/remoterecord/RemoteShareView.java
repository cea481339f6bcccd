/*
 * Declares the callbacks the presenter uses to report each server call to the screen: one success
 * and one failure method for each of the four requests, where each success method receives the
 * parsed reply.
 */
package com.sylarix.er.a.sdk.business.home.record.remoterecord;

import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.SpeedEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.CheckSignEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.PrepareRemoteRecordEntity;

interface RemoteShareView {
    void onPrepareRemoteRecordSuccess(PrepareRemoteRecordEntity prepareRemoteRecordEntity);

    void onPrepareRemoteRecordFail();

    void onGetCheckSignSuccess(CheckSignEntity checkSignEntity);

    void onGetCheckSignFailed();

    void onGetTalkListSuccess(NewContractTalkListEntity  data);

    void onGetTalkListFail();


    void onGetSpeedSuccess(SpeedEntity data);

    void onGetSpeedFail();
}
