/*
 * Binds transcribe list items to rows showing customer name, record type label, size, status, date
 * and a column of business numbers. Each row's number column collapses to one 40dp row or expands
 * to fit all numbers. This is driven by the item's tag, "down" or "up", which lives on the item
 * and so survives row recycling. A checkbox click leaves at most one item selected, and clicks on
 * cancelled items show a toast instead of reaching the listener. Removal and selection helpers let
 * the owner edit the shared list and read back the selection.
 */
package com.sylarix.er.a.sdk.business.home.lookup.transcribe;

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
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.WaitingUploadRecyclerAdapter;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.RecyclerItemDataWaitingUpload;
import com.sylarix.er.a.sdk.utils.ToastUtil;

import java.util.ArrayList;

public class TranscribeAdapter extends RecyclerView.Adapter<TranscribeAdapter.ViewHolder>{

    /**
     * This is the caller's list itself, not a copy, so the removal helpers below change the
     * caller's list as well.
     */
    private ArrayList<RecyclerItemDataWaitingUpload> mList;
    /**
     * Null until setItemClickListener is called. While it is null, row clicks and checkbox clicks
     * change nothing on the items.
     */
    private WaitingUploadRecyclerAdapter.OnWaitingUploadRecyclerItemClickListener mItemClickListener;
    private Context mContext;
    public interface OnWaitingUploadRecyclerItemClickListener {
        void onRecyclerItemClick(int position);
    }

