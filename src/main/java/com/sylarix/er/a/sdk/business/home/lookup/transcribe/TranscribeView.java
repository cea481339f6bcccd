/*
 * Callbacks that TranscribePresenter uses to report a waiting-upload list load: one for a parsed
 * result and one for failure.
 */
package com.sylarix.er.a.sdk.business.home.lookup.transcribe;

import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.WaitingUploadListEntity;

/**
 * @Description : 转录MVP View
 */
public interface TranscribeView {

    void onTranscribeListSuccess(WaitingUploadListEntity data);

    void onTranscribeListFail();
}
