/*
 * Shows the applicant and every insured person for the contracts passed in the launching Intent.
 * initView binds the fixed applicant fields. initData then reads the contract list, fills the
 * applicant section from the first contract, and appends to a container one generated title row
 * per contract, each followed by one InsuredDetailView per insured person. Photos come from the
 * first contract's attachments and are replaced by an empty string when recordMode is 2. The
 * screen is built from the Intent extras alone.
 */
package com.sylarix.er.a.sdk.business.home.detail;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.base.BaseModel;
import com.sylarix.er.a.sdk.base.BasePresenter;
import com.sylarix.er.a.sdk.business.home.detail.Entity.RecordDetailsEntity;
import com.sylarix.er.a.sdk.utils.GlideUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.er.a.sdk.widget.InsuredDetailView;

import java.util.ArrayList;
import java.util.List;

public class MoreDetailActivity extends BaseActivity<BasePresenter, BaseModel> {

    /**
     * initData writes to these fields without checks, so initView must run before it.
     */
    TextView moreDetailAppntNameTextView;

    TextView moreDetailAppntSexTextView;

    TextView moreDetailAppntBirthdayTextView;

    TextView moreDetailAppntIdentityTypeTextView;

    TextView moreDetailAppntIdNoTextView;

    TextView moreDetailAppntAddressTextView;

    LinearLayout moreDetailInsuredInfoContainerLinearLayout;

    ImageView ivApplicantMoreDetailActivity;

