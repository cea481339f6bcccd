/*
 * Shows a paged list of transcribe records. The presenter fetches a page, and
 * onTranscribeListSuccess maps each returned record into a list item in the shared mList, which
 * the adapter redraws. Pull-to-refresh resets to page 1 and sets isRefresh so the next reply
 * replaces the list. Load-more raises pageNo and clears isRefresh so the reply is appended. The
 * reply handler also toggles the empty view and finishes whichever refresh or load-more gesture is
 * pending.
 */
package com.sylarix.er.a.sdk.business.home.lookup.transcribe;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.RecyclerItemDataWaitingUpload;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.WaitingUploadListEntity;
import com.sylarix.er.a.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.Objects;

public class TranscribeActivity extends BaseActivity<TranscribePresenter,TranscribeModel> implements TranscribeView{
    private RecyclerView transcribe_recycler_view;
    private TranscribeAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so items added or cleared here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<RecyclerItemDataWaitingUpload> mList;

    private RefreshLayout mWaitingUploadRefreshLayout;
    private LinearLayout mWaitingUploadEmptyLinearLayout;
    /**
     * The page last requested: 1 after a refresh, then raised by one for each load-more.
     */
    private int pageNo = 1;
    /**
     * Decides whether the next reply replaces or extends mList. It starts false, so the first
     * reply, requested from initView, is appended and finishes as a load-more.
     */
    private boolean isRefresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        transcribe_recycler_view =findViewById(R.id.transcribe_recycler_view);
        mWaitingUploadRefreshLayout = findViewById(R.id.waiting_upload_smart_refresh_layout);
        mWaitingUploadEmptyLinearLayout = findViewById(R.id.waiting_upload_empty_linear_layout);
        // Requests page 1 as soon as the views are bound, with an empty query number.
        mPresenter.getWaitingUploadListInfo("1","");

    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new TranscribeAdapter(mList, this);
        // 设置布局管理器
        transcribe_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // 设置adapter
        transcribe_recycler_view.setAdapter(mAdapter);
        // Method references bind the refresh and load-more gestures to the paging handlers below.
        mWaitingUploadRefreshLayout.setOnRefreshListener(this::refreshWaitingUploadList);
        mWaitingUploadRefreshLayout.setOnLoadMoreListener(this::loadMoreWaitingUploadList);

    }

    private void refreshWaitingUploadList(@NonNull RefreshLayout refreshLayout) {
        pageNo = 1;
        isRefresh = true;
        mPresenter.getWaitingUploadListInfo("1","");
    }
    private void loadMoreWaitingUploadList(@NonNull RefreshLayout refreshLayout) {
        // pageNo is raised before the request, so the first load-more asks for page 2.
        pageNo++;
        isRefresh = false;
        mPresenter.getWaitingUploadListInfo(String.valueOf(pageNo),"");

    }
    @Override
    public int setLayout() {
        return R.layout.activity_transcribe;
    }

    @Override
    public void onTranscribeListSuccess(WaitingUploadListEntity data) {
        // On refresh the old items are dropped before the new page is added.
        if (isRefresh) {
            mList.clear();
        }
        if (data != null) {
            WaitingUploadListEntity.DataBean dataBean = data.getData();
            if (dataBean != null && dataBean.getRecordList() != null) {
                for (int i = 0; i < dataBean.getRecordList().size(); i ++) {
                    WaitingUploadListEntity.DataBean.RecordListBean recordListBean = dataBean.getRecordList().get(i);
                    String dateTime = recordListBean.getRecordDate();
                    RecyclerItemDataWaitingUpload recyclerItemDataWaitingUpload = new RecyclerItemDataWaitingUpload();
                    recyclerItemDataWaitingUpload.setBusiNo(recordListBean.getBusiNo());
                    recyclerItemDataWaitingUpload.setRecordNo(recordListBean.getRecordNo());
                    recyclerItemDataWaitingUpload.setRecordType(recordListBean.getRecordType());
                    recyclerItemDataWaitingUpload.setRecordMode(recordListBean.getModeType());
                    // The customer name depends on the record type. NB uses the applicant name.
                    // POS uses the customer name for subtype CM and the applicant name otherwise.
                    // Any other type leaves the name null.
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
                    recyclerItemDataWaitingUpload.setModeType(recordListBean.getNewModeType());
                    recyclerItemDataWaitingUpload.setRecordSize(recordListBean.getRecordSize());
                    recyclerItemDataWaitingUpload.setRecordStatusName(recordListBean.getRecordStatusName());
                    recyclerItemDataWaitingUpload.setIsCancel(recordListBean.getIsCancel());
                    ArrayList<String> businessNumbers;
                    // A CM record lists its single customer number. Every other record has its
                    // contract number converted by StringUtil.makeShortStringList.
                    if ("CM".equals(recordListBean.getSubRecordType())) {
                        businessNumbers = new ArrayList<>();
                        businessNumbers.add(recordListBean.getCustomerNo());
                    } else {
                        // 转换格式
                        businessNumbers = StringUtil.makeShortStringList(recordListBean.getContNo());
                    }
                    recyclerItemDataWaitingUpload.setBusinessNumbers(businessNumbers);
                    recyclerItemDataWaitingUpload.setDateTime(dateTime);
                    mList.add(recyclerItemDataWaitingUpload);
                }
            }
            // Redraws once after the whole page is added, rather than once per item.
            Objects.requireNonNull(transcribe_recycler_view.getAdapter()).notifyDataSetChanged();
            switchEmptyViewVisibility();
            if (isRefresh) {
                mWaitingUploadRefreshLayout.finishRefresh();
            } else {
                // An empty or missing page ends load-more with no more data, marking that no
                // further pages exist. A page with records finishes load-more normally.
                if (dataBean == null || dataBean.getRecordList() == null || dataBean.getRecordList().size() == 0) {
                    mWaitingUploadRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mWaitingUploadRefreshLayout.finishLoadMore();
                }
            }
        }
    }

    /**
     * Shows the empty view only when mList has no items, so it tracks both refresh and load-more
     * replies.
     */
    private void switchEmptyViewVisibility() {
        if (mList.size() == 0) {
            mWaitingUploadEmptyLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mWaitingUploadEmptyLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTranscribeListFail() {

    }

}
