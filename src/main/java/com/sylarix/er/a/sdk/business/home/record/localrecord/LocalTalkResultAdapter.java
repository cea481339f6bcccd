/*
 * Shows a list of checked points, one row each, with a numbered name and a "通过"/"未通过" (passed/not
 * passed) label, and shows a container row only for failed points. The caller passes a list to
 * setData, which stores it and redraws every row. RecyclerView then asks getItemCount for the size
 * and calls onBindViewHolder for each visible position. onBindViewHolder reads the entity at that
 * position and fills the views that MyViewHolder looked up once, when the row was created.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalTalkResultAdapter extends RecyclerView.Adapter<LocalTalkResultAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list, so the count is 0 until setData is called.
     */
    private List<NewLocalWordEntity> mDataList = new ArrayList<>();

    public LocalTalkResultAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<NewLocalWordEntity> list) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show only
        // after another notify call. A null list is allowed: getItemCount then returns 0.
        this.mDataList = list;
        this.notifyDataSetChanged();
    }

    public List<NewLocalWordEntity> getData() {
        // Returns the same list the adapter renders, not a copy.
        return mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_checkresult_newlocalrecord, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Binds nothing when the list is null or empty.
        if (null != mDataList && mDataList.size() > 0) {
            NewLocalWordEntity newLocalWordEntity = mDataList.get(position);
            // A null entry returns before any view is set.
            if (newLocalWordEntity == null) {
                return;
            }
            String no;
            // Numbers rows from 1. For example, position 0 gives "1、" and position 11 gives "12、".
            // The text is then prefixed to the point name.
            if (position + 1 > 9) {
                no = new StringBuilder().append(position + 1).append("、").toString();
            } else {
                no = new StringBuilder().append(position + 1).append("、").toString();
            }
            holder.tvTalkNameItemRvNewLocalRecord.setText(no + newLocalWordEntity.getPointName());
            // items without a check type always count as passed
            boolean pass = StringUtil.isEmpty(newLocalWordEntity.getCheckType()) ? true : newLocalWordEntity.getPointAiCheckResult().equals("Y");
            String result = pass ? "通过" : "未通过";
            holder.tvTalkResultItemRvNewLocalRecord.setText(result);
            // Visibility is set in both branches, because a recycled row may still hold the state
            // of the item it showed before.
            if (pass) {
                holder.llContainerRvNewLocalRecord.setVisibility(View.GONE);
            } else {
                holder.llContainerRvNewLocalRecord.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Holds the three views of item_rv_checkresult_newlocalrecord, so findViewById runs once per
     * created row and not on every bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llContainerRvNewLocalRecord;
        TextView tvTalkNameItemRvNewLocalRecord;
        TextView tvTalkResultItemRvNewLocalRecord;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llContainerRvNewLocalRecord = itemView.findViewById(R.id.ll_container_rv_newLocalRecord);
            tvTalkNameItemRvNewLocalRecord = itemView.findViewById(R.id.tv_talkName_item_rv_newLocalRecord);
            tvTalkResultItemRvNewLocalRecord = itemView.findViewById(R.id.tv_talkResult_item_rv_newLocalRecord);
        }
    }
}
