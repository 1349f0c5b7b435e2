/*
 * Shows a list of exception records in a RecyclerView using one of two row layouts, and the layout
 * is chosen for the whole list rather than per item. When the adapter-wide type is "10", rows use
 * the not-closed layout with a running chronometer; any other type uses the closed layout. Both
 * layouts show the same record fields, and the abnormal-type code is turned into a label. Because
 * getItemViewType calls type.equals, setType has to be called before any rows are laid out.
 * Tapping a row passes its position to the listener given to setVehicleClickListener.
 */
package com.drarilin.factory.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.ExceptionModel;
import com.drarilin.factory.utils.ChronometerUtils;
import com.drarilin.factory.utils.MyTextUtils;

import my.function_library.Controls.EntityRecyclerAdapter;

/**
 * 异常列表
 */

public class ExceptionAdapter extends EntityRecyclerAdapter<RecyclerView.ViewHolder, ExceptionModel> {
    /**
     * Status code shared by every row, so all rows get the same view type whatever their own data
     * holds.
     */
    private String type;

    /**
     * Only stores the code and starts no refresh. Rows already shown keep their current holder
     * type until the adapter rebinds them.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, type "10" gives view type 0 (not-closed layout), while "20" or any other
        // string gives 1 (closed layout).
        return type.equals("10") ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        // View type 0 only comes from type "10", so only that case gets a holder with a
        // chronometer.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_exception_not_close2, parent, false);
            holder = new NotCloseViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_exception_close2, parent, false);
            holder = new CloseViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item comes from the base adapter's list at this position.
        ExceptionModel model = getItem(position);
        // A new click listener is set on every bind, and the field is read when the click happens.
        // A listener set after binding still receives clicks, and with no listener set the tap is
        // ignored. The position reported is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vehicleClickListener != null) {
                    vehicleClickListener.onClick(position);
                }
            }
        });
        // The branch is chosen by holder class, which onCreateViewHolder fixed from the view type.
        if (holder instanceof NotCloseViewHolder) {
            Chronometer chronometer = ((NotCloseViewHolder) holder).chronometer;
            // createTimeNumber is treated as seconds and scaled to milliseconds. Multiplying by
            // 1000L keeps the math in long, so a value such as 1,600,000,000 becomes
            // 1,600,000,000,000 ms without int overflow.
            long startMilliSeconds = model.createTimeNumber * 1000L;
            // The end time is the current clock at bind time, so the chronometer starts from the
            // time elapsed since the record was created.
            long endMilliSeconds = System.currentTimeMillis();
            ChronometerUtils.startChronometer(chronometer, startMilliSeconds, endMilliSeconds);
            // Codes "10", "20" and "30" each get their own label. Any other code sets no text, so
            // the view keeps whatever text it already had.
            switch (model.abnormalType) {
                case "10":
                    ((NotCloseViewHolder) holder).tv_abnormal.setText("达成率异常");
                    break;
                case "20":
                    ((NotCloseViewHolder) holder).tv_abnormal.setText("合格率异常");
                    break;
                case "30":
                    ((NotCloseViewHolder) holder).tv_abnormal.setText("投入产出率异常");
                    break;
            }
            ((NotCloseViewHolder) holder).tv_createTime.setText(MyTextUtils.disposeString(model.createTime));
            ((NotCloseViewHolder) holder).tv_companyName.setText(MyTextUtils.disposeString(model.companyCode + model.companyName));
            ((NotCloseViewHolder) holder).tv_workshopName.setText(MyTextUtils.disposeString(model.workshopCode + model.workshopName));
            ((NotCloseViewHolder) holder).tv_workcenterName.setText(MyTextUtils.disposeString(model.workcenterCode + model.workcenterName));
            ((NotCloseViewHolder) holder).tv_machineName.setText(MyTextUtils.disposeString(model.machineCode + model.machineName));
            ((NotCloseViewHolder) holder).tv_operator.setText(MyTextUtils.disposeString(model.operator));
            ((NotCloseViewHolder) holder).tv_priority.setText(MyTextUtils.disposeString(model.operatorCreate) + " " + MyTextUtils.disposeString(model.priorityVal));
            ((NotCloseViewHolder) holder).tv_monitor.setText(MyTextUtils.disposeString(model.monitor));
            ((NotCloseViewHolder) holder).tv_shopOrder.setText(MyTextUtils.disposeString(model.shopOrder));
            ((NotCloseViewHolder) holder).tv_itemDesc.setText(MyTextUtils.disposeString(model.itemDesc));
            ((NotCloseViewHolder) holder).tv_item.setText(MyTextUtils.disposeString(model.item));
            ((NotCloseViewHolder) holder).tv_lastCommentTime.setText(MyTextUtils.disposeString(model.lastCommentTime));
            ((NotCloseViewHolder) holder).tv_finalProcessingTime.setText(MyTextUtils.disposeString(model.finalProcessingTime));
        } else if (holder instanceof CloseViewHolder) {
            // Closed rows use the same label mapping and field binding as the not-closed branch,
            // but with no chronometer.
            switch (model.abnormalType) {
                case "10":
                    ((CloseViewHolder) holder).tv_abnormal.setText("达成率异常");
                    break;
                case "20":
                    ((CloseViewHolder) holder).tv_abnormal.setText("合格率异常");
                    break;
                case "30":
                    ((CloseViewHolder) holder).tv_abnormal.setText("投入产出率异常");
                    break;
            }
            ((CloseViewHolder) holder).tv_createTime.setText(MyTextUtils.disposeString(model.createTime));
            ((CloseViewHolder) holder).tv_companyName.setText(MyTextUtils.disposeString(model.companyCode + model.companyName));
            ((CloseViewHolder) holder).tv_workshopName.setText(MyTextUtils.disposeString(model.workshopCode + model.workshopName));
            ((CloseViewHolder) holder).tv_workcenterName.setText(MyTextUtils.disposeString(model.workcenterCode + model.workcenterName));
            ((CloseViewHolder) holder).tv_machineName.setText(MyTextUtils.disposeString(model.machineCode + model.machineName));
            ((CloseViewHolder) holder).tv_operator.setText(MyTextUtils.disposeString(model.operator));
            ((CloseViewHolder) holder).tv_priority.setText(MyTextUtils.disposeString(model.operatorCreate) + " " + MyTextUtils.disposeString(model.priorityVal));
            ((CloseViewHolder) holder).tv_monitor.setText(MyTextUtils.disposeString(model.monitor));
            ((CloseViewHolder) holder).tv_shopOrder.setText(MyTextUtils.disposeString(model.shopOrder));
            ((CloseViewHolder) holder).tv_itemDesc.setText(MyTextUtils.disposeString(model.itemDesc));
            ((CloseViewHolder) holder).tv_item.setText(MyTextUtils.disposeString(model.item));
            ((CloseViewHolder) holder).tv_lastCommentTime.setText(MyTextUtils.disposeString(model.lastCommentTime));
            ((CloseViewHolder) holder).tv_finalProcessingTime.setText(MyTextUtils.disposeString(model.finalProcessingTime));
        }
    }

    /**
     * Holder for view type 0. It holds the same text fields as CloseViewHolder plus a chronometer
     * for elapsed time.
     */
    public class NotCloseViewHolder extends RecyclerView.ViewHolder {
        private Chronometer chronometer;

