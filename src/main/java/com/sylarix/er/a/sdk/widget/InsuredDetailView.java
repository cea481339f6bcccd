/*
 * Shows one insured person's details as a card inflated from a layout. The constructor inflates
 * the layout into this FrameLayout and looks up each child view once. Each setter writes one text
 * view, and loadImage hands the photo URL to GlideUtil for the image view, so callers fill the
 * card field by field in any order.
 */
package com.sylarix.er.a.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.utils.GlideUtil;

/**
 * The card of one insured person in the record's details: a title, the person's particulars and
 * photo.
 */
public class InsuredDetailView extends FrameLayout {
    private final TextView mTitleText;
    private final TextView mNameText;
    private final TextView mSexText;
    private final TextView mBirthdayText;
    private final TextView mCertificateTypeText;
    private final TextView mCertificateNumberText;
    private final TextView mAddressText;
    private final ImageView mImage;

    /**
     * Only the two-argument constructor exists, so the view is meant to be created from XML with
     * attributes.
     */
    public InsuredDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children exist only after this inflate call, so every findViewById below must come
        // after it.
        inflate(context, R.layout.widget_insured_detail, this);
        mTitleText = findViewById(R.id.insured_detail_title_text);
        mNameText = findViewById(R.id.insured_detail_name_text);
        mSexText = findViewById(R.id.insured_detail_sex_text);
        mBirthdayText = findViewById(R.id.insured_detail_birthday_text);
        mCertificateTypeText = findViewById(R.id.insured_detail_certificate_type_text);
        mCertificateNumberText = findViewById(R.id.insured_detail_certificate_number_text);
        mAddressText = findViewById(R.id.insured_detail_address_text);
        mImage = findViewById(R.id.insured_detail_image);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void setName(String name) {
        mNameText.setText(name);
    }

    public void setSex(String sex) {
        mSexText.setText(sex);
    }

    public void setBirthday(String birthday) {
        mBirthdayText.setText(birthday);
    }

    public void setCertificateType(String certificateType) {
        mCertificateTypeText.setText(certificateType);
    }

    public void setCertificateNumber(String certificateNumber) {
        mCertificateNumberText.setText(certificateNumber);
    }

    public void setAddress(String address) {
        mAddressText.setText(address);
    }

    /**
     * 加载被保人照片
     */
    public void loadImage(String url) {
        // The GlideUtil instance is fetched with this view's context on each call, and the photo
        // is loaded into mImage.
        GlideUtil.getInstance(getContext()).setImage(url, mImage);
    }
}
