package com.sylarix.er.a.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylarix.er.a.sdk.R;

/**
 * One record in the upload dialog: the customer's name, the record number, a progress bar and the
 * state, the percent while it uploads, then 上传成功 or 上传失败.
 */
public class UploadProgressView extends LinearLayout {
    private final String mRecordNo;
    private final ProgressBar mProgressBar;
    private final TextView mStateText;
    private boolean mSuccessful;
    private boolean mUploadFinish;
    private boolean mCut;

    public UploadProgressView(Context context, AttributeSet attrs, String recordNo, String customerName) {
        super(context, attrs);
        mRecordNo = recordNo;
        setOrientation(VERTICAL);
        inflate(context, R.layout.widget_upload_progress, this);
        ((TextView) findViewById(R.id.upload_progress_name_text)).setText(customerName);
        ((TextView) findViewById(R.id.upload_progress_record_no_text)).setText(recordNo);
        mProgressBar = findViewById(R.id.upload_progress_bar);
        mStateText = findViewById(R.id.upload_progress_state_text);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        mStateText.setText(progress + "%");
    }

    /**
     * Ends the upload, whether it worked or not: the dialog closes only when all have ended.
     */
    public void setSuccessful(boolean successful) {
        mSuccessful = successful;
        mUploadFinish = true;
        mStateText.setText(successful ? "上传成功" : "上传失败");
        mStateText.setTextColor(ContextCompat.getColor(getContext(),
                successful ? R.color.upload_progress_success : R.color.upload_progress_fail));
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public boolean isUploadFinish() {
        return mUploadFinish;
    }

    public boolean isCut() {
        return mCut;
    }

    /**
     * A cut upload broke off and can go on where it stopped; going on (false) runs it again.
     */
    public void setCut(boolean cut) {
        mCut = cut;
        if (!cut) {
            mUploadFinish = false;
            setProgress(mProgressBar.getProgress());
            mStateText.setTextColor(ContextCompat.getColor(getContext(), R.color.upload_progress_running));
        }
    }

    public String getRecordNo() {
        return mRecordNo;
    }
}
