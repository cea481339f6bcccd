/*
 * Stands in for a screen that returns a result. Each of its three buttons closes the activity and
 * reports a status string through APIInterface.sendCallback.
 */
package com.sylarix.er.a.sdk.business.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sylarix.er.a.sdk.APIInterface;
import com.sylarix.er.a.sdk.R;

/**
 * 临时用的activity, 模拟 返回操作
 */
public class TempActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.btnError).setOnClickListener(this);
    }

    /**
     * Each button finishes and reports through sendCallback; Error also sets the activity result.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancel) {
            finish();
            // finish only schedules the close, so the callback still runs after it.
            APIInterface.sendCallback("Canceled", "eeer");
        } else if (view.getId() == R.id.btnConfirm) {
            finish();
            APIInterface.sendCallback("OK", "eeer");
        } else if (view.getId() == R.id.btnError) {
            Intent intent = new Intent();
            intent.putExtra("errCode", "SDKError");
            intent.putExtra("errMessage", "这是一个错误的返回");
            // The Error extras go out with RESULT_OK, not a cancel code, so the caller must read
            // errCode to tell the outcome.
            setResult(RESULT_OK, intent);
            finish();
            APIInterface.sendCallback("SDKError", "这是一个错误的返回");
        }
    }
}
