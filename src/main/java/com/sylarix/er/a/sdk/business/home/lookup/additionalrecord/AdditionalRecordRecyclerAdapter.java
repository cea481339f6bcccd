/*
 * Shows one row per record, binding customer, type label, size, task number, date and up to two
 * labelled business numbers, and keeps a single-choice selection in each item's own selected flag.
 * Row taps go to the registered listener unless the record is marked cancelled, while checkbox
 * taps rewrite the flags across the whole list and redraw every row. Callers in the package remove
 * rows by position, by item, by record number or by selection, and each removal ends with a full
 * refresh. The list passed in is kept by reference, so changes made here are seen by its owner and
 * the reverse.
 */
package com.sylarix.er.a.sdk.business.home.lookup.additionalrecord;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.business.home.lookup.additionalrecord.entity.RecyclerItemDataAdditionalRecord;
import com.sylarix.er.a.sdk.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 功能: 补录查询recyclerView 适配器
 */
public class AdditionalRecordRecyclerAdapter extends RecyclerView.Adapter<AdditionalRecordRecyclerAdapter.ViewHolder> {
    /**
     * 列表数据
     */
    private ArrayList<RecyclerItemDataAdditionalRecord> mList;
    /**
     * item点击监听
     */
    private OnAdditionalRecordRecyclerItemClickListener mItemClickListener;
    /**
     * Context
     */
    private Context mContext;

    /**
     * 构造
     *
     * @param list    数据
     * @param context Context
     */
    public AdditionalRecordRecyclerAdapter(ArrayList<RecyclerItemDataAdditionalRecord> list, Context context) {
        // The adapter keeps this reference rather than a copy, so every removal below mutates the
        // caller's list.
        mList = list;
        this.mContext = context;
    }

    /**
     * 设置item 点击监听
     *
     * @param itemClickListener OnAdditionalRecordRecyclerItemClickListener
     */
    public void setItemClickListener(OnAdditionalRecordRecyclerItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public AdditionalRecordRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the layout's params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_additional_record_recycler_view, parent, false);
        return new AdditionalRecordRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        //获取当前数据
        final RecyclerItemDataAdditionalRecord bean = mList.get(position);
        //客户名称
        holder.mCustomerTextView.setText(bean.getCustomerName());
        // Record type codes map to fixed labels, and only the two codes tested here set the text.
        if ("NB".equals(bean.getRecordType())) {
            holder.mRecordTypeTextView.setText("契约");
        } else if ("POS".equals(bean.getRecordType())) {
            holder.mRecordTypeTextView.setText("保全");
        }
        Log.i("视频大小", "onBindViewHolder: " + bean.getRecordSize());
        holder.mCustomerhowSizeTextView.setText("视频大小：" + bean.getRecordSize());
        // A null task number shows a placeholder label instead of empty text.
        if (bean.getBusiNo() == null) {
            holder.task_text.setText("空");
        } else {
            holder.task_text.setText(bean.getBusiNo());
        }
        holder.mDateTimeTextView.setText(bean.getDateTime());
        //移除所有业务号视图
        holder.mBusinessNumberLinearLayout.removeAllViews();
        //如果业务号数据存在
        if (mList.get(position).getBusinessNumbers() != null && mList.get(position).getBusinessNumbers().size() > 0) {
            // These three sub-types share one label for every number. With exactly two numbers
            // both rows show; any other count shows only the first, so a list of three still shows
            // one. Example: [A1, A2] fills both rows, while [A1] hides the second.
            if ("NB".equals(bean.getSubRecordType())|| "NS".equals(bean.getSubRecordType()) || "CP".equals(bean.getSubRecordType())) {
                //如果是投保单号 判断大小 1 不显示 2 显示
                if (mList.get(position).getBusinessNumbers().size() == 2) {
                    //有两个 展示
                    holder.waiting_businum_text2.setVisibility(View.VISIBLE);
                    holder.waiting_businum_text.setText("投保单号：" + mList.get(position).getBusinessNumbers().get(0));
                    holder.waiting_businum_text2.setText("投保单号：" + mList.get(position).getBusinessNumbers().get(1));
                } else {
                    //投保单号 只有一个 不展示
                    holder.waiting_businum_text2.setVisibility(View.GONE);
                    holder.waiting_businum_text.setText("投保单号：" + mList.get(position).getBusinessNumbers().get(0));
                }
            } else{
                // This sub-type numbers its labels 1 and 2 under the same two-or-one rule, and any
                // other sub-type shows no business number.
                if("CM".equals(bean.getSubRecordType())){
                    //有两个 展示
                    if (mList.get(position).getBusinessNumbers().size() == 2) {
                        holder.waiting_businum_text2.setVisibility(View.VISIBLE);
                        holder.waiting_businum_text.setText("客户号1：" + mList.get(position).getBusinessNumbers().get(0));
                        holder.waiting_businum_text2.setText("客户号2：" + mList.get(position).getBusinessNumbers().get(1));
                    } else {
                        //不显示
                        holder.waiting_businum_text2.setVisibility(View.GONE);
                        holder.waiting_businum_text.setText("客户号1：" + mList.get(position).getBusinessNumbers().get(0));
                    }
                } else {
                    holder.waiting_businum_text2.setVisibility(View.GONE);
                    holder.waiting_businum_text.setText("");
                }
            }
        } else {
            // Every branch that shows fewer than two numbers hides the second row and resets the
            // first, because holders are reused and would otherwise keep an earlier row's text.
            holder.waiting_businum_text2.setVisibility(View.GONE);
            holder.waiting_businum_text.setText("");
        }
        //item点击设置
        holder.itemView.setOnClickListener(view -> onItemClicked(bean, position, view));
        //check框是否选中设置
        holder.mCheckBox.setChecked(bean.isSelected());
        //check框 点击事件
        holder.mCheckBox.setOnClickListener(view -> toggleSelection(position, view));
        //扩展checkBox点击区域
        ClickUtils.expandClickArea(holder.mCheckBox, SizeUtils.dp2px(8));
    }

