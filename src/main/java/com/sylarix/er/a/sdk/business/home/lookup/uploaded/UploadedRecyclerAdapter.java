/*
 * Shows uploaded records as RecyclerView rows. Each row carries customer, record type, status,
 * date and task number, plus a block of business-number sub-rows that it builds in code and that
 * can collapse. onCreateViewHolder inflates a row. onBindViewHolder fills it from the entry at
 * that position and wires the checkbox, the item click and the expand/collapse toggle. The toggle
 * flips the entry's "down"/"up" tag and animates the block height through slideAnimator. The entry
 * list is the caller's own instance, so checkbox selection lives on the entries and
 * removeAllSelectedItems removes them from that shared list.
 */
package com.sylarix.er.a.sdk.business.home.lookup.uploaded;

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

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.business.home.lookup.uploaded.entity.RecyclerItemDataUploaded;

import java.util.ArrayList;

/**
 * 已上传的RecyclerView的适配器
 */
public class UploadedRecyclerAdapter extends RecyclerView.Adapter<UploadedRecyclerAdapter.ViewHolder> {

    /**
     * Stored by reference, not copied, so removals here change the caller's list and the caller's
     * changes show here once the adapter is notified.
     */
    private ArrayList<RecyclerItemDataUploaded> mList;
    private Context mContext;
    /**
     * Stays null until setItemClickListener is called; item clicks are ignored meanwhile.
     */
    private OnUploadedRecyclerItemClickListener mItemClickListener;

    /**
     * 构造方法
     */
    UploadedRecyclerAdapter(ArrayList<RecyclerItemDataUploaded> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * 设置条目点击事件
     */
    public void setItemClickListener(OnUploadedRecyclerItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_uploaded_recycler_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The click lambdas below capture this bean and this bind-time position.
        final RecyclerItemDataUploaded bean = mList.get(position);
        holder.mCustomerTextView.setText(bean.getCustomerName());
        //文件类型

        if ("NB".equals(bean.getRecordType())) {
            holder.mRecordTypeTextView.setText("契约");
        } else if ("POS".equals(bean.getRecordType())) {
            holder.mRecordTypeTextView.setText("保全");
        }

        //文件大小
        Log.i("视频大小", "onBindViewHolder: " + bean.getRecordSize());
        // A null or empty business number shows the placeholder text instead.
        if (bean.getBusiNo() != null && !bean.getBusiNo().equals("")) {
            holder.task_text.setText(bean.getBusiNo());
        } else {
            holder.task_text.setText("空");
        }
        // The status name is written into the view whose id names file size.
        holder.mCustomerhowSizeTextView.setText(bean.getRecordStatusName());

        //时间戳
        holder.mDateTimeTextView.setText(bean.getDateTime());

        //清空条目中承载布局中之前添加的所有View
        holder.mBusinessNumberLinearLayout.removeAllViews();
        //获取业务号集合
        ArrayList<String> businessNumbers = bean.getBusinessNumbers();
        //遍历数组，添加条目
        for (int i = 0; i < businessNumbers.size(); i++) {
            //添加LinearLayout
            holder.mBusinessNumberLinearLayout.addView(
                    buildBusinessNumberLinearLayout(holder.itemView.getContext(),
                            bean.getSubRecordType(),
                            i + 1,
                            changeStrFormat(businessNumbers.get(i))));
            //添加分界线
            holder.mBusinessNumberLinearLayout.addView(buildBottomLine(mContext));
        }


        //判断是否选中
        holder.mCheckBox.setChecked(bean.isSelected());
        //根据展开状态设置布局高度
        if (bean.getTag().equals("down")) {
            //设置每个条目初始的size
            ViewGroup.LayoutParams layoutParams = holder.mBusinessNumberLinearLayout.getLayoutParams();
            // Collapsed height is one 40dp sub-row, so only the first business number shows and
            // the 1dp line after it is cut off.
            layoutParams.height = SizeUtils.dp2px(40);
            holder.mBusinessNumberLinearLayout.setLayoutParams(layoutParams);
            holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_down);
        } else {
            //按业务号数量设置展开后的高度
            ViewGroup.LayoutParams layoutParams = holder.mBusinessNumberLinearLayout.getLayoutParams();
            // Expanded height counts each 40dp row and its 1dp line. For example, 3 numbers give
            // 123dp.
            layoutParams.height = businessNumbers.size() * (SizeUtils.dp2px(40) + SizeUtils.dp2px(1));
            holder.mBusinessNumberLinearLayout.setLayoutParams(layoutParams);
            holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_up);
        }

