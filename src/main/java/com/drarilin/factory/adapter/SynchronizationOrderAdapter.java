/*
 * Lists orders in listitem_synchronization_order rows. Each row has a check image that follows the
 * model's check flag, plus text fields (order code, start date, material, count, resource and
 * mold) passed through MyTextUtils.disposeString. Tapping either the check image or the row layout
 * ll calls the same SynchronizationOrderClickListener with the bound position and model. The
 * adapter never changes check itself, so the image changes only when the row is bound again after
 * the model's flag has changed.
 */
package com.drarilin.factory.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.SynchronizationOrderModel;
import com.drarilin.factory.utils.MyTextUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import my.function_library.Controls.EntityRecyclerAdapter;

public class SynchronizationOrderAdapter extends EntityRecyclerAdapter<SynchronizationOrderAdapter.MyViewHolder, SynchronizationOrderModel> {
    private SynchronizationOrderClickListener clickListener;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_synchronization_order, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final SynchronizationOrderModel item = getItem(position);
        if (item != null) {

            // Both branches set the image because holders are reused; without this, a checked
            // image would carry over to an unchecked order.
            if (item.check) {
                holder.iv_check.setImageResource(R.mipmap.img_order_check);
            } else {
                holder.iv_check.setImageResource(R.mipmap.img_order_uncheck);
            }

            // Two fields get a prefix: "订单" (order) before the order code and "基本开始日期" (basic
            // start date) before the start time. The other fields show only the processed value.
            holder.tv_orderCode.setText("订单" + MyTextUtils.disposeString(item.orderCode));
            holder.tv_startTime.setText("基本开始日期" + MyTextUtils.disposeString(item.startTime));
            holder.tv_materialCode.setText(MyTextUtils.disposeString(item.materialCode));
            holder.tv_materielDesc.setText(MyTextUtils.disposeString(item.materielDesc));
            holder.tv_orderCount.setText(MyTextUtils.disposeString(item.orderCount));
            holder.tv_resourceCode.setText(MyTextUtils.disposeString(item.resourceCode));
            holder.tv_mold.setText(MyTextUtils.disposeString(item.mold));
            holder.iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position is the one captured at bind time; the model is passed too,
                        // so the listener need not look it up.
                        clickListener.onClick(position, item);
                    }
                }
            });

            // Giving ll the same handler makes a tap anywhere on the row layout act like a tap on
            // the check image.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(position, item);
                    }
                }
            });

        }
    }

    /**
     * Replaces any earlier listener; with null, taps on the image and row are ignored.
     */
    public void setSynchronizationOrderClickListener(SynchronizationOrderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface SynchronizationOrderClickListener {
        void onClick(int position, SynchronizationOrderModel model);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_check;
        public TextView tv_orderCode, tv_startTime, tv_materialCode, tv_materielDesc, tv_orderCount, tv_resourceCode, tv_mold;
        public QMUILinearLayout ll;

        public MyViewHolder(View v) {
            super(v);
            iv_check = v.findViewById(R.id.iv_check);
            tv_orderCode = v.findViewById(R.id.tv_orderCode);
            tv_startTime = v.findViewById(R.id.tv_startTime);
            tv_materialCode = v.findViewById(R.id.tv_materialCode);
            tv_materielDesc = v.findViewById(R.id.tv_materielDesc);
            tv_orderCount = v.findViewById(R.id.tv_orderCount);
            tv_resourceCode = v.findViewById(R.id.tv_resourceCode);
            tv_mold = v.findViewById(R.id.tv_mold);
            ll = v.findViewById(R.id.ll);
        }
    }
}
