/*
 * Shows the records waiting for upload in a RecyclerView. Each card displays the customer, record
 * type, video size, task number and date, plus a collapsible block of rows for the business
 * numbers, split into groups of four characters. The adapter keeps the caller's list by reference
 * and changes it in place: selection flags, the "down"/"up" tag and removals. Each of these
 * changes is followed by notifyDataSetChanged. Tapping a card reports its position to the
 * listener. Tapping the checkbox keeps at most one record selected. Both taps are refused with a
 * toast when isCancel is "Y". getSelectedItems lets the caller read the current selection.
 */
package com.sylarix.er.a.sdk.business.home.lookup.waitingupload;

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
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.RecyclerItemDataWaitingUpload;
import com.sylarix.er.a.sdk.utils.ToastUtil;

import java.util.ArrayList;

public class WaitingUploadRecyclerAdapter extends RecyclerView.Adapter<WaitingUploadRecyclerAdapter.ViewHolder> {

    /**
     * Shared with whoever built the adapter, so removals and selection changes here are visible to
     * the caller and the reverse.
     */
    private ArrayList<RecyclerItemDataWaitingUpload> mList;
    private Context mContext;

    WaitingUploadRecyclerAdapter(ArrayList<RecyclerItemDataWaitingUpload> arrayList, Context context) {
        mList = arrayList;
        mContext = context;
    }

    /**
     * When null, neither card taps nor checkbox taps do anything beyond the checkbox's own visual
     * toggle.
     */
    private OnWaitingUploadRecyclerItemClickListener mItemClickListener;

