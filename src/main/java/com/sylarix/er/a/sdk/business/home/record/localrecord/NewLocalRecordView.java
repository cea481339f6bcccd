/*
 * Defines the callbacks NewLocalRecordPresenter uses to report each server request back to the
 * recording screen. Every request has a success method that receives the parsed entity and a fail
 * method that receives nothing, with one exception: uploadErrorVideoInfo has no pair here.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord;

import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.RecordFinishEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignPicEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignStateEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.TimeEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.WarmTipsEntity;

public interface NewLocalRecordView {

    void onServerTimeSuccess(TimeEntity data);

    /**
     * Called when getServerTime fails. The error cause is not passed.
     */
    void onServerTimeeFail();

    void onRecordFinishSuccess(RecordFinishEntity data);

    void onRecordFinisheFail();

    void onAuthFaceSuccess(CommonEntity data);

    void onAuthFaceFail();

    void onAuthIDCardSuccess(CommonEntity data);

    void onAuthIDCardFail();

    void ongetSignStateSuccess(SignStateEntity data);

    void ongetSignStateFail();

    /**
     * Answers postReadFile.
     */
    void onfileReadNotifySuccess(CommonEntity data);

    void onfileReadNotifyFail();

    /**
     * Answers getSignImage with the parsed SignPicEntity.
     */
    void ongetSignPicSuccess(SignPicEntity data);

    void ongetSignPicFail();

    void onGetWarmTipsSuccess(WarmTipsEntity data);

    void onGetWarmTipsFail();

    /**
     * Answers getStartStatePort, and the onfileBackState pair answers getBackStatePort.
     */
    void onfileStartStateSuccess(CommonEntity data);

    void onfileStartStateFail();

    void onfileBackStateSuccess(CommonEntity data);

    void onfileBackStateFail();

    void onSignatureStateSuccess(CommonEntity data);

    void onSignatureStateFail();
}
