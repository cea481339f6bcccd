/*
 * Builds the SDK's dialogs from a few layouts. Most public methods go through oneButtonDialog or
 * twoButtonDialog, then messageDialog, then create. create gives a titleless window with a
 * transparent background that cannot be cancelled. messageDialog sets the text and a width of 0.8
 * or 0.5 of the screen. The button helpers wire the layout's left and right buttons to the
 * listener. oneWebDialog builds its own full-screen dialog instead.
 */
package com.sylarix.er.a.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.sylarix.er.a.sdk.R;

/**
 * 弹窗工具类。带按钮的提示框（oneMessageOneButtonDialog 除外）创建后即显示；
 * 加载、识别和网页弹窗只创建，由调用方 show()。所有弹窗都不能按返回键或点外部关闭。
 * 名称带 Across 的用于横屏的录制页面，宽度为屏幕的一半。
 */
public class DialogUtil {

    /**
     * Context every dialog of this instance is created with.
     */
    private final Context mContext;

    /**
     * The buttons do not dismiss the dialog, and these methods get no dialog reference, so the
     * caller must keep the returned dialog to close it.
     */
    public interface TwoButtonListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * The dialog is passed in so the listener can dismiss it; the button itself does not.
     */
    public interface OneButtonClickListener {
        void onCancelClick(Dialog dialog);
    }

    public DialogUtil(Context context) {
        mContext = context;
    }

    /**
     * 加载中
     */
    public Dialog loadingDialog() {
        // Same layout as recognizeDialog, but its text is left as the layout defines it.
        return create(R.layout.dialog_util_progress);
    }

    /**
     * 一段提示、一个按钮（不自动显示）
     */
    public Dialog oneMessageOneButtonDialog(String message, String button, OneButtonClickListener listener) {
        // Returned unshown, unlike the across variant, so the caller must call show().
        return oneButtonDialog(message, button, listener, 0.8f);
    }

    /**
     * 横屏：一段提示、一个按钮
     */
    public Dialog oneMessageOneAcrossButtonDialog(String message, String button, OneButtonClickListener listener) {
        Dialog dialog = oneButtonDialog(message, button, listener, 0.5f);
        dialog.show();
        return dialog;
    }

    /**
     * 一段提示、两个按钮
     */
    public Dialog oneMessageTwoButtonDialog(String message, String left, String right, TwoButtonListener listener) {
        return twoButtonDialog(message, left, right, listener, 0.8f);
    }

    /**
     * 上传确认
     */
    public Dialog oneMessageUploadingDialog(String left, String right, TwoButtonListener listener) {
        // Only the button texts vary; the message is fixed.
        return twoButtonDialog("上传视频会消耗较多流量，建议在WiFi环境下上传，是否确定上传所选保单数据?", left, right, listener, 0.8f);
    }

    /**
     * 横屏：一段提示、两个按钮
     */
    public Dialog oneAcrossMessageTwoButtonDialog(String message, String left, String right, TwoButtonListener listener) {
        return twoButtonDialog(message, left, right, listener, 0.5f);
    }

    /**
     * 全屏网页（如签名页）
     */
    @SuppressLint("SetJavaScriptEnabled")
    public Dialog oneWebDialog(String url) {
        // Not built through create, so the window keeps its default background, but it still
        // cannot be cancelled.
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        WebView webView = new WebView(mContext);
        // JavaScript and DOM storage are enabled, and a plain WebViewClient keeps link navigation
        // inside this WebView instead of opening a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog.setContentView(webView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * 识别中
     *
     * @param isWhite 1 为白底深色字，其余为深底白字
     */
    public Dialog recognizeDialog(String message, int isWhite) {
        Dialog dialog = create(R.layout.dialog_util_progress);
        TextView text = dialog.findViewById(R.id.dialog_progress_text);
        text.setText(message);
        // Only the value 1 recolors the panel and text; any other value keeps the layout's default
        // colors.
        if (isWhite == 1) {
            dialog.findViewById(R.id.dialog_progress_panel).setBackgroundColor(mContext.getResources().getColor(R.color.dialog_panel));
            text.setTextColor(mContext.getResources().getColor(R.color.dialog_text));
        }
        return dialog;
    }

    /**
     * 识别结果：通过为绿色 √，失败为红色 ×
     */
    public Dialog recognizeResultDialog(boolean success, String message) {
        Dialog dialog = create(R.layout.dialog_util_result);
        TextView mark = dialog.findViewById(R.id.dialog_result_mark);
        mark.setText(success ? "√" : "×");
        mark.setTextColor(mContext.getResources().getColor(success ? R.color.dialog_pass : R.color.dialog_fail));
        ((TextView) dialog.findViewById(R.id.dialog_result_text)).setText(message);
        return dialog;
    }

    private Dialog oneButtonDialog(String message, String button, OneButtonClickListener listener, float widthRatio) {
        Dialog dialog = messageDialog(message, widthRatio);
        // The left button is set to GONE, leaving the right button as the only one.
        dialog.findViewById(R.id.dialog_left_button).setVisibility(View.GONE);
        Button right = dialog.findViewById(R.id.dialog_right_button);
        right.setText(button);
        // The listener is called only when the button is clicked, so a null listener fails at
        // click time, not at creation.
        right.setOnClickListener(v -> listener.onCancelClick(dialog));
        return dialog;
    }

    private Dialog twoButtonDialog(String message, String left, String right, TwoButtonListener listener, float widthRatio) {
        Dialog dialog = messageDialog(message, widthRatio);
        Button leftButton = dialog.findViewById(R.id.dialog_left_button);
        leftButton.setText(left);
        leftButton.setOnClickListener(v -> listener.onLeftClick());
        Button rightButton = dialog.findViewById(R.id.dialog_right_button);
        rightButton.setText(right);
        rightButton.setOnClickListener(v -> listener.onRightClick());
        // Shown before it is returned, so every two-button variant appears at once.
        dialog.show();
        return dialog;
    }

    private Dialog messageDialog(String message, float widthRatio) {
        Dialog dialog = create(R.layout.dialog_util_message);
        ((TextView) dialog.findViewById(R.id.dialog_message_text)).setText(message);
        // On a screen 1080 pixels wide, 0.8 gives 864 pixels and 0.5 gives 540.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * widthRatio);
        // Set after setContentView; the height wraps the content.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private Dialog create(int layout) {
        Dialog dialog = new Dialog(mContext);
        // Must come before setContentView, since Android rejects feature requests once content has
        // been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Transparent, so only the layout's own background shape is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        return dialog;
    }
}
