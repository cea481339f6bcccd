/*
 * Connects the remote recording view to RemoteRecordModel. Each public method forwards its
 * arguments to the matching model method, with recordFinish calling recordFinishNotice. It passes
 * an anonymous DealResponseInterface whose entity type fixes what netRequest delivers, and routes
 * success and failure to a paired RemoteRecordView callback. mModel and mView are both taken from
 * BasePresenter. Failure callbacks carry no error, except in getGps, and uploadErrorVideoInfo
 * reports neither outcome to the view.
 */
package com.sylarix.er.a.sdk.business.home.record.remoterecord;

import com.sylarix.er.a.sdk.base.BasePresenter;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.CheckFileEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.RecordFinishEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignStateEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.TimeEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.UploadErrorVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.AddressEntity;

import java.util.List;

/**
 * 远程录像验证presenter
 */
public class RemoteRecordPresenter extends BasePresenter<RemoteRecordView, RemoteRecordModel> {

    public void recordFinish(String mModeType, String busiNo, String recordNo, String recordType, String subRecordType, String recordStartDate, String recordEndDate, String videoSize, String location) {
        // The anonymous callback fixes T of recordFinishNotice to RecordFinishEntity.
        mModel.recordFinishNotice(mModeType, busiNo, recordNo, recordType, subRecordType, recordStartDate, recordEndDate, videoSize, location, new DealResponseInterface<RecordFinishEntity>() {

            @Override
            public void dealSuccess(RecordFinishEntity entity) {
                mView.onRecordFinishSuccess(entity);
            }

            @Override
            public void dealException(Throwable e) {
                // The exception is dropped; the view only learns that the call failed.
                mView.onRecordFinisheFail();
            }
        });
    }

    public void getSignState(String signId) {
        mModel.getSignState(signId, new DealResponseInterface<SignStateEntity>() {
            @Override
            public void dealSuccess(SignStateEntity entity) {
                mView.ongetSignStateSuccess(entity);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.ongetSignStateFail();
            }
        });
    }

    public void queryFileOver(String fileId) {
        mModel.queryFileOver(fileId, new DealResponseInterface<CheckFileEntity>() {
            @Override
            public void dealSuccess(CheckFileEntity entity) {
                mView.onQueryFileSuccess(entity);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onQueryFileFail();
            }
        });
    }


    public void getServerTime() {
        mModel.getServerTime(new DealResponseInterface<TimeEntity>() {
            @Override
            public void dealSuccess(TimeEntity entity) {
                mView.onServerTimeSuccess(entity);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onServerTimeeFail();
            }
        });
    }

    public void getGps(String busiNo, String roomId, List<String> userIds) {
        mModel.getGps(busiNo, roomId, userIds, new DealResponseInterface<AddressEntity>() {
            @Override
            public void dealSuccess(AddressEntity entity) {
                mView.onGetGpsSuccess(entity);
            }

            @Override
            public void dealException(Throwable throwable) {
                // The only handler here that passes the throwable on to the view.
                mView.onGetGpsError(throwable);
            }
        });
    }

    /**
     * The model sends the argument, the ids of the files read, as "fileId".
     */
    public void postReadFile(String fileId) {
        mModel.postReadFile(fileId, new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity entity) {
                mView.onfileReadNotifySuccess(entity);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onfileReadNotifyFail();
            }
        });
    }

    public void uploadErrorVideoInfo(UploadErrorVideoEntity uploadErrorVideoEntity) {
        // Both handlers are empty: the report is sent, but neither success nor failure reaches the
        // view.
        mModel.uploadErrorVideoInfo(uploadErrorVideoEntity, new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity entity) {

            }

            @Override
            public void dealException(Throwable throwable) {

            }
        });
    }


    /**
     *@Description  录像开始上报视频状态接口
     * @param contNo 保单号
     * @param recordNo 录像号
     * @param recordType 录像类型
     * @param subRecordType 二级录像类型
     * @param mModeType 录像模式
     */
    public void getStartStatePort(String contNo, String recordNo, String recordType, String subRecordType, String mModeType,String isSelfIntroduceFlag) {
        // contNo goes on to the model, which sends it as "busiNo".
        mModel.getStartStatePort( contNo,  recordNo,  recordType,  subRecordType,  mModeType, isSelfIntroduceFlag,new DealResponseInterface<CommonEntity>(){
            @Override
            public void dealSuccess(CommonEntity entity) {
                mView.onfileStartStateSuccess(entity);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onfileStartStateFail();
            }
        });
    }


    /**
     *@Description 录像结束上报视频状态接口
     * @param contNo 保单号
     * @param recordNo 录像号
     * @param recordType 录像类型
     * @param subRecordType 二级录像类型
     * @param mModeType 录像模式
     */
    public void getBackStatePort(String contNo, String recordNo, String recordType, String subRecordType, String mModeType,String isSelfIntroduceFlag) {
        // Takes the same arguments as getStartStatePort; results go to the back-state pair of view
        // callbacks.
        mModel.getBackStatePort( contNo,  recordNo,  recordType,  subRecordType,  mModeType,isSelfIntroduceFlag, new DealResponseInterface<CommonEntity>(){
            @Override
            public void dealSuccess(CommonEntity entity) {
                mView.onfileBackStateSuccess(entity);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onfileBackStateFail();
            }
        });
    }
}
