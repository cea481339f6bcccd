/*
 * Lists the records still waiting for upload, pages them from the presenter, and drives deleting
 * and uploading the selected rows. Presenter results come back through the WaitingUploadView
 * callbacks, which change mList, the list the adapter renders. An upload runs as a chain:
 * confirmation and a storage check, getSign for each selected row, a check that the local mp4
 * exists, VideoZipTask zipping it, uploadTencent sending the zip with progress through a Handler,
 * then localInfoUpload, whose result marks the row in the upload dialog and reloads page 1. pageNo
 * and isRefresh, shared by all paging calls, decide whether a response replaces or appends.
 */
package com.sylarix.er.a.sdk.business.home.lookup.waitingupload;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sylarix.APIContext;
import com.sylarix.er.a.sdk.APIInterface;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseFragment;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.business.home.detail.DetailActivity;
import com.sylarix.er.a.sdk.business.home.lookup.LookUpActivity;
import com.sylarix.er.a.sdk.business.home.lookup.UploadDialogFragment;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.RecyclerItemDataWaitingUpload;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.ReformPersonSignEntity;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.WaitingUploadListEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.database.AppDatabase;
import com.sylarix.er.a.sdk.global.Constant;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.TencentUploadUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.er.a.sdk.widget.UploadProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts both as the presenter's view and as the adapter's row click listener; initData registers it
 * with the adapter, so row taps reach onRecyclerItemClick.
 */