    /**
     * Read from the "recordMode" extra, with 1 as the default; only the value 2 changes behaviour,
     * and it does so for both the applicant photo and the insured photos.
     */
    private int recordMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tv_title.setVisibility(View.GONE);
        moreDetailAppntNameTextView = findViewById(R.id.more_detail_appnt_name_text_view);
        moreDetailAppntSexTextView = findViewById(R.id.more_detail_appnt_sex_text_view);
        moreDetailAppntBirthdayTextView = findViewById(R.id.more_detail_appnt_time_text_view);
        moreDetailAppntIdentityTypeTextView = findViewById(R.id.more_detail_appnt_id_type_text_view);
        moreDetailAppntIdNoTextView = findViewById(R.id.more_detail_appnt_idNo_text_view);
        moreDetailAppntAddressTextView = findViewById(R.id.more_detail_appnt_address_text_view);
        moreDetailInsuredInfoContainerLinearLayout = findViewById(R.id.more_detail_insured_info_container_linear_layout);
        ivApplicantMoreDetailActivity = findViewById(R.id.iv_applicant_moreDetailActivity);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        recordMode = intent.getIntExtra("recordMode", 1);
        // The list must arrive as a Serializable extra under "ContListBeanList"; when that extra
        // is absent, nothing is filled in and no message is shown.
        List<RecordDetailsEntity.DataBean.ContListBean> contListBeanList = (List<RecordDetailsEntity.DataBean.ContListBean>) intent.getSerializableExtra("ContListBeanList");
        if (contListBeanList != null) {
            // Only the first contract supplies the applicant details and the photos; if that entry
            // is null, a short toast saying the data is empty appears and the screen stays blank.
            RecordDetailsEntity.DataBean.ContListBean contListBean = contListBeanList.get(0);
            if (contListBean == null) {
                ToastUtil.showShort(mContext, "数据为空");
                return;
            }
            moreDetailAppntNameTextView.setText(contListBean.getAppnt().getAppntName());
            // Sex code "0" is shown as male (男), and any other value, null included, as female
            // (女); each insured person follows the same rule.
            moreDetailAppntSexTextView.setText("0".equals(contListBean.getAppnt().getAppntSex())?"男":"女");
            moreDetailAppntBirthdayTextView.setText(contListBean.getAppnt().getAppntBirthday());
            moreDetailAppntIdentityTypeTextView.setText(contListBean.getAppnt().getAppntIdTypeName());
            moreDetailAppntIdNoTextView.setText(contListBean.getAppnt().getAppntIdNo());
            moreDetailAppntAddressTextView.setText(contListBean.getAppnt().getAppntAddress());

            String appnt_img_url = "";
            String insured_img_url = "";
            // Attachments are scanned in order: type "2" sets the applicant photo path and type
            // "3" sets the insured photo path, so if there are several of one type the last one
            // wins; null entries and other types are skipped.
            if (contListBean.getAttachList() != null) {
                List<RecordDetailsEntity.DataBean.ContListBean.AttachListBean> attachListBeanList = contListBean.getAttachList();
                for (int j = 0; j < attachListBeanList.size(); j++) {
                    RecordDetailsEntity.DataBean.ContListBean.AttachListBean attachListBean = attachListBeanList.get(j);
                    if (attachListBean != null) {
                        if (attachListBean.getAttachType().equals("2")) {
                            appnt_img_url = attachListBean.getCloudPath();
                        } else if (attachListBean.getAttachType().equals("3")) {
                            insured_img_url = attachListBean.getCloudPath();
                        }
                    }
                }
            }
            GlideUtil.getInstance(mContext).setImage(recordMode==2?"":appnt_img_url,ivApplicantMoreDetailActivity);
            // The container ends up as title 1, that contract's insured views, title 2, and so on.
            // Every insured view gets the same photo, taken from the first contract, and each
            // contract needs a non-null insured list.
            for (int j = 0; j < contListBeanList.size(); j++) {
                moreDetailInsuredInfoContainerLinearLayout.addView(buildInsuredTitle(j, contListBeanList.get(j).getContNo()));

                List<RecordDetailsEntity.DataBean.ContListBean.InsuredListBean> insuredListBeanList = contListBeanList.get(j).getInsuredList();
                for (int k = 0; k < insuredListBeanList.size(); k++) {
                    InsuredDetailView insuredDetailView = new InsuredDetailView(this, null);
                    RecordDetailsEntity.DataBean.ContListBean.InsuredListBean insuredListBean = insuredListBeanList.get(k);
                    // k counts within one contract, not across contracts, so k=0 gives "01 / "
                    // plus the name for the first person of every contract.
                    insuredDetailView.setTitle("0" + (k + 1) + " / " + insuredListBean.getInsuredName());

                    insuredDetailView.setName(insuredListBean.getInsuredName());
                    insuredDetailView.setSex("0".equals(insuredListBean.getInsuredSex())?"男":"女");
                    insuredDetailView.setBirthday(insuredListBean.getInsuredBirthday());
                    insuredDetailView.setCertificateType(insuredListBean.getInsuredIdTypeName());
                    insuredDetailView.setCertificateNumber(insuredListBean.getInsuredIdNo());
                    insuredDetailView.setAddress(insuredListBean.getInsuredAddress());
                    insuredDetailView.loadImage(recordMode==2?"":insured_img_url);

                    moreDetailInsuredInfoContainerLinearLayout.addView(insuredDetailView);
                }

            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_more_detail;
    }

    /**
     * Builds a 40dp row with 16dp side margins and an 8dp top margin. It holds a blue bar, 4dp
     * wide and 16dp tall, at the left edge, and a bold 16sp label placed 20dp in so it clears the
     * bar; index 0 gives "被保人信息1" (insured information 1).
     */
    private FrameLayout buildInsuredTitle(int index, String contNumber) {
        FrameLayout titleLayout = new FrameLayout(this);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40));
        titleParams.setMargins(SizeUtils.dp2px(16), SizeUtils.dp2px(8), SizeUtils.dp2px(16), 0);
        titleLayout.setLayoutParams(titleParams);
        View verticalLine = new View(this);
        verticalLine.setBackgroundColor(ColorUtils.getColor(R.color.blue));
        // Each child is added before its params are copied, because a view gets layout params only
        // when it is added to a parent; copying from a detached view would leave nothing to copy.
        titleLayout.addView(verticalLine);
        // 竖线
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(verticalLine.getLayoutParams());
        lineParams.width = SizeUtils.dp2px(4);
        lineParams.height = SizeUtils.dp2px(16);
        lineParams.gravity = Gravity.CENTER_VERTICAL;
        verticalLine.setLayoutParams(lineParams);
        // 被保人信息标题
        TextView titleText = new TextView(this);
        titleText.setTextSize(16);
        titleText.setTextColor(ColorUtils.getColor(R.color.text_black));
        titleText.setText("被保人信息" + (index + 1));
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.addView(titleText);

        // FrameLayout's default params are match_parent in both directions, and the label keeps
        // them, so it fills the 40dp row and its CENTER_VERTICAL gravity centres the text.
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(titleText.getLayoutParams());
        textParams.setMargins(SizeUtils.dp2px(20), 0, 0, 0);
        titleText.setLayoutParams(textParams);
        return titleLayout;
    }

    private String changeStrFormat(String input) {
        List<Character> characters = new ArrayList<>();
        for (int i = 0; i < input.length(); i++) {
            if (i % 4 != 0)
                characters.add(input.charAt(i));
            else {
                characters.add(' ');
                characters.add(input.charAt(i));
            }
        }

        StringBuilder sb = new StringBuilder(characters.size());
        for (int i = 1; i < characters.size(); i++) {
            sb.append(characters.get(i));
        }

        return sb.toString();
    }


}
