/*
 * Loads one record's details by recordNo through the presenter, and each answer arrives in a
 * DetailView callback. Re-recording is a chain of these calls. The rerecord button fetches the
 * mode types. For LC, a speed sheet leads to the speed request, then the talk list, then
 * NewLocalRecord. Any other mode requests an online re-record, then opens RemoteShareActivity.
 * mDetail, set when the details arrive, is read by the more button and the re-record steps. mSpeed
 * and mModeType keep the user's choice across the asynchronous calls.
 */
package com.sylarix.er.a.sdk.business.home.detail;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.business.home.RecordModeAdapter;
import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.RecordDetailsEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.RemoteVideoUrlEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.SpeedEntity;
import com.sylarix.er.a.sdk.business.home.homeentity.ModeTypeEntity;
import com.sylarix.er.a.sdk.business.home.lookup.LookUpActivity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.NewLocalRecord;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.RemoteShareActivity;
import com.sylarix.er.a.sdk.global.Constant;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.er.a.sdk.widget.ActionSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情：录制信息、质检节点、更多详情（投保人与被保人）、远程视频播放和重新录制。
 * A re-record ends this page with result LookUpActivity.AUTHORZATION_OK, which also closes the
 * upload-task page below it.
 */
public class DetailActivity extends BaseActivity<DetailPresenter, DetailModel> implements DetailView {

    private TextView mRecordNoTextView;
    private TextView mStatusTextView;
    private RecyclerView mNodeRecyclerView;
    private RecyclerView mModeRecyclerView;
    private Button mMoreButton;
    private Button mRerecordButton;
    private VideoView mVideoView;

    /**
     * Taken from the Intent; used for the details, the video address and both re-record requests.
     */
    private String recordNo;
    /**
     * Only passed on to MoreDetailActivity.
     */
    private int recordMode;
    /**
     * Set by onRecordDetailsSuccess, possibly to null; supplies the business number, the record
     * types and the contract list for the later steps.
     */
    private RecordDetailsEntity.DataBean mDetail;
    /**
     * Speed code chosen in the sheet ("9", "5" or "2"), sent later as the "speed" extra.
     */
    private String mSpeed;
    /**
     * Remote mode code, held until onOnlineRerecordSuccess puts it in the Intent.
     */
    private String mModeType;
    /**
     * Decided once in initData; applied to the button's visibility when the details arrive.
     */
    private boolean mCanRerecord;

    @Override
    public int setLayout() {
        return R.layout.activity_detail;
    }

    @Override
    public void initView() {
        tv_title.setText("视频详情");
        mRecordNoTextView = findViewById(R.id.detail_record_no_text);
        mStatusTextView = findViewById(R.id.detail_status_text);
        mNodeRecyclerView = findViewById(R.id.detail_node_recycler_view);
        mModeRecyclerView = findViewById(R.id.detail_mode_recycler_view);
        mMoreButton = findViewById(R.id.detail_more_button);
        mRerecordButton = findViewById(R.id.detail_rerecord_button);
        mVideoView = findViewById(R.id.detail_video_view);
        mNodeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mModeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mMoreButton.setOnClickListener(v -> openMoreDetail());
        // Each tap fetches the video address again; the answer arrives in
        // onGetRemoteVideoUrlSuccess.
        findViewById(R.id.detail_play_button).setOnClickListener(v -> mPresenter.getRemoteVideoUrl(recordNo));
        // Asks for the recording modes of this record's business number; the answer fills
        // mModeRecyclerView.
        mRerecordButton.setOnClickListener(v -> mPresenter.getModeTypeData(mDetail.getBusiNo()));
    }

    @Override
    public void initData() {
        recordNo = getIntent().getStringExtra("recordNo");
        // Defaults to 1 when the Intent carries no recordMode.
        recordMode = getIntent().getIntExtra("recordMode", 1);
        // 待补录的录制（"message" 来自宿主，"additional record" 来自列表）才能重新录制
        String from = getIntent().getStringExtra("from");
        // Calling equals on the constants makes a missing "from" count as false.
        mCanRerecord = "message".equals(from) || "additional record".equals(from);
        mPresenter.getRecordDetailsInfo(recordNo);
    }

    private void openMoreDetail() {
        Intent intent = new Intent(this, MoreDetailActivity.class);
        intent.putExtra("recordMode", recordMode);
        // The list is copied into an ArrayList because an Intent extra must be Serializable, and
        // ContListBean is Serializable too. The more button is shown only when this list is
        // non-empty.
        intent.putExtra("ContListBeanList", new ArrayList<>(mDetail.getContList()));
        startActivity(intent);
    }

