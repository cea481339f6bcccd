/*
 * Lists the records waiting to be re-recorded, page by page, from the presenter's responses.
 * initData requests page 1 only once. After that, every resume and every pull-to-refresh reloads
 * page 1, and load-more asks for the next page. The isRefresh and pageNo fields are set before
 * each request. The success and failure callbacks read them to decide whether to clear the list,
 * which finish call to make and whether to step the page back. Selected items can be selected all
 * at once or deleted one request each. Each successful delete removes the item from the list and
 * from the local video table.
 */
package com.sylarix.er.a.sdk.business.home.lookup.additionalrecord;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sylarix.er.a.sdk.APIInterface;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseFragment;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.business.home.detail.DetailActivity;
import com.sylarix.er.a.sdk.business.home.lookup.UploadDialogFragment;
import com.sylarix.er.a.sdk.business.home.lookup.additionalrecord.entity.AdditionalRecordListEntity;
import com.sylarix.er.a.sdk.business.home.lookup.additionalrecord.entity.RecyclerItemDataAdditionalRecord;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.database.AppDatabase;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Objects;

public class AdditionalRecordFragment extends BaseFragment<AdditionalRecordPresenter, AdditionalRecordModel> implements AdditionalRecordView, AdditionalRecordRecyclerAdapter.OnAdditionalRecordRecyclerItemClickListener {

    private LinearLayout mAdditionalRecordEmptyLinearLayout;
    private RefreshLayout mAdditionalRecordRefreshLayout;
    private RecyclerView mAdditionalRecordRecyclerView;
    private CheckBox mSelectAllCheckBox;
    private TextView mUploadTextView;
    private TextView mDeleteTextView;
    private AdditionalRecordRecyclerAdapter mAdapter;
    private ArrayList<RecyclerItemDataAdditionalRecord> mList;
    /**
     * Describes the latest request sent. True means the response replaces the list and ends a
     * refresh; false means it is appended and ends a load-more.
     */
    private boolean isRefresh; //是否刷新
    /**
     * Starts at 1. Refresh resets it, load-more raises it, and a failed load-more lowers it again.
     */
    private int pageNo = 1; //当前页数
    private String uploadStartDate;
    private String uploadEndDate;

    private UploadDialogFragment mUploadDialogFragment;

