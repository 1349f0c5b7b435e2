/*
 * Lists planning groups, one row per GroupingInfoBean. Each row has a shift label derived from its
 * priority, a machine selector, an editable quantity field and a stack of order entries.
 * onBindViewHolder first resets every reused view, then walks group.list. Entries without an order
 * code fill the row's own machine and quantity, and entries with one become inflated child views.
 * User actions leave through three listeners: machine taps by row position, quantity edits by row
 * position and text, and order-change taps by row position plus the tapped icon, whose tag is the
 * entry index.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.PlanOrderModel;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.PublicDataUtils;

import my.function_library.Controls.EntityRecyclerAdapter;

public class PlanOrderAdapter extends EntityRecyclerAdapter<PlanOrderAdapter.MyViewHolder, PlanOrderModel.GroupingInfoBean> {

    private Context context;

    /**
     * 点击机台事件
     */
    private PlanOrderClickListener clickListener;

    /**
     * 每行输入数量
     */
    private PlanOrderTextWatcher planOrderTextWatcher;

    public void setPlanOrderTextWatcher(PlanOrderTextWatcher planOrderTextWatcher) {
        this.planOrderTextWatcher = planOrderTextWatcher;
    }

    public PlanOrderAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_plan_order, parent, false);
        return new MyViewHolder(v);

    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        PlanOrderModel.GroupingInfoBean group = getItem(position);

        // A null item skips the whole bind, so the holder keeps whatever it showed before.
        if (group != null) {
            // Defaults are written before the data, so a recycled holder shows none of the
            // previous group's values when this group lacks them.
            holder.tv_priority.setText("-");
            holder.tv_resource.setText("");
            holder.et_number.setText("");

            if (!TextUtils.isEmpty(group.priority)) {
                // Only the last decimal digit of priority counts. For example, "12" gives 12 % 10
                // - 1 = 1, which selects Letter[1] plus the shift suffix, while "10" gives -1 and
                // the label stays "-".
                int index = (Integer.parseInt(group.priority) % 10) - 1;
                // The bounds check turns -1, negative priorities and digits beyond the end of
                // Letter into the "-" default instead of an array index error.
                if (index >= 0 && index < PublicDataUtils.Letter.length) {
                    holder.tv_priority.setText(PublicDataUtils.Letter[index] + "班");
                }
            }

            holder.ll_resource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the reported position follows the
                    // row if items move after binding. clickListener must be set before the first
                    // tap.
                    clickListener.onClick(holder.getAdapterPosition());
                }
            });

            // The watcher of an earlier bind of this holder is replaced, so each edit reports once.
            holder.et_number.removeTextChangedListener(holder.numberWatcher);
            holder.numberWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A value starting with 0 is cleared rather than reported. For example, typing
                    // "0" triggers the clearing setText, which runs this method again with "", and
                    // that empty text is reported if the field has focus.
                    if (s.toString().startsWith("0")) {
                        holder.et_number.setText("");
                    } else {
                        String number = s.toString();
                        // The focus check matters because the setText calls later in this bind run
                        // with the watcher already attached; without focus they are not reported
                        // as user input.
                        if (planOrderTextWatcher != null && (holder.et_number.hasFocus())) {
                            planOrderTextWatcher.onResult(holder.getAdapterPosition(), number);
                        }
                    }
                }
            };
            holder.et_number.addTextChangedListener(holder.numberWatcher);

            // Child views from the previous group are removed and the container hidden. It is
            // shown again only if this group adds at least one order view.
            holder.ll_content.removeAllViews();
            holder.ll_content.setVisibility(View.GONE);
            if (group.list != null && group.list.size() > 0) {

                for (int i = 0; i < group.list.size(); i++) {
                    PlanOrderModel.GroupingInfoBean.ListBean listBean = group.list.get(i);
                    // An entry without an order code describes the row itself. If several such
                    // entries exist, the last one's machine and quantity are the ones left
                    // showing.
                    if (TextUtils.isEmpty(listBean.orderCode)) {
                        if (!TextUtils.isEmpty(listBean.resource)) {
                            holder.tv_resource.setText(MyTextUtils.disposeString(listBean.resource) + "#机台");
                        }

                        // A count of 0 leaves the field blank, which matches the watcher's
                        // rejection of leading zeros; a count of 5 shows "5".
                        if (listBean.orderCount == 0) {
                            holder.et_number.setText("");
                        } else {
                            holder.et_number.setText("" + listBean.orderCount);
                        }
                    } else {
                        // Every order entry gets a freshly inflated view, so each bind rebuilds
                        // the stack rather than reusing earlier children.
                        View view = LayoutInflater.from(context).inflate(R.layout.item_plan_order, null);

                        TextView tv_liner = view.findViewById(R.id.tv_liner);
                        TextView tv_orderCode = view.findViewById(R.id.tv_orderCode);
                        TextView tv_resource = view.findViewById(R.id.tv_resource);
                        TextView tv_orderCount = view.findViewById(R.id.tv_orderCount);
                        ImageView iv_plan_label = view.findViewById(R.id.iv_plan_label);
                        ImageView iv_change = view.findViewById(R.id.iv_change);

                        tv_liner.setVisibility(View.VISIBLE);
                        // The separator is hidden only when this entry is the final element of
                        // group.list.
                        if (group.list.size() - 1 == i) {
                            tv_liner.setVisibility(View.GONE);
                        }

                        tv_orderCode.setText("订单号" + MyTextUtils.disposeString(listBean.orderCode));
                        if (!TextUtils.isEmpty(listBean.resource)) {
                            tv_resource.setText(MyTextUtils.disposeString(listBean.resource) + "#机台");
                        } else {
                            tv_resource.setText("未选择机台");
                        }
                        tv_orderCount.setText(listBean.orderCount + "");
                        iv_plan_label.setVisibility(View.INVISIBLE);
                        // When the entry's type is true, the plan label is shown. Using INVISIBLE
                        // rather than GONE keeps the label's space in the layout either way.
                        if (listBean.type) {
                            iv_plan_label.setVisibility(View.VISIBLE);
                        }

                        // The tag holds the index within group.list. The listener passes the view
                        // so the receiver can read which order was tapped, while the position
                        // identifies the row.
                        iv_change.setTag(i);
                        iv_change.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // modifyClickListener must be set before any change icon is
                                // tapped. The receiver reads the icon's tag to find the entry and
                                // uses the position to find the row.
                                modifyClickListener.onClick(holder.getAdapterPosition(), iv_change);
                            }
                        });

                        holder.ll_content.addView(view);
                    }

                }

            }

            if (holder.ll_content.getChildCount() > 0) {
                holder.ll_content.setVisibility(View.VISIBLE);
            }

        }

    }

    public void setPlanOrderClickListener(PlanOrderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private PlanOrderModifyClickListener modifyClickListener;

    public void setPlanOrderModifyClickListener(PlanOrderModifyClickListener modifyClickListener) {
        this.modifyClickListener = modifyClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_priority;
        public TextView tv_resource;
        public LinearLayout ll_resource;
        public LinearLayout ll_content;
        public EditText et_number;
        /**
         * Holds the watcher attached by the latest bind so the next bind can detach it; it is null
         * before the first bind.
         */
        public TextWatcher numberWatcher;

        public MyViewHolder(View v) {
            super(v);

            tv_priority = v.findViewById(R.id.tv_priority);
            tv_resource = v.findViewById(R.id.tv_resource);
            ll_resource = v.findViewById(R.id.ll_resource);
            ll_content = v.findViewById(R.id.ll_content);
            et_number = v.findViewById(R.id.et_number);

        }
    }

    public interface PlanOrderClickListener {

        void onClick(int position);

    }

    /**
     * Receives the row position and the full current text, which is empty right after a leading
     * zero is cleared.
     */
    public interface PlanOrderTextWatcher {

        void onResult(int position, String number);

    }

    /**
     * view is the tapped change icon, and its Integer tag is the index of the entry within that
     * row's group.list.
     */
    public interface PlanOrderModifyClickListener {

        void onClick(int position, View view);

    }

}