    @Override
    public void onRecordDetailsSuccess(RecordDetailsEntity recordDetailsEntity) {
        mDetail = recordDetailsEntity.getData();
        // With no data, the page keeps its layout defaults and shows only a toast.
        if (mDetail == null) {
            ToastUtil.showShort(mContext, "数据为空");
            return;
        }
        mRecordNoTextView.setText("录制流水号：" + mDetail.getRecordNo());
        mStatusTextView.setText("录制状态：" + mDetail.getRecordStatusName());
        // Merges the messages of every check group into one list, in group order, for the node
        // list.
        List<RecordDetailsEntity.DataBean.QcMessageListBean.MessagesBean> messages = new ArrayList<>();
        if (mDetail.getQcMessageList() != null) {
            for (RecordDetailsEntity.DataBean.QcMessageListBean qcMessage : mDetail.getQcMessageList()) {
                messages.addAll(qcMessage.getMessages());
            }
        }
        mNodeRecyclerView.setAdapter(new DetailNodeAdapter(this, messages));
        // The more button appears only when at least one contract exists.
        mMoreButton.setVisibility(mDetail.getContList() != null && !mDetail.getContList().isEmpty() ? View.VISIBLE : View.GONE);
        mRerecordButton.setVisibility(mCanRerecord ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRecordDetailsFail() {
        ToastUtil.showShort(mContext, "获取视频详情失败");
    }

    @Override
    public void onGetModeTypeSuccess(ModeTypeEntity modeTypeEntity) {
        // A new adapter replaces any earlier one each time mode types arrive; the click listener
        // is set before the data.
        RecordModeAdapter adapter = new RecordModeAdapter(this);
        adapter.setonClick(this::chooseMode);
        mModeRecyclerView.setAdapter(adapter);
        adapter.setData(modeTypeEntity.getData() == null ? null : modeTypeEntity.getData().getRecordTypeList());
        mModeRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetModeTypeFail() {
        ToastUtil.showShort(mContext, "获取录制模式失败");
    }

    /**
     * 本地录制先选语速，再取话术；远程录制先申请在线重录，语速在分享页选择
     */
    private void chooseMode(String modeType) {
        // Speed codes: "9" is fast, "5" is medium and the default, "2" is slow.
        if ("LC".equals(modeType)) {
            new ActionSheet.DialogBuilder(this)
                    .setCancel("取 消")
                    .setGravity(Gravity.CENTER)
                    .addSheet("语音播报（高速）", v -> requestSpeed("9"))
                    .addSheet("语音播报（中速-默认）", v -> requestSpeed("5"))
                    .addSheet("语音播报（低速）", v -> requestSpeed("2"))
                    .create();
        } else {
            // Held until the online re-record answer, which builds the Intent.
            mModeType = modeType;
            mPresenter.onlineRerecord(recordNo);
        }
    }

    private void requestSpeed(String speed) {
        // Stored before the request, because mSpeed is only read later, in
        // onGetRerecordTalkListSuccess.
        mSpeed = speed;
        mPresenter.getSpeed(speed);
    }

    @Override
    public void onGetSpeedSuccess(SpeedEntity speedEntity) {
        // The server's rate, a decimal string such as "2.0", goes into the static Constant.ztSpeed
        // before the talk list is requested.
        Constant.ztSpeed = speedEntity.getData();
        mPresenter.getRerecordTalkListNewContract(recordNo, mDetail.getBusiNo(), mDetail.getRecordType(), mDetail.getSubRecordType());
    }

    @Override
    public void onGetSpeedFail() {
        ToastUtil.showShort(mContext, "获取语速失败");
    }

    @Override
    public void onGetRerecordTalkListSuccess(NewContractTalkListEntity newContractTalkListEntity) {
        Intent intent = new Intent(this, NewLocalRecord.class);
        // The whole talk-list entity travels as a Serializable extra.
        intent.putExtra("talkList", newContractTalkListEntity);
        intent.putExtra("speed", mSpeed);
        intent.putExtra("busiNo", mDetail.getBusiNo());
        intent.putExtra("recordType", mDetail.getRecordType());
        intent.putExtra("subRecordType", mDetail.getSubRecordType());
        intent.putExtra("trialList", "0");
        startRecord(intent);
    }

    @Override
    public void onGetRerecordTalkListFail() {
        ToastUtil.showShort(mContext, "获取话术失败");
    }

    @Override
    public void onOnlineRerecordSuccess(CommonEntity commonEntity) {
        Intent intent = new Intent(this, RemoteShareActivity.class);
        intent.putExtra("contNo", mDetail.getBusiNo());
        intent.putExtra("recordNo", recordNo);
        intent.putExtra("recordType", mDetail.getRecordType());
        intent.putExtra("subRecordType", mDetail.getSubRecordType());
        intent.putExtra("modeType", mModeType);
        intent.putExtra("trialList", "0");
        intent.putExtra("isRecord", "1");
        startRecord(intent);
    }

    @Override
    public void onOnlineRerecordFail() {
        ToastUtil.showShort(mContext, "重新录制申请失败");
    }

    /**
     * The next page starts first. The result is set before finish, so the caller receives
     * AUTHORZATION_OK when this page closes.
     */
    private void startRecord(Intent intent) {
        startActivity(intent);
        setResult(LookUpActivity.AUTHORZATION_OK);
        finish();
    }

    @Override
    public void onGetRemoteVideoUrlSuccess(RemoteVideoUrlEntity remoteVideoUrlEntity) {
        // A missing data object counts the same as an empty address.
        String url = remoteVideoUrlEntity.getData() == null ? null : remoteVideoUrlEntity.getData().getVideoUrl();
        if (StringUtil.isEmpty(url)) {
            ToastUtil.showShort(mContext, "暂无远程视频");
            return;
        }
        // The view is made visible, then it streams from the parsed address.
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    @Override
    public void onGetRemoteVideoUrlFail() {
        ToastUtil.showShort(mContext, "获取远程视频失败");
    }
}