    public void setItemClickListener(WaitingUploadRecyclerAdapter.OnWaitingUploadRecyclerItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    // 构造函数
    TranscribeAdapter(ArrayList<RecyclerItemDataWaitingUpload> list, Context context) {
        mList = list;
        mContext = context;
    }

    // 创建 ViewHolder 时调用
    @NonNull
    @Override
    public TranscribeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 将布局转换成 View 对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transcribe_recycler_view, parent, false);
        return new TranscribeAdapter.ViewHolder(view);
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mCustomerTextView;
        TextView mRecordTypeTextView;
        TextView mDateTimeTextView;
        ImageView mDropDownImageView;
        LinearLayout mBusinessNumberLinearLayout;
        CheckBox mCheckBox;
        TextView mCustomerhowTextView;
        TextView mCustomerhowSizeTextView;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCustomerTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_name_text);
            mRecordTypeTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_type_text);
            mDateTimeTextView = itemView.findViewById(R.id.waiting_upload_recycler_item_date_text);
            mDropDownImageView = itemView.findViewById(R.id.waiting_upload_recycler_item_drop_down_image_view);
            mBusinessNumberLinearLayout = itemView.findViewById(R.id.waiting_upload_recycler_item_business_number_linear_layout);
            mCheckBox = itemView.findViewById(R.id.waiting_upload_recycler_item_check_box);
            mCustomerhowTextView =itemView.findViewById(R.id.waiting_upload_recycler_item_file_how_text);
            mCustomerhowSizeTextView =itemView.findViewById(R.id.waiting_upload_recycler_item_file_size_text);
        }

    }



    // 绑定 View,将数据放入 ViewHolder 中
    @Override
    public void onBindViewHolder(@NonNull TranscribeAdapter.ViewHolder holder, int position) {
        // The click listeners below capture this bean and the bind-time position.
        RecyclerItemDataWaitingUpload bean = mList.get(position);
        //加入数据
        holder.mCustomerTextView.setText(bean.getCustomerName());

        // Only the NB and POS record types get a type label.
        if ("NB".equals(bean.getRecordType())) {
            holder.mRecordTypeTextView.setText("(契约)");
        } else if ("POS".equals(bean.getRecordType())) {
            holder.mRecordTypeTextView.setText("(保全)");
        }
        Log.i("视频大小", "onBindViewHolder: "+bean.getRecordSize()+"------"+bean.getDateTime());
        // matches("") is true only for the empty string, so an empty size hides the size label.
        // Any other text shows it after a prefix.
        if(bean.getRecordSize().matches("")){
            holder.mCustomerhowTextView.setVisibility(View.GONE);
        }else {
            holder.mCustomerhowTextView.setVisibility(View.VISIBLE);
            holder.mCustomerhowTextView.setText("视频大小："+bean.getRecordSize());
        }
        holder.mCustomerhowSizeTextView.setText(bean.getRecordStatusName());
        holder.mDateTimeTextView.setText(bean.getDateTime());
        // A recycled holder still holds the number rows of its previous item, so they are removed
        // before rebuilding.
        holder.mBusinessNumberLinearLayout.removeAllViews();
        ArrayList<String> businessNumbers = bean.getBusinessNumbers();
        // Each number adds a 40dp row and a 1dp line, the units the expanded height counts on. The
        // ordinal passed is 1-based.
        for (int i = 0; i < businessNumbers.size(); i++) {
            holder.mBusinessNumberLinearLayout.addView(buildBusinessNumberLinearLayout(holder.itemView.getContext(),
                    bean.getSubRecordType(), i + 1, changeStrFormat(businessNumbers.get(i))));
            // 添加线
            holder.mBusinessNumberLinearLayout.addView(buildBottomLine(mContext));
        }
        // Set from the item on every bind, so a recycled checkbox never keeps another item's
        // state.
        holder.mCheckBox.setChecked(bean.isSelected());
        // 初始状态是 down，折叠为一行高度
        if (bean.getTag().equals("down")) {

            // Collapsed height is one 40dp row. Expanded height is count × (40dp row + 1dp line),
            // e.g. 3 numbers give 123dp.
            ViewGroup.LayoutParams layoutParams = holder.mBusinessNumberLinearLayout.getLayoutParams();
            layoutParams.height = SizeUtils.dp2px(40);
            holder.mBusinessNumberLinearLayout.setLayoutParams(layoutParams);
            // 设置 ImageView 成为 up 或者 down
            holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_down);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.mBusinessNumberLinearLayout.getLayoutParams();
            layoutParams.height = businessNumbers.size()*(SizeUtils.dp2px(40)+SizeUtils.dp2px(1));
            holder.mBusinessNumberLinearLayout.setLayoutParams(layoutParams);
            // 设置 ImageView 成为 up 或者 down
            holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_up);
        }
        // The toggle arrow appears only when there is more than one number, since a single number
        // already fits the collapsed height.
        if (bean.getBusinessNumbers().size() > 1) {
            holder.mDropDownImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mDropDownImageView.setVisibility(View.GONE);
        }
        //在 View 上设置事件，这里为点击事件
        holder.itemView.setOnClickListener(v -> {
            Log.i("IsCancel", "onBindViewHolder: "+bean.getIsCancel());
            if (mItemClickListener != null) {
                // An isCancel of exactly "Y" blocks the click with a toast. A null value or any
                // other value forwards the bind-time position.
                if (bean.getIsCancel()!=null&&bean.getIsCancel().matches("Y")) {
                    ToastUtil.showShort(mContext, " 该单已任务终止，无法进行后续操作。 ");
                } else {
                    mItemClickListener.onRecyclerItemClick(position);
                }
            }
        });

        holder.mDropDownImageView.setOnClickListener(v -> {
            // The tag is flipped on the bean, not just on the view, so the expanded or collapsed
            // state holds when the row is recycled and rebound.
            if (bean.getTag().equals("down")) {

                bean.setTag("up");
                holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_up);
                // 展开动画
                expand(holder.mBusinessNumberLinearLayout);
            } else { // 展开状态
                // 设置状态为折叠
                bean.setTag("down");
                // 设置 ImageView 成为 up 或者 down
                holder.mDropDownImageView.setImageResource(R.drawable.icon_drop_down);
                // 折叠动画
                collapse(holder.mBusinessNumberLinearLayout);
            }

        });

        holder.mCheckBox.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // A cancelled item is unchecked again, undoing the checkbox's own toggle, and its
                // selection is left unchanged.
                if (bean.getIsCancel()!=null&&bean.getIsCancel().matches("Y")) {
                    holder.mCheckBox.setChecked(false);
                    ToastUtil.showShort(mContext, " 该单已任务终止，无法进行后续操作。 ");
                } else {
                    // Enforces single selection: every other item is cleared and the clicked one
                    // flips, so clicking a selected item leaves nothing selected. The full rebind
                    // that follows refreshes every checkbox.
                    for (int i = 0; i < mList.size(); i++) {
                        if (i != position) {
                            mList.get(i).setSelected(false);
                        } else {
                            mList.get(i).setSelected(!mList.get(i).isSelected());
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });

        // Widens the checkbox touch target by 8dp on each side.
        ClickUtils.expandClickArea(holder.mCheckBox, SizeUtils.dp2px(8));
    }

    /**
     * Groups characters in fours. A space is queued before each index divisible by 4, and the
     * second loop then skips the leading space added at index 0. For "12345678" the list becomes "
     * 1234 5678" and the result is "1234 5678". For "123" the result is "123".
     */
    private String changeStrFormat(String str) {
        ArrayList<Character> list = new ArrayList<>();

        for (int i = 0; i < str.length(); i++) {
            if (i % 4 != 0) {
                list.add(str.charAt(i));
            } else {
                list.add(' ');
                list.add(str.charAt(i));
            }
        }
        StringBuilder stringBuilder = new StringBuilder(list.size());
        for (int i = 1; i < list.size(); i++) {
            stringBuilder.append(list.get(i));
        }
        return stringBuilder.toString();
    }

    // 返回数据项的数量
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Removes by index. An index out of range throws from ArrayList.remove.
     */
    void removeItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes the first item that equals the given one. If none matches, the list is unchanged but
     * still redraws.
     */
    synchronized void removeItem(RecyclerItemDataWaitingUpload item) {
        mList.remove(item);
        notifyDataSetChanged();
    }

    /**
     * For each record number, scans from the end and removes only the last matching item. A record
     * number that matches nothing is skipped. One redraw follows all the removals.
     */
    void removeItems(@NonNull ArrayList<String> recordNoList) {
        for (int i = 0; i < recordNoList.size(); i ++) {
            for (int j = mList.size() - 1; j >= 0; j --) {
                if (recordNoList.get(i).equals(mList.get(j).getRecordNo())) {
                    mList.remove(j);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Walks the list backwards, so selected items come out in reverse list order.
     */
    ArrayList<RecyclerItemDataWaitingUpload> getSelectedItems() {
        ArrayList<RecyclerItemDataWaitingUpload> list = new ArrayList<>();
        for (int i = mList.size() - 1; i >= 0; i --) {
            if (mList.get(i).isSelected()) {
                list.add(mList.get(i));
            }
        }
        return list;
    }

    /**
     * Builds one number row: a label, then a 0.5dp by 12dp divider with 20dp gaps on each side,
     * then the number itself.
     */
    private LinearLayout buildBusinessNumberLinearLayout(@NonNull Context context,
                                                         String subRecordType, int ordinal, String businessNumber) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView tagTextView = new TextView(context);
        // NB, NS and CP share one label. CM gets its label followed by the 1-based ordinal, e.g. 2
        // appends 2. Other subtypes leave the tag text empty.
        if ("NB".equals(subRecordType)) {
            tagTextView.setText("投保单号");
        } else if ("NS".equals(subRecordType)) {
            tagTextView.setText("投保单号");
        } else if ("CM".equals(subRecordType)) {
            tagTextView.setText("客户号" +ordinal);
        } else if ("CP".equals(subRecordType)) {
            tagTextView.setText("投保单号");
        }
        tagTextView.setTextColor(ColorUtils.getColor(R.color.text_grey));
        linearLayout.addView(tagTextView);

        View dividerView = new View(context);
        dividerView.setBackgroundColor(ColorUtils.getColor(R.color.text_black_alpha));
        LinearLayout.LayoutParams dividerViewParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(0.5f), SizeUtils.dp2px(12));
        dividerViewParams.setMargins(SizeUtils.dp2px(20), SizeUtils.dp2px(0), SizeUtils.dp2px(20), SizeUtils.dp2px(0));
        dividerView.setLayoutParams(dividerViewParams);
        linearLayout.addView(dividerView);

        TextView businessNumberTextView = new TextView(context);
        businessNumberTextView.setText(businessNumber);
        businessNumberTextView.setTextColor(ColorUtils.getColor(R.color.text_black));
        linearLayout.addView(businessNumberTextView);

        // The 40dp height is the same unit the collapsed and expanded heights use.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40));
        viewParams.setMargins(SizeUtils.dp2px(8), SizeUtils.dp2px(0), SizeUtils.dp2px(8), SizeUtils.dp2px(0));
        linearLayout.setLayoutParams(viewParams);
        return linearLayout;
    }

    /**
     * Builds the 1dp line that is counted once per number in the expanded height.
     */
    private View buildBottomLine(@NonNull Context context) {
        View view = new View(context);
        view.setBackgroundColor(ColorUtils.getColor(R.color.line_grey_alpha));
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(1));
        viewParams.setMargins(SizeUtils.dp2px(8), SizeUtils.dp2px(0), SizeUtils.dp2px(8), SizeUtils.dp2px(0));
        view.setLayoutParams(viewParams);
        return view;
    }

    private void expand(final LinearLayout linearLayout) {
        // UNSPECIFIED specs make measure report the full content height. The animation runs from
        // the current height to that height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        linearLayout.measure(widthSpec, heightSpec);
        // 动画开始，从 linearLayout 的高度到测量的高度
        slideAnimator(linearLayout.getHeight(), linearLayout.getMeasuredHeight(), linearLayout).start();
    }

    private void collapse(final LinearLayout linearLayout) {
        // Shrinks the column back to the single 40dp row that a collapsed bind also uses.
        slideAnimator(linearLayout.getHeight(), SizeUtils.dp2px(40), linearLayout).start();
    }


    /**
     * On each frame, writes the animated value into the layout height and reapplies the params so
     * the layout is redone. The caller starts the animator.
     */
    private ValueAnimator slideAnimator(int start, int end, final LinearLayout linearLayout) {
        @NonNull ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(valueAnimator -> {
            int value = (int) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            layoutParams.height = value;
            linearLayout.setLayoutParams(layoutParams);
        });
        return animator;
    }


}
