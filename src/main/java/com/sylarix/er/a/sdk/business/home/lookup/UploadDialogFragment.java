/*
 * Shows one UploadProgressView row per record being uploaded and a confirm button that decides
 * what happens next. A click resumes an interrupted upload, refuses while a row is still running,
 * or, once all rows are done, sorts the record numbers into success and failure lists, passes them
 * to the listener and dismisses. The row container, button and result lists are only set in
 * onViewCreated. Callers must therefore add rows, set the upload util or read rows only after the
 * view exists.
 */
package com.sylarix.er.a.sdk.business.home.lookup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SizeUtils;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.utils.TencentUploadUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.er.a.sdk.widget.UploadProgressView;

import java.util.ArrayList;

public class UploadDialogFragment extends DialogFragment {
    private LinearLayout mContainerLinearLayout;
    private Button mConfirmButton;
    private ArrayList<String> mUploadSuccessList;
    private ArrayList<String> mUploadFailList;
    private OnUploadCompleteListener mOnUploadCompleteListener;
    TencentUploadUtil mTencentUploadUtil;
    private LinearLayout mProgressLinearLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //全局无title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and touches outside do not dismiss the dialog, so closing it goes through
        // onConfirmClick, which calls dismiss itself.
        setCancelable(false);
        return inflater.inflate(R.layout.dialog_fragment_upload, container, false);
    }

    @Override
    public void onResume() {
        // The window only exists once the dialog is showing, so its size and background are set
        // here and reapplied on every resume.
        super.onResume();
        //指定宽高
        Window win = getDialog().getWindow();
        // A transparent background inset by 20dp on each side keeps that margin around the content
        // even though the width below is MATCH_PARENT.
        InsetDrawable inset = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), SizeUtils.dp2px(20));
        win.setBackgroundDrawable(inset);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // New result lists are made each time the view is created, and onConfirmClick only appends
        // to them.
        mUploadSuccessList = new ArrayList<>();
        mUploadFailList = new ArrayList<>();

        mContainerLinearLayout = view.findViewById(R.id.upload_container_linear_layout);
        mConfirmButton = view.findViewById(R.id.upload_confirm_button);
        mProgressLinearLayout = view.findViewById(R.id.ll_layout);

        mConfirmButton.setOnClickListener(view1 -> onConfirmClick(view1));
    }

    /**
     * 点击确定按钮
     * @param v
     */
    private void onConfirmClick(View v) {
        //在点击确定判断上传是否结束
        for (int i = 0; i < mContainerLinearLayout.getChildCount(); i++) {
            // Only this row's interrupted flag is cleared before continueUpload runs, which relies
            // on setUploadUtil having supplied the util.
            if (((UploadProgressView) mContainerLinearLayout.getChildAt(i)).isCut()){//判断是否有中断的上传,如果有，继续上传
                ((UploadProgressView) mContainerLinearLayout.getChildAt(i)).setCut(false);
                mConfirmButton.setText("确定");
                mTencentUploadUtil.continueUpload();
                return;
            } else if (!((UploadProgressView) mContainerLinearLayout.getChildAt(i)).isUploadFinish()) {
                ToastUtil.showShort(getContext(), "上传未结束，请耐心等待(^_^)");
                return;
            }
        }
        // Without a listener the rows are not read at all and the dialog just closes.
        if (mOnUploadCompleteListener != null) {
            for (int i = 0; i < mContainerLinearLayout.getChildCount(); i++) {
                UploadProgressView uploadProgressView = (UploadProgressView) mContainerLinearLayout.getChildAt(i);
                // Every row lands in exactly one list, keyed by its record number, depending on
                // isSuccessful.
                if (uploadProgressView.isSuccessful()) {
                    mUploadSuccessList.add(uploadProgressView.getRecordNo());
                } else {
                    mUploadFailList.add(uploadProgressView.getRecordNo());
                }
            }
            mOnUploadCompleteListener.onUploadComplete(mUploadSuccessList, mUploadFailList);
        }
        dismiss();
    }

    /**
     * Synchronized on this dialog, so rows added from several threads are added one at a time, in
     * call order.
     */
    public synchronized void addProgressView(UploadProgressView view) {
        mContainerLinearLayout.addView(view);
    }

    public void setOnUploadCompleteListener(OnUploadCompleteListener listener) {
        mOnUploadCompleteListener = listener;
    }

    public interface OnUploadCompleteListener {
        void onUploadComplete(ArrayList<String> successList, ArrayList<String> failList);
    }

    /**
     * 设置腾讯上传工具类
     * @param util
     */
    public void setUploadUtil(TencentUploadUtil util){
        // Once a util is set, the button reads as a retry, and the click path above uses that util
        // to resume an interrupted row.
        mTencentUploadUtil = util;
        mConfirmButton.setText("重试上传");
    }

    /*
     * 根据recordNo查找对应的ProgressView
     * */
    public UploadProgressView getProgressViewByRecordNo(String recordNo){
        // Linear scan that returns the first row whose record number equals the argument, or null
        // when none does. Each row's record number must be non-null.
        for (int i = 0; i < mContainerLinearLayout.getChildCount(); i++) {
            if(((UploadProgressView) mContainerLinearLayout.getChildAt(i)).getRecordNo().equals(recordNo)){
                return ((UploadProgressView) mContainerLinearLayout.getChildAt(i));
            }
        }
        return null;
    }

    public void showProgress(){
        mProgressLinearLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Runs the same onConfirmClick logic as a user tap, including its resume and wait checks.
     */
    public void performConfirmClick(){
        mConfirmButton.performClick();
    }

}
