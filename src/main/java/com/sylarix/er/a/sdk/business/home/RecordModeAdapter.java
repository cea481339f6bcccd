/*
 * Shows a list of record types as buttons in a RecyclerView. Each button's label is the entry's
 * type, and tapping it passes the entry's code to the listener set through setonClick. setData
 * swaps in the whole list and redraws every row.
 */
package com.sylarix.er.a.sdk.business.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.business.home.homeentity.ModeTypeEntity;
import com.sylarix.er.a.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordModeAdapter extends RecyclerView.Adapter<RecordModeAdapter.MyViewHolder> {

    public interface ModeClickListener {
        void onItemClick(String content);
    }

    private RecordModeAdapter.ModeClickListener myClickListener;

    /**
     * Must be set before any button is tapped, because the click handler calls it without a null
     * check.
     */
    public void setonClick(RecordModeAdapter.ModeClickListener clickListener) {
        this.myClickListener = clickListener;
    }

    private Context mContext;
    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private List<ModeTypeEntity.DataBean.RecordTypeList> mDataList = new ArrayList<>();

    public RecordModeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The caller's list is kept by reference, so later changes to it show only after another
     * refresh; null gives a count of 0.
     */
    public void setData(List<ModeTypeEntity.DataBean.RecordTypeList> data) {
        this.mDataList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modetype_newcontract, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (mDataList != null && mDataList.size() > 0) {
            ModeTypeEntity.DataBean.RecordTypeList modeTypeEntity = mDataList.get(position);
            // A null entry shows a toast and returns without binding, so a reused holder keeps its
            // previous label and listener.
            if (modeTypeEntity == null) {
                ToastUtil.showShort(mContext, "数据为空");
                return;
            }
            final String typeName = modeTypeEntity.getType();
            // Captured as final so the click handler reports this row's code, not a later
            // binding's.
            final String typeCode = modeTypeEntity.getCode();
            holder.btnModeType.setText(typeName);
            holder.btnModeType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myClickListener.onItemClick(typeCode);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Mirrors the null guard in onBindViewHolder, so a null list shows no rows.
        return mDataList != null ? mDataList.size() : 0;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        Button btnModeType;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder and reused each time the row is rebound.
            btnModeType = itemView.findViewById(R.id.btn_modeType);
        }
    }
}
