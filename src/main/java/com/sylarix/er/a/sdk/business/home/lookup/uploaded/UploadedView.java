/*
 * Callback for the uploaded-list request, delivering the entity on success or signalling failure.
 */
package com.sylarix.er.a.sdk.business.home.lookup.uploaded;

import com.sylarix.er.a.sdk.business.home.lookup.uploaded.entity.UploadedListEntity;

public interface UploadedView {

    void onUploadedSuccess(UploadedListEntity entity);

    void onUploadedFail();

}