        private TextView tv_abnormal;
        private TextView tv_createTime;
        private TextView tv_companyName;
        private TextView tv_workshopName;
        private TextView tv_workcenterName;
        private TextView tv_machineName;
        private TextView tv_operator;
        private TextView tv_priority;
        private TextView tv_monitor;
        private TextView tv_shopOrder;
        private TextView tv_item;
        private TextView tv_itemDesc;
        private TextView tv_lastCommentTime;
        private TextView tv_finalProcessingTime;

        /**
         * Each view is looked up once, when the holder is created, so onBindViewHolder only sets
         * values.
         */
        public NotCloseViewHolder(View v) {
            super(v);
            chronometer = v.findViewById(R.id.chronometer);

            tv_abnormal = v.findViewById(R.id.tv_abnormal);
            tv_createTime = v.findViewById(R.id.tv_createTime);
            tv_companyName = v.findViewById(R.id.tv_companyName);
            tv_workshopName = v.findViewById(R.id.tv_workshopName);
            tv_workcenterName = v.findViewById(R.id.tv_workcenterName);
            tv_machineName = v.findViewById(R.id.tv_machineName);
            tv_operator = v.findViewById(R.id.tv_operator);
            tv_priority = v.findViewById(R.id.tv_priority);
            tv_monitor = v.findViewById(R.id.tv_monitor);
            tv_shopOrder = v.findViewById(R.id.tv_shopOrder);
            tv_item = v.findViewById(R.id.tv_item);
            tv_itemDesc = v.findViewById(R.id.tv_itemDesc);
            tv_lastCommentTime = v.findViewById(R.id.tv_lastCommentTime);
            tv_finalProcessingTime = v.findViewById(R.id.tv_finalProcessingTime);
        }
    }

    /**
     * Holder for view type 1. It uses the same view ids as NotCloseViewHolder except for the
     * chronometer.
     */
    public class CloseViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_abnormal;
        private TextView tv_createTime;
        private TextView tv_companyName;
        private TextView tv_workshopName;
        private TextView tv_workcenterName;
        private TextView tv_machineName;
        private TextView tv_operator;
        private TextView tv_priority;
        private TextView tv_monitor;
        private TextView tv_shopOrder;
        private TextView tv_item;
        private TextView tv_itemDesc;
        private TextView tv_lastCommentTime;
        private TextView tv_finalProcessingTime;

        public CloseViewHolder(View v) {
            super(v);

            tv_abnormal = v.findViewById(R.id.tv_abnormal);
            tv_createTime = v.findViewById(R.id.tv_createTime);
            tv_companyName = v.findViewById(R.id.tv_companyName);
            tv_workshopName = v.findViewById(R.id.tv_workshopName);
            tv_workcenterName = v.findViewById(R.id.tv_workcenterName);
            tv_machineName = v.findViewById(R.id.tv_machineName);
            tv_operator = v.findViewById(R.id.tv_operator);
            tv_priority = v.findViewById(R.id.tv_priority);
            tv_monitor = v.findViewById(R.id.tv_monitor);
            tv_shopOrder = v.findViewById(R.id.tv_shopOrder);
            tv_item = v.findViewById(R.id.tv_item);
            tv_itemDesc = v.findViewById(R.id.tv_itemDesc);
            tv_lastCommentTime = v.findViewById(R.id.tv_lastCommentTime);
            tv_finalProcessingTime = v.findViewById(R.id.tv_finalProcessingTime);
        }
    }

    /**
     * Typed as MachineDetailsAdapter's listener interface rather than the one declared below, and
     * setVehicleClickListener takes the same type. Callers therefore pass a
     * MachineDetailsAdapter.VehicleClickListener.
     */
    private MachineDetailsAdapter.VehicleClickListener vehicleClickListener;


    public interface VehicleClickListener {
        void onClick(int position);
    }

    /**
     * May stay null. onBindViewHolder checks for null before calling it.
     */
    public void setVehicleClickListener(MachineDetailsAdapter.VehicleClickListener vehicleClickListener) {
        this.vehicleClickListener = vehicleClickListener;
    }
}
