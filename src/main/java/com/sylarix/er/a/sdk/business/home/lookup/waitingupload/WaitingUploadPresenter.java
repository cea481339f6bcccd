/*
 * Passes each waiting-upload action to WaitingUploadModel and routes its result back to
 * WaitingUploadView. Every method wraps a DealResponseInterface whose dealSuccess calls the view's
 * success handler and whose dealException calls its failure handler. The Throwable is dropped each
 * time, so the view gets no error detail. For item-based actions the same item is handed back, so
 * the view can match a response to its row. The one exception is the delete failure, which passes
 * nothing.
 */
package com.sylarix.er.a.sdk.business.home.lookup.waitingupload;

import android.content.Context;

import com.sylarix.er.a.sdk.base.BasePresenter;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.RecyclerItemDataWaitingUpload;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.ReformPersonSignEntity;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.WaitingUploadListEntity;

public class WaitingUploadPresenter extends BasePresenter<WaitingUploadView, WaitingUploadModel> {
    /**
     * 获取待上传列表数据
     * */
    public void getWaitingUploadListInfo(String pageNo, String queryNo) {
        mModel.getWaitingUploadListInfo(pageNo, queryNo, new DealResponseInterface<WaitingUploadListEntity>() {
            @Override
            public void dealSuccess(WaitingUploadListEntity data) {
                mView.onWaitingUploadSuccess(data);
            }

            @Override
            public void dealException(Throwable throwable) {
                // Passes neither the page nor the query, so the view must track which request
                // failed.
                mView.onWaitingUploadFail();
            }
        });
    }

    /**
     * 在线上传
     * */
    public void onlineUpload(RecyclerItemDataWaitingUpload item) {
        // Sends only the first entry of businessNumbers as contNo. The list must be non-null and
        // non-empty, or this line throws before any request is made.
        mModel.onlineUpload(item.getRecordNo(), item.getBusinessNumbers().get(0), new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onOnlineUploadSuccess(data, item);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onOnlineUploadFail(item);
            }
        });
    }

    /**
     * 删除保单
     * */
    public void deletePolicy(RecyclerItemDataWaitingUpload item) {
        mModel.deletePolicy(item.getRecordNo(), new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onDeletePolicySuccess(data, item);
            }

            @Override
            public void dealException(Throwable throwable) {
                // Unlike the other item actions, a failed delete does not hand the item back to
                // the view.
                mView.onDeletePolicyFail();
            }
        });
    }

    /**
     * 交单确认接口
     * */
    public void getContConfirm(RecyclerItemDataWaitingUpload item) {
        mModel.getContConfirm(item, new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onGetContConfirmSuccess(data, item);
            }

            @Override
            public void dealException(Throwable throwable) {
                // The item is passed back so the view can act on the row whose confirmation
                // failed.
                mView.onCetContConfirmFail(item);
            }
        });
    }

    /**
     * 获取上传签名
     * */
    public void getSign(RecyclerItemDataWaitingUpload item) {
        mModel.getSign(item, new DealResponseInterface<ReformPersonSignEntity>() {
            @Override
            public void dealSuccess(ReformPersonSignEntity data) {
                mView.onGetSignSuccess(data, item);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onGetSignFail(item);
            }
        });
    }

    /**
     * 本地数据信息上传
     * */
    public void localInfoUpload(RecyclerItemDataWaitingUpload item, String cloudVideoPath, String uploadStartDate, String uploadEndDate, Context context) {
        // context is used by the model for the local database lookup. If no local video row
        // exists, dealException runs straight away inside this call, so onLocalInfoUploadFail can
        // fire before this method returns.
        mModel.localInfoUpload(item, cloudVideoPath, uploadStartDate, uploadEndDate, context, new DealResponseInterface<CommonEntity>() {
            @Override
            public void dealSuccess(CommonEntity data) {
                mView.onLocalInfoUploadSuccess(data, item);
            }

            @Override
            public void dealException(Throwable throwable) {
                mView.onLocalInfoUploadFail(item);
            }
        });
    }
}
