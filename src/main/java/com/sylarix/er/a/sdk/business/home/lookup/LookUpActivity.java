package com.sylarix.er.a.sdk.business.home.lookup;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.base.BaseModel;
import com.sylarix.er.a.sdk.base.BasePresenter;
import com.sylarix.er.a.sdk.business.home.lookup.additionalrecord.AdditionalRecordFragment;
import com.sylarix.er.a.sdk.business.home.lookup.uploaded.UploadedFragment;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.WaitingUploadFragment;

import java.util.ArrayList;

/**
 * Three-tab screen for waiting uploads, pending re-records and uploaded records. Each fragment is
 * created once in initData, or taken back from the pager when the screen is recreated, and kept in
 * a field so other code can call its refreshList.
 */
public class LookUpActivity extends BaseActivity<BasePresenter, BaseModel> {
    public static final int AUTHORZATION_OK = 1;

    private WaitingUploadFragment waitingUploadFragment; //待上传
    private AdditionalRecordFragment additionalRecordFragment; //待补录
    private UploadedFragment uploadedFragment; //已上传

    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    private ArrayList<Fragment> mFragments;
    private String[] mTitles;
    private ImageView mBackImageView;

    /**
     * Static so the fragments can read the launcher's nextButtonVisible extra without holding this
     * activity. initData and onNewIntent overwrite it.
     */
    public static String showNextButton;
    public final int AUTHORZATION = 1;

    public void refreshUpLoadedFragemnt(){
        uploadedFragment.refreshList();
    }

    public void refreshWaitingFragemnt(){
        waitingUploadFragment.refreshList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //待上传
        waitingUploadFragment.refreshList();
        //待补录
        additionalRecordFragment.refreshList();
        showNextButton = intent.getStringExtra("nextButtonVisible");
        // Must run after showNextButton is reassigned, because changeNextButton reads the new
        // value.
        waitingUploadFragment.changeNextButton();
    }

    @Override
    public void initData() {
        showNextButton = getIntent().getStringExtra("nextButtonVisible");
        // The title order must match the order of mFragments, because setTabTitle looks titles up
        // by pager position.
        mTitles = new String[] {"待上传","待补录","已上传"};
        //加入fragment
        mFragments = new ArrayList<>();
        waitingUploadFragment = (WaitingUploadFragment) restoredOr(0, new WaitingUploadFragment());
        mFragments.add(waitingUploadFragment);
        additionalRecordFragment = (AdditionalRecordFragment) restoredOr(1, new AdditionalRecordFragment());
        mFragments.add(additionalRecordFragment);
        uploadedFragment = (UploadedFragment) restoredOr(2, new UploadedFragment());
        mFragments.add(uploadedFragment);

        // The adapter has to be set before initEvent, because TabLayoutMediator.attach throws when
        // the ViewPager2 has no adapter.
        mViewPager.setAdapter(new LookUpAdapter(this));
        initEvent();
    }

    /**
     * After a recreation the pager's adapter gets its fragments back (tagged "f" + position) and
     * calls no createFragment, so the fields must take those; otherwise the new fragment.
     */
    private Fragment restoredOr(int position, Fragment created) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + position);
        return restored != null ? restored : created;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_look_up;
    }

    private void initEvent() {
        new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) -> setTabTitle(tab, position)).attach();
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCanceled();
            }
        });
    }


    private void setTabTitle(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(mTitles[position]);
    }

    @Override
    public void initView() {
        mTabLayout = findViewById(R.id.check_tab_layout);
        mViewPager = findViewById(R.id.check_view_pager);
        mBackImageView = findViewById(R.id.look_up_back_image_view);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of AUTHORZATION_OK closes this screen along with the child.
        if(resultCode == AUTHORZATION_OK){
            LookUpActivity.this.finish();
        }
    }

    /**
     * Returns the prebuilt (or restored) fragment instances instead of new ones. The item count is
     * therefore fixed at three.
     */
    public class LookUpAdapter extends FragmentStateAdapter {
        LookUpAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemCount() {
            return mFragments.size();
        }
    }
}
