/*
 * Shows the paged list of uploaded records, with pull-to-refresh and pull-up load-more. Each
 * request goes through UploadedPresenter, and its answer comes back to onUploadedSuccess or
 * onUploadedFail. Those callbacks use the shared pageNo and isRefresh fields to decide whether to
 * replace or append to mList and how to end the pull gesture. initData asks for the first page
 * once, and each onResume after that asks for it again, with type gating the two. While each
 * record becomes a list item, records in status M, L, S or P also have their local recording
 * folder and database row removed.
 */
package com.sylarix.er.a.sdk.business.home.lookup.uploaded;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sylarix.APIContext;
import com.sylarix.er.a.sdk.APIInterface;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseFragment;
import com.sylarix.er.a.sdk.business.home.lookup.uploaded.entity.RecyclerItemDataUploaded;
import com.sylarix.er.a.sdk.business.home.lookup.uploaded.entity.UploadedListEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.database.AppDatabase;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * @Description : 已上传Fragment
 */
public class UploadedFragment extends BaseFragment<UploadedPresenter, UploadedModel> implements
        UploadedView, UploadedRecyclerAdapter.OnUploadedRecyclerItemClickListener {

    /**
     * Made visible by switchEmptyViewVisibility only while mList holds no items.
     */
    private LinearLayout mUploadedEmptyLinearLayout;
    private RefreshLayout mUploadedRefreshLayout;
    private RecyclerView mUploadedRecyclerView;
    /**
     * Items handed to the adapter in initData; a refresh clears them, a load-more appends to them,
     * and then the adapter is told the whole set changed.
     */
    private ArrayList<RecyclerItemDataUploaded> mList;
    /**
     * The page last requested. It is reset to 1 on refresh or resume, incremented before each
     * load-more and stepped back when that load-more fails.
     */
    private int pageNo = 1;
    /**
     * True while the pending request is for page 1 (refresh or resume), false for a load-more;
     * both callbacks read it to clear or append and to end the matching pull state.
     */
    private boolean isRefresh;
    /**
     * Zero until initData has sent its first page request, then 1, so initData requests only once
     * and onResume requests only after that.
     */
    private int type = 0;


    @Override
    protected int setLayout() {
        return R.layout.fragment_uploaded;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hooks up the pull listeners; they use mUploadedRefreshLayout, so initView must already
        // have filled that field.
        initEvent();
    }

    /* 刷新列表 */
    public void refreshList() {
        // The null check makes a call before initView has found the layout do nothing; otherwise
        // autoRefresh starts the refresh and its listener, which loads page 1.
        if (null != mUploadedRefreshLayout) {
            mUploadedRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void initView(View view) {
        mUploadedEmptyLinearLayout = view.findViewById(R.id.uploaded_empty_linear_layout);
        mUploadedRefreshLayout = view.findViewById(R.id.uploaded_smart_refresh_layout);
        mUploadedRecyclerView = view.findViewById(R.id.uploaded_recycler_view);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        // On the first call type is 0, so page 1 is requested and type becomes 1; a later call
        // still rebuilds the adapter over a new empty list but sends no request.
        if(type==0) {
            mPresenter.getUploadedListInfo("1");
            type = 1;
        }
        UploadedRecyclerAdapter adapter = new UploadedRecyclerAdapter(mList, getActivity());
        adapter.setItemClickListener(this);
        mUploadedRecyclerView.setAdapter(adapter);
        mUploadedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is still empty here, so the empty view shows until a page answer fills it.
        switchEmptyViewVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until initData has run once; after that each resume reloads page 1 as a refresh,
        // so the list is replaced rather than appended to.
        if(type!=0) {
            pageNo = 1;
            isRefresh = true;
            mPresenter.getUploadedListInfo("1");
        }
    }

    private void initEvent() {
        mUploadedRefreshLayout.setOnRefreshListener(refreshLayout -> {
            loadFirstPage(refreshLayout);
        });
        mUploadedRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadNextPage(refreshLayout);
        });
    }

    private void loadFirstPage(RefreshLayout refreshLayout) {
        pageNo = 1;
        isRefresh = true;
        mPresenter.getUploadedListInfo("1");
    }

    private void loadNextPage(RefreshLayout refreshLayout) {
        // pageNo is advanced before the request: after page 2 this asks for 3, and onUploadedFail
        // sets it back to 2 if the call fails.
        pageNo++;
        isRefresh = false;
        mPresenter.getUploadedListInfo(String.valueOf(pageNo));
    }

    private void switchEmptyViewVisibility() {
        if (mList.size() == 0) {
            mUploadedEmptyLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mUploadedEmptyLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {
        ToastUtil.showShort(mContext, "该视频已上传，请刷新列表查看保单状态，若仍在审核中，请耐心等待质检员审核。");
    }

    /*************************************** 已上传 View接口 *********************************************/

    @Override
    public void onUploadedSuccess(UploadedListEntity data) {
        // A code of 99 shows a one-button dialog whose button runs dismissAndExit; the list is
        // left unchanged.
        if (data.getCode() == 99) {
            new DialogUtil(mContext).oneMessageOneButtonDialog("登录过期",
                    "知道了",
                    dialog -> dismissAndExit(dialog))
                    .show();
        } else {
            // Refresh answers replace the list; load-more answers are added after the items
            // already shown.
            if (isRefresh) {
                mList.clear();
            }
            if (null != data) {
                UploadedListEntity.DataBean dataBean = data.getData();
                if (null != dataBean && null != dataBean.getRecordList()) {
                    for (int i = 0; i < dataBean.getRecordList().size(); i++) {
                        UploadedListEntity.DataBean.RecordListBean recordListBean = dataBean.getRecordList().get(i);
                        String dateTime = recordListBean.getRecordDate();
                        RecyclerItemDataUploaded recyclerItemDataUploaded = new RecyclerItemDataUploaded();
                        recyclerItemDataUploaded.setRecordNo(recordListBean.getRecordNo());
                        recyclerItemDataUploaded.setRecordMode(recordListBean.getModeType());
                        recyclerItemDataUploaded.setRecordType(recordListBean.getRecordType());
                        recyclerItemDataUploaded.setRecordSize(recordListBean.getRecordSize());
                        recyclerItemDataUploaded.setBusiNo(recordListBean.getBusiNo());

                        // The customer name depends on the record type: NB uses the applicant
                        // name, POS uses the customer name for sub-type CM and the applicant name
                        // otherwise, and any other type leaves it unset.
                        if ("NB".equals(recordListBean.getRecordType())) {
                            recyclerItemDataUploaded.setCustomerName(recordListBean.getAppntName());
                        } else if ("POS".equals(recordListBean.getRecordType())) {
                            if ("CM".equals(recordListBean.getSubRecordType())) {
                                recyclerItemDataUploaded.setCustomerName(recordListBean.getCustomerName());
                            } else {
                                recyclerItemDataUploaded.setCustomerName(recordListBean.getAppntName());
                            }
                        }
                        recyclerItemDataUploaded.setSubRecordType(recordListBean.getSubRecordType());
                        //CM类型列表单独处理
                        ArrayList<String> contNoList;
                        // For CM the list holds just the customer number; other sub-types get a
                        // list built from the contract number field by
                        // StringUtil.makeShortStringList.
                        if ("CM".equals(recordListBean.getSubRecordType())) {
                            contNoList = new ArrayList<>();
                            contNoList.add(recordListBean.getCustomerNo());
                        } else {
                            contNoList = StringUtil.makeShortStringList(recordListBean.getContNo());
                        }
                        recyclerItemDataUploaded.setBusinessNumbers(contNoList);
                        recyclerItemDataUploaded.setDateTime(dateTime);
                        recyclerItemDataUploaded.setRecordStatus(recordListBean.getRecordStatus());
                        recyclerItemDataUploaded.setRecordStatusName(recordListBean.getRecordStatusName());
                        mList.add(recyclerItemDataUploaded);

                        String recordStatus = recordListBean.getRecordStatus();
                        // Records in these four statuses are still listed, but their local folder
                        // under the aiRecorder root, named by record number, is deleted, along
                        // with the matching local video row if one exists.
                        if(recordStatus.equals("M") || recordStatus.equals("L") || recordStatus.equals("S") || recordStatus.equals("P")){
                            String localRecordPath = APIContext.getRootPath("aiRecorder") + File.separator + "localRecordPath" + File.separator + recordListBean.getRecordNo();
                            FileUtils.delete(localRecordPath);
                            NewLocalVideoEntity recordVideoEntity = AppDatabase.getInstance(getActivity()).getNewLocalVideoDao().selectByRecordNo(recordListBean.getRecordNo());
                            if (recordVideoEntity != null) {
                                AppDatabase.getInstance(getActivity()).getNewLocalVideoDao().delete(recordVideoEntity);
                            }
                        }
                    }
                }
                // The adapter is notified once per page, after all items are added, and then the
                // empty view is checked again.
                Objects.requireNonNull(mUploadedRecyclerView.getAdapter()).notifyDataSetChanged();
                switchEmptyViewVisibility();
                // A refresh ends the pull state. A load-more with an empty or missing page marks
                // no more data, so further pull-ups stop.
                if (isRefresh) {
                    mUploadedRefreshLayout.finishRefresh();
                } else {
                    if (dataBean == null || dataBean.getRecordList() == null || dataBean.getRecordList().size() == 0) {
                        mUploadedRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mUploadedRefreshLayout.finishLoadMore();
                    }
                }
            }
        }
    }

    /**
     * Passes "true" to APIInterface.seton, closes the dialog and finishes the hosting activity.
     */
    private void dismissAndExit(Dialog dialog) {
        APIInterface.seton("true");
        dialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void onUploadedFail() {
        ToastUtil.showShort(mContext, "获取已上传列表失败");
        // Ends whichever pull state was started and keeps the list as it is. A failed load-more
        // steps pageNo back, so the next one asks for the same page again.
        if (isRefresh) {
            mUploadedRefreshLayout.finishRefresh();
        } else {
            pageNo--;
            mUploadedRefreshLayout.finishLoadMore();
        }
    }
}