    public void setItemClickListener(OnWaitingUploadRecyclerItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_waiting_upload_recycler_view, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final RecyclerItemDataWaitingUpload bean = mList.get(position);
        holder.mCustomerTextView.setText(bean.getCustomerName());
        // Only "NB" and "POS" map to a label; for any other type this branch leaves the text as it
        // is.
        if ("NB".equals(bean.getRecordType())) {
            holder.mRecordTypeTextView.setText("契约");
        } else if ("POS".equals(bean.getRecordType())) {
            holder.mRecordTypeTextView.setText("保全");
        }
        Log.i("视频大小", "onBindViewHolder: "+bean.getRecordSize()+"------"+bean.getDateTime());
        holder.mCustomerhowSizeTextView.setText("视频大小："+bean.getRecordSize());
        // A null or empty BusiNo is shown as the placeholder "空".
        if(bean.getBusiNo()!=null && !bean.getBusiNo().equals(""))
            holder.task_text.setText(bean.getBusiNo());
        else
            holder.task_text.setText("空");
        holder.mDateTimeTextView.setText(bean.getDateTime());

        // Holders are recycled, so rows added for a previous record must be cleared first, or they
        // would pile up on every bind.
        holder.mBusinessNumberLinearLayout.removeAllViews();
        ArrayList<String> businessNumberArrayList = bean.getBusinessNumbers();
        for (int i = 0; i < businessNumberArrayList.size(); i++) {
            // Each number adds two children, a 40dp row and a 1dp line, which is why the expanded
            // height below is size × 41dp.
            holder.mBusinessNumberLinearLayout
                    .addView(buildBusinessNumberLinearLayout(holder.itemView.getContext(),
                            bean.getSubRecordType(), i + 1, changeStrFormat(businessNumberArrayList.get(i))));
            holder.mBusinessNumberLinearLayout.addView(buildBottomLine(mContext));
        }
        holder.mCheckBox.setChecked(bean.isSelected());

        // A "down" tag shows only the first row (40dp). Any other tag sizes the container to 40dp
        // per number plus its 1dp line.
        if (bean.getTag().equals("down")) {
            ViewGroup.LayoutParams params = holder.mBusinessNumberLinearLayout.getLayoutParams();
            params.height = SizeUtils.dp2px(40);
            holder.mBusinessNumberLinearLayout.setLayoutParams(params);
            holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_down);
        } else {
            ViewGroup.LayoutParams params = holder.mBusinessNumberLinearLayout.getLayoutParams();
            // For example, 3 numbers give 3 × (40dp + 1dp) = 123dp, enough for every row and its
            // line.
            params.height = businessNumberArrayList.size() * (SizeUtils.dp2px(40) + SizeUtils.dp2px(1));
            holder.mBusinessNumberLinearLayout.setLayoutParams(params);
            holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_up);
        }
        //设置保单号
        if(businessNumberArrayList.size()>0){
            // The summary shows at most two numbers, and the second only when there are exactly
            // two. With three or more, only the first appears here. Subtypes other than NB, NS, CP
            // and CM blank the summary.
            if("NB".equals(bean.getSubRecordType()) || "NS".equals(bean.getSubRecordType()) || "CP".equals(bean.getSubRecordType())){
                if(businessNumberArrayList.size()==2){
                    holder.waiting_businum_text2.setVisibility(View.VISIBLE);
                    holder.waiting_businum_text.setText("投保单号："+businessNumberArrayList.get(0));
                    holder.waiting_businum_text2.setText("投保单号："+businessNumberArrayList.get(1));
                }else{
                    holder.waiting_businum_text2.setVisibility(View.GONE);
                    holder.waiting_businum_text.setText("投保单号："+businessNumberArrayList.get(0));
                }
            }else if("CM".equals(bean.getSubRecordType())){
                if(businessNumberArrayList.size()==2){
                    holder.waiting_businum_text2.setVisibility(View.VISIBLE);
                    holder.waiting_businum_text.setText("客户号1："+businessNumberArrayList.get(0));
                    holder.waiting_businum_text2.setText("客户号2："+businessNumberArrayList.get(1));
                }else {
                    holder.waiting_businum_text2.setVisibility(View.GONE);
                    holder.waiting_businum_text.setText("客户号1："+businessNumberArrayList.get(0));
                }
            }else {
                holder.waiting_businum_text2.setVisibility(View.GONE);
                holder.waiting_businum_text.setText("");
            }
        }else {
            holder.waiting_businum_text2.setVisibility(View.GONE);
            holder.waiting_businum_text.setText("");
        }
        // The arrow is useful only with more than one number, since the collapsed height already
        // fits one 40dp row.
        if(bean.getBusinessNumbers().size()>1){
            holder.mDropDownImageView.setVisibility(View.VISIBLE);
        }else {
            holder.mDropDownImageView.setVisibility(View.GONE);
        }


        // Set again on each bind, replacing the old listener, so the lambda captures this bind's
        // bean and position.
        holder.itemView.setOnClickListener(view -> {
            Log.i("IsCancel", "onBindViewHolder: "+bean.getIsCancel());
            if (mItemClickListener != null) {
                // matches("Y") succeeds only when the whole value is exactly "Y".
                if(bean.getIsCancel()!=null && bean.getIsCancel().matches("Y")){
                   ToastUtil.showShort(mContext, " 该单已任务终止，无法进行后续操作。 ");
                    return;
                }
                mItemClickListener.onRecyclerItemClick(position);
            }
        });

        // The state is kept in the bean's tag rather than the view, so the next bind restores the
        // same expanded or collapsed height and icon.
        holder.mDropDownImageView.setOnClickListener(view -> {
            if (bean.getTag().equals("down")) {
                bean.setTag("up");
                holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_up);
                expand(holder.mBusinessNumberLinearLayout);
            } else {
                bean.setTag("down");
                holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_down);
                collapse(holder.mBusinessNumberLinearLayout);
            }
        });

        holder.mCheckBox.setOnClickListener((View view) -> {
            if (mItemClickListener != null) {
                if(bean.getIsCancel()!=null && bean.getIsCancel().matches("Y")){
                    // The CheckBox has already toggled itself on click, so it is reset to
                    // unchecked to undo that for a cancelled record.
                    holder.mCheckBox.setChecked(false);
                   ToastUtil.showShort(mContext, " 该单已任务终止，无法进行后续操作。 ");
                    return;
                }
                // Toggles the tapped item and clears all others, so at most one item is selected.
                // Tapping the selected item again leaves none selected.
                for (int i = 0; i < mList.size(); i++) {
                    if (i != position) {
                        mList.get(i).setSelected(false);
                    } else {
                        mList.get(i).setSelected(!mList.get(i).isSelected());
                    }
                }
                // A full refresh is needed because the previously selected item may be anywhere in
                // the list.
                notifyDataSetChanged();
            }
        });

        // Enlarges the checkbox's touch target by 8dp, making the small box easier to hit.
        ClickUtils.expandClickArea(holder.mCheckBox, SizeUtils.dp2px(8));
    }

    /**
     * Puts a space before every fourth character, then drops the leading space. For example,
     * "123456789" builds " 1234 5678 9" and returns "1234 5678 9". An empty string returns "".
     */
    private String changeStrFormat(String strOld) {
        ArrayList<Character> charList = new ArrayList<>();
        for (int i = 0; i < strOld.length(); i++) {
            if (i % 4 != 0) {
                charList.add(strOld.charAt(i));
            } else {
                charList.add(' ');
                charList.add(strOld.charAt(i));
            }
        }
        StringBuilder sb = new StringBuilder(charList.size());
        // Index 0 is always the space added for i = 0, so the copy starts at 1.
        for (int i = 1; i < charList.size(); i++) { // 剔除第一个空格
            sb.append(charList.get(i));
        }
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Removes by index and shifts later items, so positions captured by earlier binds go stale
     * until the refresh rebinds.
     */
    void removeItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to bean per its equals; if none matches, the list is
     * unchanged but still refreshed.
     */
    synchronized void removeItem(RecyclerItemDataWaitingUpload bean) {
        mList.remove(bean);
        notifyDataSetChanged();
    }

    /**
     * For each record number, only the last entry with that number is removed, because of the
     * break. Numbers not in the list are skipped.
     */
    void removeItems(ArrayList<String> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            for (int j = mList.size() - 1; j >= 0; j--) {
                if (arrayList.get(i).equals(mList.get(j).getRecordNo())) {
                    mList.remove(j);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    ArrayList<RecyclerItemDataWaitingUpload> getSelectedItems() {
        ArrayList<RecyclerItemDataWaitingUpload> selectedItemsArrayList = new ArrayList<>();
        // The scan runs from the end, so the result lists selected items in reverse adapter order.
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).isSelected()) {
                selectedItemsArrayList.add(mList.get(i));
            }
        }
        return selectedItemsArrayList;
    }

    /**
     * Looks up each child view once when the holder is created, so binding avoids repeated
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mCustomerTextView;
        TextView mRecordTypeTextView;
        TextView mDateTimeTextView;
        ImageView mDropDownImageView;
        LinearLayout mBusinessNumberLinearLayout;
        CheckBox mCheckBox;
        TextView waiting_businum_text;
        TextView waiting_businum_text2;
        TextView mCustomerhowSizeTextView;
        TextView task_text;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCustomerTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_name_text);
            mRecordTypeTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_type_text);
            mDateTimeTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_date_text);
            mDropDownImageView = itemView.findViewById(R.id.waiting_upload_recycler_item_drop_down_image_view);
            mBusinessNumberLinearLayout = itemView.findViewById(R.id.waiting_upload_recycler_item_business_number_linear_layout);
            mCheckBox = itemView.findViewById(R.id.waiting_upload_recycler_item_check_box);
            waiting_businum_text=itemView.findViewById(R.id.waiting_businum_text);
            waiting_businum_text2=itemView.findViewById(R.id.waiting_businum_text2);
            mCustomerhowSizeTextView=itemView.findViewById(R.id.waiting_upload_recycler_item_file_size_text);//显示视频大小
            task_text=itemView.findViewById(R.id.task_text);
        }
    }

    /**
     * Builds one row: a label, a thin vertical divider and the number. For CM, ordinal is the
     * 1-based position used in the label.
     */
    private LinearLayout buildBusinessNumberLinearLayout(Context context, String subRecordType, int ordinal,
                                                         String businessNumber) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView tagTextView = new TextView(context);
        // NB, NS and CP get the same label. Other subtypes leave the label empty, but the divider
        // and number are still added.
        if ("NB".equals(subRecordType)) {
            tagTextView.setText("投保单号");
        } else if ("NS".equals(subRecordType) || "CP".equals(subRecordType)) {
            tagTextView.setText("投保单号");
        } else if ("CM".equals(subRecordType)) {
            tagTextView.setText("客户号" + ordinal);
        }
        tagTextView.setTextColor(ColorUtils.getColor(R.color.text_grey));
        linearLayout.addView(tagTextView);

        View dividerView = new View(context);
        dividerView.setBackgroundColor(ColorUtils.getColor(R.color.text_black_alpha));
        LinearLayout.LayoutParams dividerViewParams =
                new LinearLayout.LayoutParams(SizeUtils.dp2px(0.5f), SizeUtils.dp2px(12f));
        // A 0.5dp × 12dp vertical divider with 20dp on each side separates the label from the
        // number.
        dividerViewParams.setMargins(SizeUtils.dp2px(20), SizeUtils.dp2px(0), SizeUtils.dp2px(20), SizeUtils.dp2px(0));
        dividerView.setLayoutParams(dividerViewParams);
        linearLayout.addView(dividerView);

        TextView businessNumberTextView = new TextView(context);
        businessNumberTextView.setText(businessNumber);
        businessNumberTextView.setTextColor(ColorUtils.getColor(R.color.text_black));
        linearLayout.addView(businessNumberTextView);

        LinearLayout.LayoutParams viewParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40f));
        viewParams.setMargins(SizeUtils.dp2px(8), SizeUtils.dp2px(0), SizeUtils.dp2px(8), SizeUtils.dp2px(0));
        linearLayout.setLayoutParams(viewParams);
        return linearLayout;
    }

    private View buildBottomLine(Context context) {
        View view = new View(context);
        view.setBackgroundColor(ColorUtils.getColor(R.color.line_grey_alpha));
        LinearLayout.LayoutParams viewParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(1f));
        viewParams.setMargins(SizeUtils.dp2px(8), SizeUtils.dp2px(0), SizeUtils.dp2px(8), SizeUtils.dp2px(0));
        view.setLayoutParams(viewParams);
        return view;
    }


    /**
     * @param expandView 需要展开的布局
     */
    private void expand(final LinearLayout expandView) {
        // UNSPECIFIED lets the layout report the full height of all rows and lines rather than its
        // current clipped height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        expandView.measure(widthSpec, heightSpec);
        // Animates from the current on-screen height to the measured natural height.
        slideAnimator(expandView.getHeight(), expandView.getMeasuredHeight(), expandView).start();
    }

    /**
     * @param collapseView 需要收起的布局
     */
    private void collapse(final LinearLayout collapseView) {
        // Shrinks to 40dp, exactly one row, matching the height a "down" tag gets on bind.
        slideAnimator(collapseView.getHeight(), SizeUtils.dp2px(40), collapseView).start();
    }

    /**
     * 执行属性动画的方法
     *
     * @param start 初始高度
     * @param end   动画执行结束的高度
     */
    private ValueAnimator slideAnimator(int start, int end, final LinearLayout view) {
        // No duration or interpolator is set, so ValueAnimator's defaults apply.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 为viewGroup设置一个获取到的高度值
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                // Rewriting layoutParams.height on every frame triggers a relayout, which is what
                // makes the height change visible.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }


    /**
     * Receives the adapter position of the tapped card. It is not called for records whose
     * isCancel is "Y".
     */
    public interface OnWaitingUploadRecyclerItemClickListener {

        void onRecyclerItemClick(int position);
    }
}