        //设置展开收回按钮显示
        if (bean.getBusinessNumbers().size() > 1) {
            // The toggle appears only with two or more numbers, since a single number already fits
            // the collapsed 40dp.
            holder.mDropDownImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mDropDownImageView.setVisibility(View.GONE);
        }

        //设置展开收回的点击事件
        holder.mDropDownImageView.setOnClickListener(view -> {
            // The tag is stored on the bean, not the holder, so the expanded state survives
            // scrolling and rebinding, where the height is set without animation.
            if (bean.getTag().equals("down")) {
                bean.setTag("up");
                //图标向上
                holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_up);
                // Animates from the current height to the measured full height.
                expand(holder.mBusinessNumberLinearLayout);
            } else {
                bean.setTag("down");
                //图标向下
                holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_down);
                // Animates back down to the single-row height.
                collapse(holder.mBusinessNumberLinearLayout);
            }
        });


        // Only the first two numbers get these texts. Subtypes other than NB, NS, CP and CM, and a
        // row without numbers, clear them.
        if (businessNumbers != null && businessNumbers.size() > 0) {
            // NB, NS and CP all use the application-number label; CM uses numbered customer labels
            // instead.
            if ("NB".equals(bean.getSubRecordType()) || "NS".equals(bean.getSubRecordType()) || "CP".equals(bean.getSubRecordType())) {
                // Any count other than exactly two falls to the else branch, so three numbers show
                // only the first here.
                if (businessNumbers.size() == 2) {
                    holder.waiting_businum_text2.setVisibility(View.VISIBLE);
                    holder.waiting_businum_text.setText("投保单号：" + businessNumbers.get(0));
                    holder.waiting_businum_text2.setText("投保单号：" + businessNumbers.get(1));
                } else {
                    holder.waiting_businum_text2.setVisibility(View.GONE);
                    holder.waiting_businum_text.setText("投保单号：" + businessNumbers.get(0));
                }
            } else if ("CM".equals(bean.getSubRecordType())) {
                if (businessNumbers.size() == 2) {
                    holder.waiting_businum_text2.setVisibility(View.VISIBLE);
                    holder.waiting_businum_text.setText("客户号1：" + businessNumbers.get(0));
                    holder.waiting_businum_text2.setText("客户号2：" + businessNumbers.get(1));
                } else {
                    holder.waiting_businum_text2.setVisibility(View.GONE);
                    holder.waiting_businum_text.setText("客户号1：" + businessNumbers.get(0));
                }
            } else {
                holder.waiting_businum_text2.setVisibility(View.GONE);
                holder.waiting_businum_text.setText("");
            }
        } else {
            holder.waiting_businum_text2.setVisibility(View.GONE);
            holder.waiting_businum_text.setText("");
        }

        //复选框点击事件
        holder.mCheckBox.setOnClickListener(v -> bean.setSelected(!bean.isSelected()));
        //条目点击事件
        holder.itemView.setOnClickListener(view -> {
            // With no listener set, the click does nothing.
            if (mItemClickListener != null) {
                // Passes the position captured at bind time, an index into mList.
                mItemClickListener.onRecyclerItemClick(position);
            }
        });
    }

    /**
     * 每四个数字中间按空格符隔开
     */
    private String changeStrFormat(String s) {
        // Inserts a space before each character at index 0, 4, 8 and so on, then drops the first
        // space by copying from index 1. For example, "12345678" becomes " 1234 5678" in chs and
        // is returned as "1234 5678". An empty string yields an empty result.
        ArrayList<Character> chs = new ArrayList<>();
        for (int j = 0; j < s.length(); j++) {
            if (j % 4 != 0) {
                chs.add(s.charAt(j));
            } else {
                chs.add(' ');
                chs.add(s.charAt(j));
            }
        }
        StringBuilder builder = new StringBuilder(chs.size());
        // Starting at 1 skips the space that is always added before index 0.
        for (int j = 1; j < chs.size(); j++) {
            builder.append(chs.get(j));
        }
        return builder.toString();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 移除所有选中的条目
     */
    void removeAllSelectedItems() {
        // Walking backwards keeps the indices not yet visited valid as elements are removed.
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).isSelected()) {
                mList.remove(i);
            }
        }
        // A full refresh, because any number of scattered positions may have been removed.
        notifyDataSetChanged();
    }

    /**
     * 构建业务编号
     *
     * @return 业务编号和标题文字集合的LinearLayout
     */
    private LinearLayout buildBusinessNumberLinearLayout(Context context, String subRecordTypeCode, int ordinal, String businessNumber) {
        // Builds one sub-row: a grey label, a 0.5dp by 12dp divider with 20dp side margins, and
        // the formatted number, all centred vertically. The row's fixed 40dp height matches the
        // per-row height used by onBindViewHolder and collapse.
        LinearLayout linearLayout = new LinearLayout(context);
        //设置方向属性
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        //设置LinearLayout的Gravity
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView tagTextView = new TextView(context);
        //TextView显示内容
        if ("NB".equals(subRecordTypeCode)) {
            tagTextView.setText("投保单号");
        } else if ("NS".equals(subRecordTypeCode) || "CP".equals(subRecordTypeCode)) {
            tagTextView.setText("投保单号");
        } else if ("CM".equals(subRecordTypeCode)) {
            // ordinal is 1-based and appears only in the CM label. Unknown subtypes leave the
            // label empty.
            tagTextView.setText("客户号" + ordinal);
        }

        //设置TextView字体颜色
        tagTextView.setTextColor(ColorUtils.getColor(R.color.text_grey));
        //将TextView放入LinearLayout中
        linearLayout.addView(tagTextView);

        //规定view的属性
        View divideView = new View(context);
        //view的背景色
        divideView.setBackgroundColor(ColorUtils.getColor(R.color.text_black_alpha));
        //设置LayoutParams依赖view被添加进的布局
        LinearLayout.LayoutParams dividerViewParams
                = new LinearLayout.LayoutParams(SizeUtils.dp2px(0.5f), SizeUtils.dp2px(12));
        //设置View的margin(左，上，右，下）
        dividerViewParams.setMargins(SizeUtils.dp2px(20), SizeUtils.dp2px(0),
                SizeUtils.dp2px(20), SizeUtils.dp2px(0));
        //将LayoutParams添加进view
        divideView.setLayoutParams(dividerViewParams);
        //将view添加进LinearLayout
        linearLayout.addView(divideView);

        //构建业务编号
        TextView businessNumberTextView = new TextView(context);
        //设置文本
        businessNumberTextView.setText(businessNumber);
        //设置文本颜色
        businessNumberTextView.setTextColor(ColorUtils.getColor(R.color.text_black));
        //将TextView添加进LinearLayout中
        linearLayout.addView(businessNumberTextView);

        //设置整个LinearLayout的长宽和边距属性
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40));
        // Side margins only, so they add no height to the expanded total.
        viewParams.setMargins(SizeUtils.dp2px(8), SizeUtils.dp2px(0), SizeUtils.dp2px(8), SizeUtils.dp2px(0));
        linearLayout.setLayoutParams(viewParams);
        return linearLayout;
    }

    /**
     * 构建底部线条
     *
     * @return 底部线条View
     */
    private View buildBottomLine(Context context) {
        //构建线条
        View view = new View(context);
        //线条背景颜色
        view.setBackgroundColor(ColorUtils.getColor(R.color.line_grey_alpha));
        //设置LayoutParams，大小和margin
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(1));
        // The 1dp height here is the 1dp per number added in the expanded height formula.
        params.setMargins(SizeUtils.dp2px(8), SizeUtils.dp2px(0),
                SizeUtils.dp2px(8), SizeUtils.dp2px(0));
        //设置View的参数
        view.setLayoutParams(params);
        return view;
    }

    /**
     * 上滑收起的动画
     */
    private void collapse(LinearLayout linearLayout) {
        // Animates from the current height back to 40dp, the same height onBindViewHolder sets for
        // the "down" tag.
        slideAnimator(linearLayout.getHeight(), SizeUtils.dp2px(40), linearLayout).start();
    }

    /**
     * 下滑展开的动画
     */
    private void expand(LinearLayout linearLayout) {
        //测量布局需要的宽高
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Both specs are UNSPECIFIED, so the measured height is what the block's children ask for
        // with no limit from the parent. Setting the width spec to zero is ignored in this mode.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        //获取宽高信息
        linearLayout.measure(widthSpec, heightSpec);
        // The end value comes from measurement, not from the count-based formula in
        // onBindViewHolder.
        slideAnimator(linearLayout.getHeight(), linearLayout.getMeasuredHeight(), linearLayout).start();
    }

    /**
     * 创建属性动画
     */
    private ValueAnimator slideAnimator(int start, int end, LinearLayout linearLayout) {
        //从start到end的属性动画
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        // Each frame writes the animated value into the layout params, and setLayoutParams
        // requests a new layout so the height change shows.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //获取动画值
                int value = (Integer) valueAnimator.getAnimatedValue();
                //获取原布局属性
                ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                //设置高度变化
                layoutParams.height = value;
                //设置修改后的布局属性
                linearLayout.setLayoutParams(layoutParams);
            }
        });
        // Returned unstarted; collapse and expand call start on it.
        return animator;
    }

    /**
     * Looks up each child view by id once per inflated row so binds reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mRecordStatusNameTextView;
        TextView mCustomerTextView;
        TextView mRecordTypeTextView;
        TextView mDateTimeTextView;
        ImageView mDropDownImageView;
        LinearLayout mBusinessNumberLinearLayout;
        CheckBox mCheckBox;

        /**
         * The second text is hidden unless the entry has exactly two numbers in a recognised
         * subtype.
         */
        TextView waiting_businum_text, waiting_businum_text2;

        /**
         * Shows the record status name, although its id names file size.
         */
        TextView mCustomerhowSizeTextView;
        TextView task_text;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCustomerTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_name_text);
            mRecordTypeTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_type_text);
            mDateTimeTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_date_text);
            mDropDownImageView = itemView.findViewById(
                    R.id.waiting_upload_recycler_item_drop_down_image_view);
            mBusinessNumberLinearLayout = itemView.findViewById(
                    R.id.waiting_upload_recycler_item_business_number_linear_layout);
            mCheckBox = itemView.findViewById(R.id.waiting_upload_recycler_item_check_box);
            waiting_businum_text = itemView.findViewById(R.id.waiting_businum_text);
            waiting_businum_text2 = itemView.findViewById(R.id.waiting_businum_text2);

            mCustomerhowSizeTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_file_size_text);
            task_text = itemView.findViewById(R.id.task_text);

        }
    }

    /**
     * 条目点击事件接口
     */
    public interface OnUploadedRecyclerItemClickListener {
        /**
         * position is the adapter index captured when the row was last bound.
         */
        void onRecyclerItemClick(int position);
    }
}
