/*
 * Base activity that creates a presenter and a model from the subclass's type arguments, sets up a
 * custom title bar and transparent system bars, and then calls the subclass's layout, initView and
 * initData in that order. Both the back key and the title bar's back icon finish the screen.
 * finishWithOK and finishWithCanceled finish it and report the outcome through
 * APIInterface.sendCallback.
 */
package com.sylarix.er.a.sdk.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sylarix.er.a.sdk.APIInterface;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.business.home.record.localrecord.NewLocalRecord;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.RemoteRecord;
import com.sylarix.er.a.sdk.utils.DensityUtil;

/**
 * @Description: activity基类
 */

public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    public Context mContext;
    public P mPresenter;
    public M mModel;
    public RelativeLayout rl_containerTitle;
    public ImageView iv_back;
    public ImageView iv_right;
    public TextView tv_title;

    public abstract void initData();

    public abstract void initView();

    /**
     * onCreate calls setLayout for the content layout id, then initView, and only afterwards
     * initData, so views found in initView are ready when data is loaded.
     */
    public abstract int setLayout();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Index 0 must yield the presenter and index 1 the model. A subclass must declare concrete
        // type arguments for both.
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        // Both objects get the context before setVM. The model's setContext also fetches the
        // shared ApiService, which builds the Retrofit instance with this activity on first use.
        mPresenter.setContext(this);
        mModel.setContext(this);
        mPresenter.setVM(this, mModel);
        // A window feature must be requested before setContentView, and the custom title layout
        // can only be applied after it, which fixes this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//自定义标题栏
        //校正屏幕密度，录制页面除外
        if (!(this instanceof NewLocalRecord) && !(this instanceof RemoteRecord)) {
            DensityUtil.setCustomDensity(this, getApplication(), 0);
        }
        setContentView(setLayout());
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.include_title_bar);
        dealTitleBar();
        // These views come from the title layout; any of them is null when that layout lacks its
        // id, hence the check on iv_back.
        rl_containerTitle = findViewById(R.id.rl_container_bar);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        initView();
        initData();

    }

    private void dealTitleBar() {
        // 5.0 以上 设置状态栏颜色透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // 5.0 以上 设置导航栏颜色为白色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This runs after the block above on API 21 and later, so it replaces the transparent
            // navigation bar with white.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it triggers iv_back's click, which finishes the screen,
        // or does nothing when there is no iv_back. Other keys return false without reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (iv_back != null) {
                iv_back.performClick();
            }
            return true;
        }
        return false;
    }


    /**
     * 返回确定
     */
    protected void finishWithOK() {
        finishCallBack("OK", "");
    }

    /**
     * 返回取消
     */
    protected void finishWithCanceled() {
        finishCallBack("Canceled", "");
    }

    /**
     * 关闭并返回
     * <p>
     * ErrorStatusCode为OK或Canceled时正常返回
     * 其它情况为异常返回，此为注释，参数无用
     *
     * @param ErrorStatusCode 错误编码
     * @param ErrorMessage    错误描述
     */
    private void finishCallBack(String ErrorStatusCode, String ErrorMessage) {
        // The screen finishes first, and the status code is then passed on with an empty message;
        // ErrorMessage is not forwarded.
        finish();
        if ("OK".equals(ErrorStatusCode) || ("Canceled".equals(ErrorStatusCode))) {
            APIInterface.sendCallback(ErrorStatusCode, "");
        } else {
            APIInterface.sendCallback(ErrorStatusCode, "");
        }
    }
}