public class WaitingUploadFragment extends BaseFragment<WaitingUploadPresenter, WaitingUploadModel> implements
        WaitingUploadView, WaitingUploadRecyclerAdapter.OnWaitingUploadRecyclerItemClickListener {

    private final String TAG = WaitingUploadFragment.class.getSimpleName();
    private LinearLayout mWaitingUploadEmptyLinearLayout;
    private RefreshLayout mWaitingUploadRefreshLayout;
    private RecyclerView mWaitingUploadRecyclerView;
    private CheckBox mSelectAllCheckBox;
    private TextView mDeleteTextView;
    private View mDivider;
    private TextView mUploadTextView;
    /**
     * Finishes the host activity when tapped. When Constant.resource is "0" it shows only if
     * LookUpActivity.showNextButton is "true"; otherwise its visibility stays as the layout sets
     * it.
     */
    private TextView tvNext;
    /**
     * Built in initData over mList; its getSelectedItems is the only source of rows for delete and
     * upload.
     */
    private WaitingUploadRecyclerAdapter mAdapter;
    /**
     * 列表
     */
    private ArrayList<RecyclerItemDataWaitingUpload> mList;
    /**
     * 是否刷新
     */
    private boolean isRefresh;
    /**
     * Replaced on every initUploading; sign, zip and upload callbacks add to or look up rows in
     * whichever dialog this holds when they arrive.
     */
    private UploadDialogFragment mUploadDialogFragment;
    /**
     * 页码
     */
    private int pageNo = 1;
    /**
     * One field serves both the delete and the upload confirmation; the anonymous listeners read
     * it when a button is tapped, so they dismiss whichever dialog was assigned last.
     */
    private Dialog confirmDialog;

    /**
     * Request code passed to startActivityForResult when a row opens DetailActivity.
     */
    public final int AUTHORZATION = 1;
    /**
     * 第1次加载数据标识,0=第1次请求数据
     */
    private int type = 0;
    private String uploadTips;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listeners dereference view fields that initView assigns, so those must already be
        // set when this runs.
        initEvent();
    }

    @Override
    public void initData() {
        // 列表
        mList = new ArrayList<>();
        // 创建适配器
        mAdapter = new WaitingUploadRecyclerAdapter(mList, getActivity());
        // The adapter gets mList itself, so later changes to mList only need notifyDataSetChanged
        // to appear; mList must never be reassigned.
        mAdapter.setItemClickListener(this);
        mWaitingUploadRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mWaitingUploadRecyclerView.setLayoutManager(linearLayoutManager);

        // With the list still empty, the empty view shows until the first response arrives.
        switchEmptyViewVisibility();

        // 加载转圈
        waitingDialog = new DialogUtil(getContext()).loadingDialog();

        // type makes initData request page 1 only once; after it is set to 1, onResume does the
        // reloading.
        if (type == 0) { //第1次请求数据
            // isRefresh is still false here, so this first response is appended rather than
            // cleared, and ends with a load-more finish call.
            mPresenter.getWaitingUploadListInfo("1", "");
            type = 1;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_waiting_upload;
    }

    @Override
    public void initView(View view) {
        mWaitingUploadEmptyLinearLayout = view.findViewById(R.id.waiting_upload_empty_linear_layout);
        mWaitingUploadRefreshLayout = view.findViewById(R.id.waiting_upload_smart_refresh_layout);
        mWaitingUploadRecyclerView = view.findViewById(R.id.waiting_upload_recycler_view);
        mSelectAllCheckBox = view.findViewById(R.id.waiting_upload_select_all_check_box);
        mDivider = view.findViewById(R.id.divider);
        mDeleteTextView = view.findViewById(R.id.waiting_upload_delete_text);
        // Only the exact string "0" hides the delete action and its divider; any other value
        // leaves both as the layout defines them.
        if (Constant.resource.equals("0")) {//不显示删除按钮
            mDivider.setVisibility(View.GONE);
            mDeleteTextView.setVisibility(View.GONE);
        }
        mUploadTextView = view.findViewById(R.id.waiting_upload_upload_text);
        tvNext = view.findViewById(R.id.waiting_upload_next_text);
        // Runs after tvNext is found, since changeNextButton dereferences it.
        changeNextButton();
    }

    /**
     * 改变‘下一步’按钮可见性
     */
    public void changeNextButton() {
        if (Constant.resource.equals("0")) {
            // The static flag is checked for emptiness first; any value other than the exact
            // string "true" hides the button.
            if (!StringUtil.isEmpty(LookUpActivity.showNextButton) && LookUpActivity.showNextButton.equals("true")) {
                tvNext.setVisibility(View.VISIBLE);
            } else {
                tvNext.setVisibility(View.GONE);
            }
        }
    }

    private void initEvent() {
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the host activity; nothing is saved or uploaded here.
                WaitingUploadFragment.this.getActivity().finish();
            }
        });
        // A pull or an autoRefresh call ends in reloadList, and scrolling to the end ends in
        // loadMoreList; both results come back through onWaitingUploadSuccess or
        // onWaitingUploadFail.
        mWaitingUploadRefreshLayout.setOnRefreshListener(refreshLayout -> reloadList(refreshLayout));
        mWaitingUploadRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreList(refreshLayout));
        mSelectAllCheckBox.setOnClickListener(v -> onSelectAllClick(v));
        mDeleteTextView.setOnClickListener(v -> onDeleteClick(v));
        mUploadTextView.setOnClickListener(v -> onUploadClick(v));
    }

    /**
     * 重新加载列表
     *
     * @param refreshLayout
     */
    private void reloadList(RefreshLayout refreshLayout) {
        // Resetting pageNo makes a later load-more ask for page 2; isRefresh true makes the
        // response replace mList instead of appending to it.
        pageNo = 1;
        isRefresh = true;
        mPresenter.getWaitingUploadListInfo("1", "");
    }

    /**
     * 加载列表
     *
     * @param refreshLayout
     */
    private void loadMoreList(RefreshLayout refreshLayout) {
        // pageNo is raised before the request, so pages go 2, 3, and so on after a reload;
        // onWaitingUploadFail lowers it again if the request fails.
        pageNo++;
        isRefresh = false;
        mPresenter.getWaitingUploadListInfo(String.valueOf(pageNo), "");
    }

    /**
     * 点击全选
     *
     * @param view
     */
    private void onSelectAllClick(View view) {
        // A CheckBox toggles itself before its click listener runs, so isChecked already gives the
        // new state, which is applied to every row.
        if (mSelectAllCheckBox.isChecked()) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelected(true);
            }
        } else {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelected(false);
            }
        }
        // One full rebind shows every row's new selected state.
        mWaitingUploadRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 点击删除
     *
     * @param view
     */
    private void onDeleteClick(View view) {
        // The selection is captured when the button is pressed; the dialog's confirm callback
        // deletes exactly this captured list.
        final ArrayList<RecyclerItemDataWaitingUpload> list = mAdapter.getSelectedItems();
        // With nothing selected the tap is ignored silently, while upload shows a toast in the
        // same case.
        if (list.size() == 0) {
            return;
        }

        confirmDialog = new DialogUtil(getContext()).oneMessageTwoButtonDialog("是否确定删除该保单数据?", "否", "是", new DialogUtil.TwoButtonListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                // Only the first selected recordNo is logged, even when several rows are deleted.
                LocalLogUtil.level1logi(mContext, TAG, "点击删除recordNo:" + list.get(0).getRecordNo());
                for (int i = 0; i < list.size(); i++) {
                    RecyclerItemDataWaitingUpload data = list.get(i);
                    // One deletePolicy call per row; each success arrives separately in
                    // onDeletePolicySuccess, which removes that row.
                    mPresenter.deletePolicy(data);
                }
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * 点击上传
     *
     * @param view
     */
    private void onUploadClick(View view) {
        //防止连续点击按钮
        mUploadTextView.setEnabled(false);
        // The Handler is created on the main thread inside onClick, so the button comes back after
        // one second whether or not the upload goes ahead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mUploadTextView.setEnabled(true);
            }
        }, 1000);//1000为延迟时间1000ms

        // The empty check runs after the button is disabled, so an empty selection still locks the
        // button for that second.
        final ArrayList<RecyclerItemDataWaitingUpload> list = mAdapter.getSelectedItems();
        if (list.size() == 0) {
            ToastUtil.showShort(mContext, "请先选择需要上传的数据");
            return;
        }

        // Cancel only dismisses; confirm checks free storage first, and every path past the check
        // ends in initUploading.
        confirmDialog = new DialogUtil(getContext()).oneMessageUploadingDialog("取消上传", "确认上传", new DialogUtil.TwoButtonListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClick() {

                try {
                    // The CommonUtils value is divided by 1024*1024 and compared with 5000;
                    // parseInt throws if the quotient does not fit an int, which lands in the
                    // catch and uploads anyway.
                    int memoryint = Integer.parseInt(String.valueOf((CommonUtils.getAvailableInternalMemorySize()) / (1024 * 1024)));
                    if (memoryint < 5000) {//小于5GB的时候提示剩余内存多少，提醒先清理内存
                        // Example: memoryint 3000 gives 3000*100/1024 = 292 in integer division,
                        // Math.round keeps 292, and 292/100.0 is shown as 2.92G.
                        LocalLogUtil.level1logi(mContext, TAG, "当前内存:" + (Math.round(memoryint * 100 / 1024)) / 100.0 + "G");
                        // The warning does not block: its only button dismisses it and still calls
                        // initUploading.
                        new DialogUtil(mContext).oneMessageOneButtonDialog("当前内存"
                                + (Math.round(memoryint * 100 / 1024)) / 100.0 +
                                "G，如上传失败，请清理后重试!", "确定", dialog -> dismissAndInitUploading(dialog)).show();
                    } else {
                        initUploading();
                    }
                } catch (Exception ex) {
                    // Any failure while reading or converting the figure skips the warning and
                    // uploads directly.
                    LocalLogUtil.level1logi(mContext, TAG, "内存转换异常");
                    initUploading();
                }
                // The confirmation closes after the storage check, while the warning, if shown,
                // stays open until its button is tapped.
                confirmDialog.dismiss();
            }

            private void dismissAndInitUploading(Dialog dialog) {
                dialog.dismiss();
                // 初始化上传流程
                initUploading();
            }
        });


    }


    /**
     * 初始化上传流程
     */
    private void initUploading() {
        // The selection is read again here, so rows deselected while the dialogs were open are
        // left out.
        final ArrayList<RecyclerItemDataWaitingUpload> list = mAdapter.getSelectedItems();
        if (list.size() == 0) {
            // If nothing is selected by now, a toast shows and no upload dialog is opened.
            ToastUtil.showShort(mContext, "请先选择需要上传的数据");
            confirmDialog.dismiss();
            return;
        }

        // A fresh dialog per batch; onUploadComplete receives the success and failure recordNo
        // lists that this dialog passes back.
        mUploadDialogFragment = new UploadDialogFragment();
        mUploadDialogFragment.setOnUploadCompleteListener((successList, failList) -> onUploadComplete(successList, failList));
        mUploadDialogFragment.show(getActivity().getSupportFragmentManager(), "waiting upload");
        for (int i = 0; i < list.size(); i++) {
            RecyclerItemDataWaitingUpload data = list.get(i);
            // getSign is requested for every row in turn; each answer, success or fail, comes back
            // separately carrying its row.
            mPresenter.getSign(data);
        }
    }

    /**
     * 上传弹窗确定关闭：记录本次上传结果，刷新列表
     */
    private void onUploadComplete(ArrayList<String> successList, ArrayList<String> failList) {
        LocalLogUtil.level1logi(mContext, TAG, "上传结束-成功recordNo:" + successList + "/失败recordNo:" + failList);
        // refreshList goes through autoRefresh, so the reload runs through the same listener as a
        // manual pull and ends its animation.
        refreshList();
    }

    public void refreshList() {
        // The layout is null before initView, so a call that early does nothing.
        if (mWaitingUploadRefreshLayout != null) {
            mWaitingUploadRefreshLayout.autoRefresh();
        }
    }

    private void switchEmptyViewVisibility() {
        // Reads mList's size only, so it has to run again after mList changes.
        if (mList.size() == 0) {
            mWaitingUploadEmptyLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mWaitingUploadEmptyLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {
        // recordNo and recordMode come from the tapped row, and "from" tells DetailActivity that
        // this screen started it.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        String recordNo = mList.get(position).getRecordNo();
        intent.putExtra("recordNo", recordNo);
        intent.putExtra("from", "waiting upload");
        intent.putExtra("recordMode", mList.get(position).getRecordMode());
        startActivityForResult(intent, AUTHORZATION);
    }

    @Override
    public void onWaitingUploadSuccess(WaitingUploadListEntity bean) {
        // Code 99 shows a login-expired dialog and returns, leaving mList and the refresh layout
        // untouched.
        if (bean.getCode() == 99) {
            new DialogUtil(mContext).oneMessageOneButtonDialog("登录过期", "知道了", dialog -> onLoginExpiredConfirm(dialog)).show();
            return;
        }
        // The clear happens before the data checks, so a refresh whose data part is missing still
        // empties the list.
        if (isRefresh) {
            mList.clear();
        }
        if (bean != null) {
            WaitingUploadListEntity.DataBean dataBean = bean.getData();

            if (dataBean != null && dataBean.getRecordList() != null) {
                RecyclerItemDataWaitingUpload recyclerItemDataWaitingUpload;
                // Each server record becomes one row, appended after any rows kept from earlier
                // pages.
                for (int i = 0; i < dataBean.getRecordList().size(); i++) {
                    WaitingUploadListEntity.DataBean.RecordListBean recordListBean = dataBean.getRecordList().get(i);
                    //保单操作时间
                    String dateTime = recordListBean.getRecordDate();

                    recyclerItemDataWaitingUpload = new RecyclerItemDataWaitingUpload();
                    recyclerItemDataWaitingUpload.setBusiNo(recordListBean.getBusiNo());
                    recyclerItemDataWaitingUpload.setRecordNo(recordListBean.getRecordNo());
                    recyclerItemDataWaitingUpload.setRecordType(recordListBean.getRecordType());
                    recyclerItemDataWaitingUpload.setRecordMode(recordListBean.getModeType());
                    // Customer name: NB uses appntName; POS uses customerName for the CM subtype
                    // and appntName otherwise; any other record type leaves it unset.
                    if ("NB".equals(recordListBean.getRecordType())) {
                        recyclerItemDataWaitingUpload.setCustomerName(recordListBean.getAppntName());
                    } else if ("POS".equals(recordListBean.getRecordType())) {
                        if ("CM".equals(recordListBean.getSubRecordType())) {
                            recyclerItemDataWaitingUpload.setCustomerName(recordListBean.getCustomerName());
                        } else {
                            recyclerItemDataWaitingUpload.setCustomerName(recordListBean.getAppntName());
                        }
                    }
                    recyclerItemDataWaitingUpload.setSubRecordType(recordListBean.getSubRecordType());
                    // setRecordMode takes getModeType while setModeType takes getNewModeType, so
                    // the two setters keep different source fields.
                    recyclerItemDataWaitingUpload.setModeType(recordListBean.getNewModeType());
                    recyclerItemDataWaitingUpload.setRecordSize(recordListBean.getRecordSize());
                    recyclerItemDataWaitingUpload.setRecordStatusName(recordListBean.getRecordStatusName());
                    recyclerItemDataWaitingUpload.setIsCancel(recordListBean.getIsCancel());
                    ArrayList<String> businessNumbers;
                    // For CM the business number list holds just customerNo; every other subtype
                    // builds it from contNo through StringUtil.makeShortStringList.
                    if ("CM".equals(recordListBean.getSubRecordType())) {
                        businessNumbers = new ArrayList<>();
                        businessNumbers.add(recordListBean.getCustomerNo());
                    } else {
                        businessNumbers = StringUtil.makeShortStringList(recordListBean.getContNo());
                    }
                    recyclerItemDataWaitingUpload.setBusinessNumbers(businessNumbers);

                    recyclerItemDataWaitingUpload.setDateTime(dateTime);

                    mList.add(recyclerItemDataWaitingUpload);
                }
            }
            // The adapter shares mList, so one full notify shows the cleared and appended rows;
            // requireNonNull throws if no adapter has been set.
            Objects.requireNonNull(mWaitingUploadRecyclerView.getAdapter()).notifyDataSetChanged();
            switchEmptyViewVisibility();

            // 刷新列表布局
            if (isRefresh) {
                mWaitingUploadRefreshLayout.finishRefresh();
            } else {
                // An empty or missing page returned for a load-more marks the end of the data,
                // which turns off further loading.
                if (dataBean == null || dataBean.getRecordList() == null || dataBean.getRecordList().size() == 0) {
                    mWaitingUploadRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // A non-empty page leaves loading on, so the next scroll to the end asks for
                    // pageNo + 1.
                    mWaitingUploadRefreshLayout.finishLoadMore();
                }
            }
        }
    }

    /**
     * 登录失效点击知道了
     *
     * @param dialog
     */
    private void onLoginExpiredConfirm(Dialog dialog) {
        APIInterface.seton("true");
        // The dialog closes and then the whole host activity finishes, not just this fragment.
        dialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void onWaitingUploadFail() {
        // Only a toast; mList keeps its current rows.
        ToastUtil.showShort(mContext, "获取待上传列表失败");

        if (isRefresh) {
            // A failed refresh leaves pageNo at 1 and the old rows in place.
            mWaitingUploadRefreshLayout.finishRefresh();
        } else {
            // A failed load-more steps pageNo back, so the next one asks for the same page again.
            pageNo--;
            mWaitingUploadRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onOnlineUploadSuccess(CommonEntity bean, RecyclerItemDataWaitingUpload data) {
        // Shows the bean's message, then adds a fresh row already at 100 percent and marked
        // successful, with no zip step.
        ToastUtils.showLong(bean.getMessage());

        UploadProgressView uploadProgressView = new UploadProgressView(getActivity(), null, data.getRecordNo(), data.getCustomerName());
        uploadProgressView.setProgress(100);
        uploadProgressView.setSuccessful(true);
        mUploadDialogFragment.addProgressView(uploadProgressView);
    }

    @Override
    public void onOnlineUploadFail(RecyclerItemDataWaitingUpload data) {
        // Adds a fresh row marked failed, so the record still appears in the upload dialog.
        UploadProgressView uploadProgressView = new UploadProgressView(getActivity(), null, data.getRecordNo(), data.getCustomerName());
        uploadProgressView.setSuccessful(false);
        mUploadDialogFragment.addProgressView(uploadProgressView);
    }

    @Override
    public void onDeletePolicyFail() {

    }

    @Override
    public void onDeletePolicySuccess(CommonEntity commonEntity, RecyclerItemDataWaitingUpload data) {
        ToastUtils.showShort(commonEntity.getMessage());
        // The row leaves the adapter first. Then any local video record with the same recordNo is
        // removed from the database, and its video folder from the disk.
        mAdapter.removeItem(data);

        NewLocalVideoEntity localVideoEntity = AppDatabase.getInstance(getActivity()).getNewLocalVideoDao().selectByRecordNo(data.getRecordNo());
        if (localVideoEntity != null) {
            AppDatabase.getInstance(getActivity()).getNewLocalVideoDao().delete(localVideoEntity);
        }
        // For recordNo R1 this deletes the folder localRecordPath/R1 under the root path, which
        // also holds R1.mp4 and R1.zip built during upload.
        FileUtils.delete(APIContext.getRootPath("aiRecorder") + "localRecordPath" + File.separator + data.getRecordNo());

        switchEmptyViewVisibility();
    }

    @Override
    public void onGetSignSuccess(ReformPersonSignEntity bean, final RecyclerItemDataWaitingUpload data) {
        // A null bean ends here with a toast and adds no row to the upload dialog.
        if (bean == null) {
            ToastUtils.showShort("数据为空");
            return;
        }
        LocalLogUtil.level1logi(mContext, TAG, "点击上传-验签接口成功:" + String.valueOf(bean.getData()));
        ReformPersonSignEntity.DataBean dataBean = bean.getData();
        String localVideoPath;
        // A null data part also ends here, with no row added for this record.
        if (dataBean != null) {
            String cosRegion = dataBean.getCosRegion();
            String appId = dataBean.getAppId();
            String secretId = dataBean.getCloudSecretId();
            String secretKey = dataBean.getCloudSecretKey();
            String bucketName = dataBean.getBucketName();
            // filePath becomes cosPath, the target passed to the upload helper and later to
            // localInfoUpload.
            final String filePath = dataBean.getFilePath();
            // 待上传视频路径
            localVideoPath = APIContext.getRootPath("aiRecorder") + "localRecordPath" + File.separator + data.getRecordNo() + File.separator + data.getRecordNo() + ".mp4";
            // 视频不存在
            if (!FileUtils.isFileExists(localVideoPath)) {
                // A missing mp4 ends this record here: a notice dialog plus performConfirmClick on
                // the upload dialog, and no zip or upload starts.
                LocalLogUtil.level1logi(mContext, TAG, "点击上传-视频不存在-路径:" + localVideoPath);
                new DialogUtil(mContext).oneMessageOneButtonDialog("视频不存在，请检查是否可以回看再进行上传", "确定", dialog -> {
                    dialog.dismiss();
                }).show();
                //视频不存在也显示进度条 隐藏停止按钮
                mUploadDialogFragment.performConfirmClick();
                return;
            }
            //视频存在 显示进度条、停止按钮
            mUploadDialogFragment.showProgress();

            // The row is added before zipping, so onLocalInfoUploadSuccess and
            // onLocalInfoUploadFail can later find it by recordNo.
            final UploadProgressView uploadProgressView = new UploadProgressView(getActivity(), null, data.getRecordNo(), data.getCustomerName());
            mUploadDialogFragment.addProgressView(uploadProgressView);

            // 压缩后待上传视频路径
            final String zipPath = APIContext.getRootPath("aiRecorder") + "localRecordPath" + File.separator + data.getRecordNo() + File.separator + data.getRecordNo() + ".zip";

            // The zip goes beside the mp4 in the same record folder; for recordNo R1, R1/R1.mp4
            // becomes R1/R1.zip.
            new VideoZipTask(localVideoPath, zipPath, data, filePath, uploadProgressView, cosRegion, appId, secretId, secretKey, bucketName).execute();
        }
    }

    /**
     * Zips one record's mp4 in doInBackground, then starts its upload from onPostExecute; the
     * credentials and paths it holds are only passed on to uploadTencent.
     */
    private class VideoZipTask extends AsyncTask<String, Object, Boolean> {
        private String mLocalVideoPath;
        private String mZipPath;
        private RecyclerItemDataWaitingUpload mItem;
        private String mCosPath;
        private UploadProgressView mUploadProgressView;
        private String mRegion;
        private String mAppId;
        private String mSecretId;
        private String mSecretKey;
        private String mBucket;


        public VideoZipTask(String localVideoPath, String zipPath, RecyclerItemDataWaitingUpload item, String cosPath, final UploadProgressView uploadProgressView,
                            String region, String appId, String secretId, String secretKey, String bucket) {
            mLocalVideoPath = localVideoPath;
            mZipPath = zipPath;
            mItem = item;
            mCosPath = cosPath;
            mUploadProgressView = uploadProgressView;
            mRegion = region;
            mAppId = appId;
            mSecretId = secretId;
            mSecretKey = secretKey;
            mBucket = bucket;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // waitingDialog is one field shared by all tasks; it is shown only if not already
            // showing, so several tasks use one spinner.
            if (waitingDialog != null) {
                if (!waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // An IOException leaves result false, which onPostExecute handles as a failed zip.
            boolean result = false;
            try {
                result = ZipUtils.zipFile(mLocalVideoPath, mZipPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean originResult) {
            super.onPostExecute(originResult);
            if (waitingDialog != null) {
                if (waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }
            // Only a successful zip goes on to upload, and the zip path, not the mp4, is what gets
            // sent.
            if (originResult) {
                LocalLogUtil.level1logi(mContext, TAG, "点击上传-视频压缩成功");
                uploadTencent(mItem, mCosPath, mUploadProgressView, mRegion, mAppId, mSecretId, mSecretKey, mBucket, mZipPath);
            } else {
                LocalLogUtil.level1logi(mContext, TAG, "点击上传-视频压缩失败：mLocalVideoPath：" + mLocalVideoPath + "/mZipPath：" + mZipPath);
                ToastUtil.showShort(mContext, "视频压缩失败，请重试");
                //压缩失败 关闭上传弹窗
                if (mUploadDialogFragment != null) {
                    // A failed zip closes the whole upload dialog, together with the rows of the
                    // other records in that batch.
                    mUploadDialogFragment.dismiss();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // AsyncTask skips onPostExecute after a cancel, so the spinner is hidden here as well.
            if (waitingDialog != null) {
                if (waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }
        }
    }


    /**
     * 验签接口请求失败
     *
     * @param data
     */
    @Override
    public void onGetSignFail(RecyclerItemDataWaitingUpload data) {
        LocalLogUtil.level1logi(mContext, TAG, "点击上传-验签接口失败recordNo=" + data.getRecordNo() + "/customerName=" + data.getCustomerName());
        // A failed sign request adds a failed row, so the record still appears in the upload
        // dialog.
        UploadProgressView uploadProgressView = new UploadProgressView(getActivity(), null, data.getRecordNo(), data.getCustomerName());
        uploadProgressView.setSuccessful(false);
        mUploadDialogFragment.addProgressView(uploadProgressView);
    }

    /**
     * 上传成功
     */
    @Override
    public void onLocalInfoUploadSuccess(CommonEntity bean, RecyclerItemDataWaitingUpload data) {
        LocalLogUtil.level1logi(mContext, TAG, "点击上传-视频上传成功");
        ToastUtil.showToast(getActivity(), "上传成功");
        // Only when Constant.resource is "0" is the success passed on with busiNo through
        // CommonUtils.
        if (!StringUtil.isEmpty(Constant.resource) && Constant.resource.equals("0")) {
            CommonUtils.sendUploadSuccess(mContext, data.getBusiNo());
        }
        // 更改界面

        UploadProgressView uploadProgressView = mUploadDialogFragment.getProgressViewByRecordNo(data.getRecordNo());
        // Relies on the row that onGetSignSuccess added under this recordNo being in the current
        // dialog.
        uploadProgressView.setSuccessful(true);

        // Reloads page 1 directly, not through autoRefresh, so the uploaded record leaves this
        // list; the LookUpActivity cast below needs this fragment hosted by that activity.
        pageNo = 1;
        isRefresh = true;
        mPresenter.getWaitingUploadListInfo("1", "");

        ((LookUpActivity) getActivity()).refreshUpLoadedFragemnt();
    }

    @Override
    public void onResume() {
        super.onResume();
        // type stays 0 until initData makes its first request; after that every resume reloads
        // page 1 and replaces the list.
        if (type != 0) { //第1次进入fragment不请求list数据
            pageNo = 1;
            isRefresh = true;
            mPresenter.getWaitingUploadListInfo("1", "");
        }
    }

    /**
     * 上传失败
     *
     * @param data
     */
    @Override
    public void onLocalInfoUploadFail(RecyclerItemDataWaitingUpload data) {
        LocalLogUtil.level1logi(mContext, TAG, "点击上传-视频上传失败recordNo：" + data.getRecordNo());
        // Same lookup as on success: the row for this recordNo in the current dialog is marked
        // failed, and the list is not reloaded.
        UploadProgressView uploadProgressView = mUploadDialogFragment.getProgressViewByRecordNo(data.getRecordNo());
        uploadProgressView.setSuccessful(false);
    }

    /**
     * 获取投保确认信息成功
     * @param data
     */
    @Override
    public void onGetContConfirmSuccess(CommonEntity bean, RecyclerItemDataWaitingUpload data) {
        // A confirmation success feeds the record into the same getSign step that initUploading
        // starts.
        mPresenter.getSign(data);

    }

    /**
     * 获取投保确认信息失败
     * @param data
     */
    @Override
    public void onCetContConfirmFail(RecyclerItemDataWaitingUpload data) {

    }

    /**
     * Created once in initData and used by every VideoZipTask as its spinner.
     */
    private Dialog waitingDialog;

    /**
     * 腾讯云上传文件
     *
     * @param item
     * @param cosPath
     */
    private void uploadTencent(final RecyclerItemDataWaitingUpload item, final String cosPath, final UploadProgressView uploadProgressView,
                               final String cosRegion, final String appId, final String secretId, final String secretKey,
                               final String bucket, final String zipPath) {
        // A new helper for each record; the Handler callback below keeps it so the upload dialog
        // can retry this same transfer.
        TencentUploadUtil tencentUploadUtil = new TencentUploadUtil(getActivity());
        // Each upload keeps its own start time, so the uploads of one batch don't share it.
        final String uploadStartDate = TimeUtils.getNowString();
        // This Handler belongs to the thread that calls uploadTencent, which is the main thread
        // when called from onPostExecute. Upload callbacks post here so the progress views are
        // only touched on that thread. Message codes: 0 = upload finished, so report to the server
        // with start and end times (the end time in obj); 1 = failed; 2 = progress, with the
        // percent in arg1.
        final Handler handler = new Handler(msg -> {

            switch (msg.what) {
                case 0:
                    // localInfoUpload gets both times; its result comes back in
                    // onLocalInfoUploadSuccess or onLocalInfoUploadFail.
                    mPresenter.localInfoUpload(item, cosPath, uploadStartDate, (String) msg.obj, getActivity());
                    break;
                case 1:
                    uploadProgressView.setCut(true);
                    uploadProgressView.setSuccessful(false);
                    // 确定按钮改为“重试上传”，继续上传该工具类的任务
                    mUploadDialogFragment.setUploadUtil(tencentUploadUtil);
                    break;
                case 2:
                    // arg1 is set in onProgress below and is already a whole percent.
                    uploadProgressView.setProgress(msg.arg1);
                    break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // by default.
            return false;
        });
        tencentUploadUtil.setUploadListener(new TencentUploadUtil.UploadListener() {
            @Override
            public void onUploadSuccess(String accessUrl) {
                // The end time travels with message 0, so localInfoUpload reads this upload's own.
                handler.sendMessage(handler.obtainMessage(0, TimeUtils.getNowString()));
            }

            @Override
            public void onUploadFail(String accessUrl) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onProgress(long complete, long target) {
                // Example: 512 of 2048 gives 512/2048.0*100 = 25.0, cast to 25; the added 0.0
                // forces floating-point division so the fraction is not cut to 0. A target of 0
                // with nothing complete gives NaN, which casts to 0.
                int progress = (int) (complete / (target + 0.0) * 100);

                Message message = Message.obtain();
                message.arg1 = progress;
                message.what = 2;
                handler.sendMessage(message);
            }
        });
        // Starts the transfer of the zip; every outcome comes back through the listener set above.
        tencentUploadUtil.upload(cosRegion, appId, secretId, secretKey, bucket, cosPath, zipPath);
    }

}