    /**
     * itemRoot view 点击事件
     *
     * @param bean     RecyclerItemData
     * @param position item
     * @param view     View
     */
    private void onItemClicked(RecyclerItemDataAdditionalRecord bean, int position, View view) {
        // With no listener set the tap is ignored entirely, including the cancelled toast.
        if (this.mItemClickListener != null) {
            // matches("Y") is a whole-string regex match, so only a value of exactly Y blocks the
            // click; such a record shows a toast instead of reaching the listener.
            if (bean.getIsCancel().matches("Y")) {
                ToastUtil.showShort(mContext, "  该单已任务终止，无法进行后续操作。  ");
            } else {
                this.mItemClickListener.onRecyclerItemClick(position);
            }
        }
    }

    /**
     * 选择框 点击事件 逻辑
     *
     * @param position Item
     * @param view     View
     */
    private void toggleSelection(int position, View view) {
        // Enforces single selection: every other item is cleared and the clicked one flips, so
        // clicking an already selected box leaves none selected. Example with three items where
        // item 0 is selected and item 2 is clicked: after the loop only item 2 is selected.
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            //脚标不是选择框当前脚标
            if (i != position) {
                //设置选择框为 未点击状态
                mList.get(i).setSelected(false);
            } else {
                //点击后取反
                mList.get(i).setSelected(!mList.get(i).isSelected());
            }
        }
        // A full refresh is needed because rows other than the clicked one may have been cleared.
        notifyDataSetChanged();
    }

    /**
     * 每4位字符之间插入空格 显示用
     *
     * @param str 号
     * @return 号
     */
    private String changeStrFormat(String str) {
        // Inserts a space before every character whose index is a multiple of four, including
        // index 0, then copies from index 1 to drop that leading space. Example: abcdefgh gives
        // space,a,b,c,d,space,e,f,g,h and returns abcd efgh; an empty string returns empty.
        ArrayList<Character> characters = new ArrayList<>();
        for (int i = 0; i < str.length(); i++) {
            if (i % 4 != 0) {
                characters.add(str.charAt(i));
            } else {
                characters.add(' ');
                characters.add(str.charAt(i));
            }
        }
        StringBuilder builder = new StringBuilder(characters.size());
        for (int i = 1; i < characters.size(); i++) {
            builder.append(characters.get(i));
        }
        return builder.toString();
    }

    /**
     * 移除所有选中item
     */
    void removeAllSelectedItems() {
        // Walks from the end so that removing an index never shifts items not yet visited.
        for (int i = this.mList.size() - 1; i >= 0; i--) {
            if (this.mList.get(i).isSelected()) {
                this.mList.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 移除某一个item
     *
     * @param position item
     */
    void removeItem(int position) {
        // The position must lie inside the list, or remove throws.
        this.mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 移除某一个item
     *
     * @param item RecyclerItemData
     */
    synchronized void removeItem(RecyclerItemDataAdditionalRecord item) {
        // Removes the first element equal to item; with no match the list is unchanged, but the
        // view still refreshes.
        this.mList.remove(item);
        notifyDataSetChanged();
    }

    /**
     * 按录像编号移除item
     *
     * @param recordNoList 录像编号列表
     */
    void removeItems(ArrayList<String> recordNoList) {
        // For each record number at most one row is removed, namely the last one holding it,
        // because the inner scan runs backward and breaks on the first hit. Removing two rows that
        // share a record number needs that number twice in recordNoList.
        for (int i = 0; i < recordNoList.size(); i++) {
            for (int j = this.mList.size() - 1; j >= 0; j--) {
                if (recordNoList.get(i).equals(this.mList.get(j).getRecordNo())) {
                    this.mList.remove(j);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的item
     *
     * @return List RecyclerItemData
     */
    ArrayList<RecyclerItemDataAdditionalRecord> getSelectedItems() {
        // Items come out in reverse list order because the scan runs from the end.
        ArrayList<RecyclerItemDataAdditionalRecord> resultList = new ArrayList<>();
        for (int i = this.mList.size() - 1; i >= 0; i--) {
            if (this.mList.get(i).isSelected()) {
                resultList.add(this.mList.get(i));
            }
        }
        return resultList;
    }

    /**
     * 构造业务号键值对线性布局
     *
     * @param context        Context
     * @param subRecordType  子录像类型
     * @param ordinal        序号
     * @param businessNumber 业务号
     * @return LinearLayout
     */
    private LinearLayout buildBusinessNumberLinearLayout(Context context, String subRecordType, int ordinal, String businessNumber) {
        // Builds one 40dp row holding a grey tag, a thin vertical divider with 20dp margins on
        // each side, then the number in black. A sub-type with no matching case leaves the tag
        // empty.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView tagTextView = new TextView(context);
        if("NB".equals(subRecordType)){
            tagTextView.setText("投保单号");
        }else if("NS".equals(subRecordType) || "CP".equals(subRecordType)){
            tagTextView.setText("投保单号");
        }else if("CM".equals(subRecordType)){
            tagTextView.setText("客户号" + ordinal);
        }
        tagTextView.setTextColor(ColorUtils.getColor(R.color.text_grey));
        linearLayout.addView(tagTextView);

        View divider = new View(context);
        divider.setBackgroundColor(ColorUtils.getColor(R.color.text_black_alpha));
        LinearLayout.LayoutParams dividerViewParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(0.5f), SizeUtils.dp2px(12));
        dividerViewParams.setMargins(SizeUtils.dp2px(20), SizeUtils.dp2px(0), SizeUtils.dp2px(20), SizeUtils.dp2px(0));
        divider.setLayoutParams(dividerViewParams);
        linearLayout.addView(divider);

        TextView businessNumberTextView = new TextView(context);
        businessNumberTextView.setText(businessNumber);
        businessNumberTextView.setTextColor(ColorUtils.getColor(R.color.text_black));
        linearLayout.addView(businessNumberTextView);

        // This 40dp height equals the collapsed height that collapse animates back to.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40));
        viewParams.setMargins(SizeUtils.dp2px(8), SizeUtils.dp2px(0), SizeUtils.dp2px(8), SizeUtils.dp2px(0));
        linearLayout.setLayoutParams(viewParams);
        return linearLayout;
    }

    /**
     * 生成下划线View
     *
     * @param context Context
     * @return View
     */
    private View buildBottomLine(Context context) {
        View view = new View(context);
        view.setBackgroundColor(ColorUtils.getColor(R.color.line_grey_alpha));

        // A 1dp full-width line inset by 8dp on each side, the same insets as the business number
        // rows.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(1));
        viewParams.setMargins(SizeUtils.dp2px(8), SizeUtils.dp2px(0), SizeUtils.dp2px(8), SizeUtils.dp2px(0));
        view.setLayoutParams(viewParams);
        return view;
    }

    /**
     * 设置下拉展开
     */
    private void expand(LinearLayout linearLayout) {
        // UNSPECIFIED specs let the layout report the full height of its content, which becomes
        // the animation target; the start is the current laid-out height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        linearLayout.measure(widthSpec, heightSpec);

        slideAnimator(linearLayout.getHeight(), linearLayout.getMeasuredHeight(), linearLayout).start();
    }

    /**
     * 折叠
     */
    private void collapse(LinearLayout linearLayout) {
        // Animates back to 40dp, the height of one business number row.
        slideAnimator(linearLayout.getHeight(), SizeUtils.dp2px(40), linearLayout).start();
    }

    /**
     * 开启动画
     *
     * @param start start
     * @param end   end
     * @return ValueAnimator
     */
    private ValueAnimator slideAnimator(int start, int end, LinearLayout linearLayout) {
        // Each frame writes the animated value into the layout params' height and sets the params
        // again, which requests a layout at that height. Nothing runs until the caller starts the
        // returned animator.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                layoutParams.height = value;
                linearLayout.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * 返回item数量
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 功能: 列表item点击监听
     */
    public interface OnAdditionalRecordRecyclerItemClickListener {
        /**
         * item Click
         *
         * @param position Item
         */
        void onRecyclerItemClick(int position);
    }

    /**
     * holder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mRecordStatusNameTextView;
        TextView mCustomerTextView;
        /**
         * 类型
         */
        TextView mRecordTypeTextView;
        /**
         * 时间
         */
        TextView mDateTimeTextView;
        ImageView mDropDownImageView;
        LinearLayout mBusinessNumberLinearLayout;
        /**
         * check框
         */
        CheckBox mCheckBox;

        TextView waiting_businum_text;

        TextView waiting_businum_text2;
        /**
         * 大小
         */
        TextView mCustomerhowSizeTextView;
        /**
         * 业务号
         */
        TextView task_text;

        /**
         * Looks up every child view once per holder, so binding only sets values.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCustomerTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_name_text);
            mRecordTypeTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_type_text);
            mDateTimeTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_date_text);
            mDropDownImageView = itemView.findViewById(R.id.waiting_upload_recycler_item_drop_down_image_view);
            mBusinessNumberLinearLayout = itemView.findViewById(R.id.waiting_upload_recycler_item_business_number_linear_layout);
            mCheckBox = itemView.findViewById(R.id.waiting_upload_recycler_item_check_box);
            waiting_businum_text = itemView.findViewById(R.id.waiting_businum_text);
            waiting_businum_text2 = itemView.findViewById(R.id.waiting_businum_text2);
            mCustomerhowSizeTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_file_size_text);
            task_text = itemView.findViewById(R.id.task_text);
        }
    }
}
