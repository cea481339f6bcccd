/*
 * Shows a list of message entries as rows of two text views, one for the title and one for the
 * information text, with row backgrounds that alternate. The list passed to the constructor is
 * stored by reference, and getItemCount reads its size directly, so later changes to it appear
 * only after the adapter is notified.
 */
package com.sylarix.er.a.sdk.business.home.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.business.home.detail.Entity.RecordDetailsEntity;

import java.util.List;

public class DetailNodeAdapter extends RecyclerView.Adapter<DetailNodeAdapter.ViewHolder>{

    private Context context;
    private List<RecordDetailsEntity.DataBean.QcMessageListBean.MessagesBean> list;
    /**
     * context is used only to read the row background drawables in onBindViewHolder; list must not
     * be null, since getItemCount calls size on it.
     */
    public DetailNodeAdapter(Context context, List<RecordDetailsEntity.DataBean.QcMessageListBean.MessagesBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row itself while the parent's layout
        // params still apply to it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.detail_node_adapter_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Even positions get the gray backgrounds and odd positions the white ones, so position 0
        // is gray, 1 white and 2 gray; in each pair the node view uses the right-hand drawable
        // variant.
        if (position%2==1){
            holder.node_tv.setBackground(context.getResources().getDrawable(R.drawable.white_node_right));
            holder.cause_tv.setBackground(context.getResources().getDrawable(R.drawable.white_node));
        }else {
            holder.node_tv.setBackground(context.getResources().getDrawable(R.drawable.gray_white_node_right));
            holder.cause_tv.setBackground(context.getResources().getDrawable(R.drawable.gray_white_node));
        }

        holder.node_tv.setText(list.get(position).getTitle());
        holder.cause_tv.setText(list.get(position).getInformation());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView node_tv,cause_tv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            node_tv = itemView.findViewById(R.id.node_tv);
            cause_tv = itemView.findViewById(R.id.cause_tv);
        }
    }
}
