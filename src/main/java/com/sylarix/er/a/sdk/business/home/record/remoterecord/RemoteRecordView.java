/*
 * Callbacks that RemoteRecordPresenter calls with the results of the remote recording requests,
 * one success and one failure method per request. Success methods receive the response entity.
 * Failure methods carry nothing, except onGetGpsError, which gets the throwable.
 */
package com.sylarix.er.a.sdk.business.home.record.remoterecord;

import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.CheckFileEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.RecordFinishEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignStateEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.TimeEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.AddressEntity;

/**
 * Package-private, so only types in this package can implement it; it is the view type
 * RemoteRecordPresenter gives BasePresenter.
 */
interface RemoteRecordView {
    void onRecordFinishSuccess(RecordFinishEntity recordFinishEntity);

    void onRecordFinisheFail();


    void ongetSignStateSuccess(SignStateEntity signStateEntity);

    void ongetSignStateFail();

    void onQueryFileSuccess(CheckFileEntity checkFileEntity);

    void onQueryFileFail();

    void onServerTimeSuccess(TimeEntity timeEntity);

    void onServerTimeeFail();

    void onGetGpsSuccess(AddressEntity addressEntity);

    void onGetGpsError(Throwable throwable);

    /**
     * Answers postReadFile; the start-state and back-state pairs below answer getStartStatePort
     * and getBackStatePort.
     */
    void onfileReadNotifySuccess(CommonEntity commonEntity);

    void onfileReadNotifyFail();

    void onfileStartStateSuccess(CommonEntity commonEntity);

    void onfileStartStateFail();

    void onfileBackStateSuccess(CommonEntity commonEntity);

    void onfileBackStateFail();
}
