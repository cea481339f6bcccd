/*
 * Builds a bottom-anchored dialog of choice rows above a cancel button, in builder style. addSheet
 * appends each text and its listener to two parallel lists at the same index, and the setters
 * change the defaults; all are read only in create. create inflates the layout, adds one row per
 * text in insertion order, then shows the dialog and returns it, so each call builds and shows a
 * new dialog.
 */
package com.sylarix.er.a.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.sylarix.er.a.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices at the bottom of the screen, with a cancel button under it.
 */
public class ActionSheet {

    public static class DialogBuilder {
        private final Context mContext;
        /**
         * Kept in step with mSheetListeners: addSheet appends to both, so index i in each list
         * belongs to the same row.
         */
        private final List<String> mSheetTexts = new ArrayList<>();
        private final List<View.OnClickListener> mSheetListeners = new ArrayList<>();
        private String mCancelText = "取消";
        /**
         * Only the horizontal part should be given; create ORs in CENTER_VERTICAL, so LEFT becomes
         * LEFT|CENTER_VERTICAL.
         */
        private int mGravity = Gravity.CENTER;

        public DialogBuilder(Context context) {
            mContext = context;
        }

        public DialogBuilder setCancel(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        /**
         * Where the choices' texts stand in their rows: left, centre or right.
         */
        public DialogBuilder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public DialogBuilder addSheet(String text, View.OnClickListener listener) {
            mSheetTexts.add(text);
            mSheetListeners.add(listener);
            return this;
        }

        /**
         * Builds the sheet and shows it. A choice closes it and then runs its listener; cancel
         * only closes it.
         */
        public Dialog create() {
            // The click lambdas below capture this dialog, so it is created before the rows that
            // dismiss it.
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(mContext).inflate(R.layout.widget_action_sheet, null);
            LinearLayout sheets = view.findViewById(R.id.action_sheet_sheets);
            for (int i = 0; i < mSheetTexts.size(); i++) {
                final View.OnClickListener listener = mSheetListeners.get(i);
                TextView sheet = new TextView(mContext);
                sheet.setText(mSheetTexts.get(i));
                sheet.setTextSize(16);
                sheet.setTextColor(Color.parseColor("#333333"));
                sheet.setBackgroundColor(Color.WHITE);
                sheet.setGravity(mGravity | Gravity.CENTER_VERTICAL);
                sheet.setPadding(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
                // The dialog is dismissed before the choice's listener runs, so a listener that
                // opens another dialog finds this one already closed.
                sheet.setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.onClick(v);
                });
                // Each row is full width and 50 dp high, with 16 dp padding on each side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50));
                // The 1px gap between rows lets the grey behind them show as a divider.
                params.topMargin = i == 0 ? 0 : 1;
                sheets.addView(sheet, params);
            }
            TextView cancel = view.findViewById(R.id.action_sheet_cancel);
            cancel.setText(mCancelText);
            cancel.setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // The transparent window background lets only the inflated layout show, not the
            // dialog's default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height stretches the sheet
            // across the screen's foot, as tall as its rows and cancel button.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            return dialog;
        }
    }
}
