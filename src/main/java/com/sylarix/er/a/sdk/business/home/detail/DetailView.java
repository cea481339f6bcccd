/*
 * Callbacks that the detail screen implements for DetailPresenter, in six success and fail pairs,
 * one pair per request. Success methods receive the parsed reply entity; fail methods take no
 * arguments, so the cause of a failure never reaches the screen.
 */
package com.sylarix.er.a.sdk.business.home.detail;

import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.RecordDetailsEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.RemoteVideoUrlEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.SpeedEntity;
import com.sylarix.er.a.sdk.business.home.homeentity.ModeTypeEntity;

public interface DetailView {

    void onRecordDetailsSuccess(RecordDetailsEntity recordDetailsEntity);

    void onRecordDetailsFail();

    void onOnlineRerecordSuccess(CommonEntity commonEntity);

    void onOnlineRerecordFail();

    void onGetRerecordTalkListSuccess(NewContractTalkListEntity newContractTalkListEntity);

    void onGetRerecordTalkListFail();

    void onGetRemoteVideoUrlSuccess(RemoteVideoUrlEntity remoteVideoUrlEntity);

    void onGetRemoteVideoUrlFail();

    /**
     * Runs once the speed reply arrives, which first waits for DetailModel to start a
     * text-to-speech engine.
     */
    void onGetSpeedSuccess(SpeedEntity speedEntity);

    void onGetSpeedFail();

    void onGetModeTypeSuccess(ModeTypeEntity modeTypeEntity);

    void onGetModeTypeFail();
}