    public final int AUTHORZATION = 1;
    /**
     * Once initData sets this to 1, every later onResume reloads page 1.
     */
    private int type = 0; //是否已进行首次加载，只有第一次在initData中加载

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached here, so the refresh layout, check box and text views must
        // already have been found by initView.
        initEvent();
    }

    @Override
    public void initView(View view) {
        mAdditionalRecordEmptyLinearLayout = view.findViewById(R.id.additional_record_empty_linear_layout);
        mAdditionalRecordRefreshLayout = view.findViewById(R.id.additional_record_smart_refresh_layout);
        mAdditionalRecordRecyclerView = view.findViewById(R.id.additional_record_recycler_view);
        mSelectAllCheckBox = view.findViewById(R.id.additional_record_select_all_check_box);
        mUploadTextView = view.findViewById(R.id.additional_record_upload_text);
        mDeleteTextView = view.findViewById(R.id.additional_record_delete_text);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();

        // isRefresh still has its default of false for this first request, so its response goes
        // through the append and load-more branch.
        if(type==0){
            mPresenter.getAdditionalRecordListInfo("1");
            type=1;
        }


        mAdapter = new AdditionalRecordRecyclerAdapter(mList, getActivity());
        mAdapter.setItemClickListener(this);
        mAdditionalRecordRecyclerView.setAdapter(mAdapter);
        mAdditionalRecordRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is still empty at this point, so the empty view shows until a response arrives.
        switchEmptyViewVisibility();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_additional_record;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also reloads page 1 when returning from DetailActivity, so edits made there show
        // up.
        if (type!=0) {
            pageNo = 1;
            isRefresh = true;
            mPresenter.getAdditionalRecordListInfo("1");
        }

    }

    private void initEvent() {
        mAdditionalRecordRefreshLayout.setOnRefreshListener(refreshLayout -> reloadFirstPage(refreshLayout));
        mAdditionalRecordRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadNextPage(refreshLayout));
        mSelectAllCheckBox.setOnClickListener(view -> toggleSelectAll(view));
        mUploadTextView.setOnClickListener(v -> {
        });
        mDeleteTextView.setOnClickListener(view -> deleteSelectedRecords(view));
    }

    /**
     * Always asks for page "1" and marks the response as a refresh, so the list is cleared before
     * the new rows go in.
     */
    private void reloadFirstPage(RefreshLayout refreshLayout) {
        pageNo = 1;
        isRefresh = true;
        mPresenter.getAdditionalRecordListInfo("1");
    }

    private void loadNextPage(RefreshLayout refreshLayout) {
        // Example: with pageNo at 1, this sends "2". If that request fails, onAdditionalRecordFail
        // sets it back to 1.
        pageNo++;
        isRefresh = false;
        mPresenter.getAdditionalRecordListInfo(String.valueOf(pageNo));
    }

    private void toggleSelectAll(View v) {
        // The check box has already toggled when this runs, so every item takes the new checked
        // state and the whole list is redrawn.
        if(mSelectAllCheckBox.isChecked()){
            for(int i=0;i<mList.size();i++){
                mList.get(i).setSelected(true);
            }
        }
        else {
            for(int i=0;i<mList.size();i++){
                mList.get(i).setSelected(false);
            }
        }
        RecyclerView.Adapter adapter = mAdditionalRecordRecyclerView.getAdapter();
        Objects.requireNonNull(adapter);
        adapter.notifyDataSetChanged();
    }

    private void deleteSelectedRecords(View v) {
        ArrayList<RecyclerItemDataAdditionalRecord> list = mAdapter.getSelectedItems();
        // With nothing selected, no request is sent.
        if (list.size() == 0) {
            return;
        }
        for(int i=0;i<list.size();i++){
            RecyclerItemDataAdditionalRecord item = list.get(i);
            // One delete request per selected item. Each success removes only its own item, so a
            // partial failure leaves the other items in place.
            mPresenter.deletePolicy(item);
        }
    }

    /**
     * autoRefresh fires the refresh listener, which leads to reloadFirstPage. The null check
     * covers calls from the activity before this fragment's view has been found.
     */
    public void refreshList() {
        if (mAdditionalRecordRefreshLayout != null)
            mAdditionalRecordRefreshLayout.autoRefresh();
    }

    private void switchEmptyViewVisibility() {
        if (mList.size() == 0) {
            mAdditionalRecordEmptyLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mAdditionalRecordEmptyLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {
        // Opens the detail screen for the tapped row with its record number, a source tag and its
        // record mode, using request code AUTHORZATION (1).
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        String recordNo = mList.get(position).getRecordNo();
        intent.putExtra("recordNo", recordNo);
        intent.putExtra("from", "additional record");
        intent.putExtra("recordMode",mList.get(position).getRecordMode());
        startActivityForResult(intent,AUTHORZATION);
    }

    /*
     * 待补录查询成功
     * */
    @Override
    public void onAdditionalRecordSuccess(AdditionalRecordListEntity data) {
        // Code 99 shows a login-expired dialog and returns before the list changes or the refresh
        // or load-more is finished.
        if(data.getCode()==99){
            new DialogUtil(mContext).oneMessageOneButtonDialog("登录过期", "知道了", (dialog)->{logoutAndFinish(dialog);}).show();
            return;
        }
        if (isRefresh)
            mList.clear();
        if (data!=null) {
            AdditionalRecordListEntity.DataBean dataBean = data.getData();
            if (dataBean != null && dataBean.getRecordList() != null) {
                for (int i = 0; i < dataBean.getRecordList().size(); i++) {
                    AdditionalRecordListEntity.DataBean.RecordListBean recordListBean = dataBean.getRecordList().get(i);
                    String dateTime = recordListBean.getRecordDate();
                    RecyclerItemDataAdditionalRecord recyclerItemDataAdditionalRecord = new RecyclerItemDataAdditionalRecord();
                    recyclerItemDataAdditionalRecord.setRecordNo(recordListBean.getRecordNo());
                    recyclerItemDataAdditionalRecord.setRecordType(recordListBean.getRecordType());
                    recyclerItemDataAdditionalRecord.setRecordMode(recordListBean.getModeType());
                    recyclerItemDataAdditionalRecord.setRecordSize(recordListBean.getRecordSize());
                    recyclerItemDataAdditionalRecord.setBusiNo(recordListBean.getBusiNo());
                    recyclerItemDataAdditionalRecord.setIsCancel(recordListBean.getIsCancel());
                    // Customer name: for NB it is the applicant name. For POS it is the customer
                    // name when the sub-type is CM, otherwise the applicant name. Any other record
                    // type leaves it unset.
                    if ("NB".equals(recordListBean.getRecordType())) {
                        recyclerItemDataAdditionalRecord.setCustomerName(recordListBean.getAppntName());
                    } else if("POS".equals(recordListBean.getRecordType())) {
                        if ("CM".equals(recordListBean.getSubRecordType())) {
                            recyclerItemDataAdditionalRecord.setCustomerName(recordListBean.getCustomerName());
                        } else {
                            recyclerItemDataAdditionalRecord.setCustomerName(recordListBean.getAppntName());
                        }
                    }
                    recyclerItemDataAdditionalRecord.setSubRecordType(recordListBean.getSubRecordType());
                    ArrayList<String> businessNumbers;
                    // A CM record uses a one-item list holding its customer number. Other records
                    // use the list StringUtil.makeShortStringList builds from the contract number.
                    if ("CM".equals(recordListBean.getSubRecordType())) {
                        businessNumbers = new ArrayList<>();
                        businessNumbers.add(recordListBean.getCustomerNo());
                    } else {
                        businessNumbers = StringUtil.makeShortStringList(recordListBean.getContNo());
                    }
                    recyclerItemDataAdditionalRecord.setBusinessNumbers(businessNumbers);
                    recyclerItemDataAdditionalRecord.setDateTime(dateTime);
                    recyclerItemDataAdditionalRecord.setRecordStatus(recordListBean.getRecordStatus());
                    recyclerItemDataAdditionalRecord.setRecordStatusName(recordListBean.getRecordStatusName());
                    mList.add(recyclerItemDataAdditionalRecord);
                }
            }
            RecyclerView.Adapter adapter = mAdditionalRecordRecyclerView.getAdapter();
            Objects.requireNonNull(adapter);
            adapter.notifyDataSetChanged();
            switchEmptyViewVisibility();
            // A refresh ends with finishRefresh. A load-more whose page is missing or empty ends
            // with finishLoadMoreWithNoMoreData; otherwise it ends with finishLoadMore.
            if (isRefresh) {
                mAdditionalRecordRefreshLayout.finishRefresh();
            } else {
                if(dataBean == null || dataBean.getRecordList() == null || dataBean.getRecordList().size()==0){
                    mAdditionalRecordRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mAdditionalRecordRefreshLayout.finishLoadMore();
                }
            }
        }
    }

    private void logoutAndFinish(@NonNull Dialog dialog) {
        // Passes "true" to APIInterface.seton, closes the dialog and then finishes the host
        // activity.
        APIInterface.seton("true");
        dialog.dismiss();
        //关闭当前界面
        getActivity().finish();
    }

    /*
     * 待补录查询失败
     * */
    @Override
    public void onAdditionalRecordFail() {
        // On failure the list is left unchanged; only the pending refresh or load-more indicator
        // is ended.
        ToastUtil.showShort(mContext,"获取待补录列表失败");
        if (isRefresh) {
            mAdditionalRecordRefreshLayout.finishRefresh();
        } else {
            // A failed load-more steps pageNo back, so the next one asks for the same page again.
            pageNo--;
            mAdditionalRecordRefreshLayout.finishLoadMore();
        }
    }

    /*
     * 删除记录成功
     * */
    @Override
    public void onDeletePolicySuccess(CommonEntity deletePolicyEntity, RecyclerItemDataAdditionalRecord item) {

        // Shows the server's message, drops the item from the adapter, then removes any local
        // video row with the same record number.
        ToastUtils.showShort(deletePolicyEntity.getMessage());
        mAdapter.removeItem(item);
        //删除本地中的记录
        NewLocalVideoEntity recordVideoEntity = AppDatabase.getInstance(getActivity()).getNewLocalVideoDao().selectByRecordNo(item.getRecordNo());
        if (recordVideoEntity != null) {
            AppDatabase.getInstance(getActivity()).getNewLocalVideoDao().delete(recordVideoEntity);
        }
        // The empty view is rechecked because this delete may have removed the last item.
        switchEmptyViewVisibility();
    }

    /*
     * 删除记录失败
     * */
    @Override
    public void onDeletePolicyFail() {

    }

}
