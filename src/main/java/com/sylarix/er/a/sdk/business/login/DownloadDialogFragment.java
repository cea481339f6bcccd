/*
 * A download progress dialog with no title that the user cannot cancel. Its layout is inflated in
 * onCreateView, the bar is looked up in onViewCreated, and the window is restyled in onResume each
 * time the dialog comes back to the front. Callers push values through setProgress once the view
 * exists.
 */
package com.sylarix.er.a.sdk.business.login;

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
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SizeUtils;
import com.sylarix.er.a.sdk.R;

/**
 * 下载进度显示框
 */
public class DownloadDialogFragment extends DialogFragment {

    /**
     * Assigned in onViewCreated, so setProgress may only be called after the view has been
     * created.
     */
    private ProgressBar mProgressBar;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title area is removed before the content is inflated. setCancelable(false) keeps the
        // back key and outside taps from closing the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        return inflater.inflate(R.layout.dialog_fragment_download, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window win = getDialog().getWindow();
        // A transparent background inset by 20dp on every side means a width of MATCH_PARENT
        // leaves the content 20dp from each screen edge.
        InsetDrawable insetDrawable = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT),
                SizeUtils.dp2px(20f));
        win.setBackgroundDrawable(insetDrawable);
        // The window is centered, spans the full width and is only as tall as its content, and
        // this is reapplied on every resume.
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = view.findViewById(R.id.download_progress_bar);
    }

    /**
     * Forwards the value to the bar unchanged, so the bar's own maximum decides how it reads.
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }
}
