/*
 * Sits between the local-recording screen and NewLocalRecordModel. Each public method passes its
 * arguments unchanged to one model method with an anonymous DealResponseInterface. That callback's
 * type argument fixes the entity the model's response is parsed into. On success the callback
 * calls the matching NewLocalRecordView success method with the entity. On failure it calls the
 * matching fail method, and the Throwable is not passed on. mModel and mView come from
 * BasePresenter.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord;

import com.sylarix.er.a.sdk.base.BasePresenter;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.RecordFinishEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignPicEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignStateEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.TimeEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.UploadErrorVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.WarmTipsEntity;

public class NewLocalRecordPresenter extends BasePresenter<NewLocalRecordView, NewLocalRecordModel> {

    public void getServerTime() {
        // The TimeEntity type argument here is what binds the model's generic T for this request.
        mModel.getServerTime(new DealResponseInterface<TimeEntity>() {
            @Override
            public void dealSuccess(TimeEntity data) {
                mView.onServerTimeSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                // The failure reaches the view with no details; the throwable is dropped.
                mView.onServerTimeeFail();
            }
        });
    }

    public void recordFinish(
            String busiNo,
            String recordNo,
            String recordType,
            String subRecordType,
            String recordStartDate,
            String recordEndDate,
            String videoSize,
            String location) {
        // Forwards to recordFinishNotice, which adds the fixed mode, OS and device fields before
        // sending.
        mModel.recordFinishNotice(busiNo, recordNo, recordType, subRecordType, recordStartDate, recordEndDate, videoSize, location,
                new DealResponseInterface<RecordFinishEntity>() {
                    @Override
                    public void dealSuccess(RecordFinishEntity data) {
                        mView.onRecordFinishSuccess(data);
                    }

                    @Override
                    public void dealException(Throwable throwable) {
                        mView.onRecordFinisheFail();
                    }
                });
    }

    public void authFace(String name, String idCardNo, String aiType, String role, String busiNum, String base64) {
        // Answers arrive as a CommonEntity through onAuthFaceSuccess or onAuthFaceFail.
        mModel.authFace(name, idCardNo, aiType, role, busiNum, base64, new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onAuthFaceSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onAuthFaceFail();
            }
        });
    }

    public void authIDCard(String name, String idCardNo, String aiType, String role, String busiNum, String base64) {
        // Calls the model's authCard, which sends the same fields as authFace to a different
        // endpoint.
        mModel.authCard(name, idCardNo, aiType, role, busiNum, base64, new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onAuthIDCardSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onAuthIDCardFail();
            }
        });
    }

    public void getSignState(String signId) {
        // The server's answer is parsed into SignStateEntity and passed to ongetSignStateSuccess.
        mModel.getSignState(signId, new DealResponseInterface<SignStateEntity>() {
            @Override
            public void dealSuccess(SignStateEntity data) {
                mView.ongetSignStateSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.ongetSignStateFail();
            }
        });
    }

    /**
     * The model sends the argument, the ids of the files read, as "fileId".
     */
    public void postReadFile(String fileId) {
        mModel.postReadFile(fileId, new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onfileReadNotifySuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onfileReadNotifyFail();
            }
        });
    }

    /**
     * The argument is forwarded as the model's signId, which is sent under "signPic".
     */
    public void getSignImage(String signId) {
        // On success the parsed SignPicEntity reaches the view through ongetSignPicSuccess.
        mModel.getSignImage(signId, new DealResponseInterface<SignPicEntity>() {
            @Override
            public void dealSuccess(SignPicEntity data) {
                mView.ongetSignPicSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.ongetSignPicFail();
            }
        });
    }

    public void getWarmTips() {
        // Needs no arguments, because the model fixes the request type.
        mModel.getWarmTips(new DealResponseInterface<WarmTipsEntity>() {
            @Override
            public void dealSuccess(WarmTipsEntity data) {
                mView.onGetWarmTipsSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onGetWarmTipsFail();
            }
        });
    }

    public void uploadErrorVideoInfo(UploadErrorVideoEntity entity) {
        // Both callbacks are empty, so no view method runs after this request, whether it succeeds
        // or fails.
        mModel.uploadErrorVideoInfo(entity, new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {

            }

            @Override
            public void dealException(Throwable throwable) {

            }
        });
    }

    /**
     * 录制流程开始收集状态
     */
    public void getStartStatePort(
            String contNo,
            String recordNo,
            String recordType,
            String subRecordType,
            String mModeType,
            String isSelfIntroduceFlag) {
        // The six values keep their order when passed to the model, where contNo is sent as
        // "busiNo".
        mModel.getStartStatePort(
                contNo,
                recordNo,
                recordType,
                subRecordType,
                mModeType,
                isSelfIntroduceFlag,
                new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onfileStartStateSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onfileStartStateFail();
            }
        });
    }

    /**
     * 录制流程恢复收集状态
     */
    public void getBackStatePort(
            String contNo,
            String recordNo,
            String recordType,
            String subRecordType,
            String mModeType,
            String isSelfIntroduceFlag
    ) {
        // Same arguments and flow as getStartStatePort. Results go to the onfileBackState pair.
        mModel.getBackStatePort(
                contNo,
                recordNo,
                recordType,
                subRecordType,
                mModeType,
                isSelfIntroduceFlag,
                new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onfileBackStateSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onfileBackStateFail();
            }
        });
    }

    /**
     * 电子签名状态查询
     *
     * @param signIdString 电子签名ID
     * @param busiNo       投保单
     */
    public void getSignatureState(String signIdString, String busiNo) {
        // Both ids are forwarded. The result arrives as a CommonEntity through
        // onSignatureStateSuccess.
        mModel.getSignatureState(signIdString, busiNo, new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onSignatureStateSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onSignatureStateFail();
            }
        });
    }
}
