/*
 * Callbacks a waiting-upload screen implements to receive results: the list load, online upload,
 * local-info upload, policy deletion, signature retrieval and contract confirmation each have a
 * success and a fail method. Most callbacks also pass back the record they concern, so the screen
 * can update that item.
 */
package com.sylarix.er.a.sdk.business.home.lookup.waitingupload;

import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.RecyclerItemDataWaitingUpload;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.ReformPersonSignEntity;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.WaitingUploadListEntity;

/*
 * 待上传任务
 * */
public interface WaitingUploadView {

    /**
     * Delivers the loaded list entity. onWaitingUploadFail takes no arguments, so the failure
     * carries no details.
     */
    void onWaitingUploadSuccess(WaitingUploadListEntity entity);

    void onWaitingUploadFail();

    void onOnlineUploadSuccess(CommonEntity entity, RecyclerItemDataWaitingUpload param);

    void onOnlineUploadFail(RecyclerItemDataWaitingUpload param);

    void onLocalInfoUploadSuccess(CommonEntity entity, RecyclerItemDataWaitingUpload param);

    void onLocalInfoUploadFail(RecyclerItemDataWaitingUpload param);

    void onDeletePolicySuccess(CommonEntity entity, RecyclerItemDataWaitingUpload param);

    /**
     * Unlike the other record operations, the delete failure receives no record.
     */
    void onDeletePolicyFail();

    void onGetSignSuccess(ReformPersonSignEntity entity, RecyclerItemDataWaitingUpload param);

    void onGetSignFail(RecyclerItemDataWaitingUpload param);

    void onGetContConfirmSuccess(CommonEntity entity, RecyclerItemDataWaitingUpload param);

    void onCetContConfirmFail(RecyclerItemDataWaitingUpload param);
}
