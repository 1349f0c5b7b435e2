/*
 * Shows a list of MachineDetailsModel rows in one of three layouts, and setType chooses that
 * layout for the whole adapter. Type 10 shows order rows with plan, finish and qualification
 * figures, 20 shows exception records and 40 shows line items. getItemViewType turns the stored
 * type string into the view type, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder then checks the holder's class to decide which model fields it writes. The two
 * status flags given to the constructor apply to every order row alike, and only order rows report
 * taps.
 */
package com.drarilin.factory.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.MachineDetailsModel;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class MachineDetailsAdapter extends EntityRecyclerAdapter<RecyclerView.ViewHolder, MachineDetailsModel> {
    /**
     * 单击
     */
    private VehicleClickListener vehicleClickListener;
    /**
     * 长按
     */
    private VehicleLongClickListener vehicleLongClickListener;

    /**
     * 10：机台详情
     * 20：异常列表
     * 40：产线
     */
    private String type = "";
    /**
     * 0：未成组
     * 1：成组
     */
    private String cp_status = "";
    /**
     * 0：非禁机
     * 1：禁机
     */
    private String jj_status = "";

    /**
     * Both flags are compared only against "1", so null, empty or any other value gives the
     * ungrouped icon and hides the iv_qz badge.
     */
    public MachineDetailsAdapter(String cp_status, String jj_status) {
        this.cp_status = cp_status;
        this.jj_status = jj_status;
    }

    /**
     * Call this with a numeric string before the list is laid out: getItemViewType parses it, and
     * the default empty string cannot be parsed.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same view type, so one list never mixes layouts; for example,
        // setType("20") makes each row view type 20 and inflates the exception layout.
        return Integer.parseInt(type);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type codes map to layouts here. Any code other than 10, 20 or 40, such as 30, falls back
        // to the order-details layout and MyViewHolder, and so binds exactly like type 10.
        if (10 == viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_machine_details, parent, false);
            holder = new MachineDetailsAdapter.MyViewHolder(v);
        } else if (20 == viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_machine_exception, parent, false);
            holder = new MachineDetailsAdapter.TwoViewHolder(v);
        } else if (40 == viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_machine_line, parent, false);
            holder = new MachineDetailsAdapter.ThreeViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_machine_details, parent, false);
            holder = new MachineDetailsAdapter.MyViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MachineDetailsModel model = getItem(position);

        // A recycled holder may still carry the listener from an earlier bind, so clearing it
        // first means only the order branch below, which sets a new one, leaves a row tappable.
        holder.itemView.setOnClickListener(null);//先清除点击事件

        // The holder's class was fixed by onCreateViewHolder from the view type, so this check
        // selects the same branch as the type code.
        if (holder instanceof MachineDetailsAdapter.MyViewHolder) {
            ((MachineDetailsAdapter.MyViewHolder) holder).tv_jobNumber.setText("工单号" + model.jobNumber);
            ((MachineDetailsAdapter.MyViewHolder) holder).tv_productId.setText(model.productId);
            ((MachineDetailsAdapter.MyViewHolder) holder).tv_productionDate.setText("生产日期：" + HelperManager.getFormatHelper().dateToString(HelperManager.getFormatHelper().stringToDate(model.productionDate)));
            ((MachineDetailsAdapter.MyViewHolder) holder).tv_product.setText(model.product);
            ((MachineDetailsAdapter.MyViewHolder) holder).tv_planNum.setText(model.planNum);
            ((MachineDetailsAdapter.MyViewHolder) holder).tv_finishNum.setText(model.finishNum);
            ((MachineDetailsAdapter.MyViewHolder) holder).tv_completionRate.setText(model.completionRate + "%");
            ((MachineDetailsAdapter.MyViewHolder) holder).tv_status.setText(model.soStatus);

            ((MachineDetailsAdapter.MyViewHolder) holder).tv_qualified.setText(model.qualificationRate + "%");

            //单击事件，在这里创建方法，并重写
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap reports the position that was passed to this bind, and nothing is
                    // sent until setVehicleClickListener supplies a listener.
                    if (vehicleClickListener != null)
                        vehicleClickListener.onClick(position);
                }
            });

            // cp_status belongs to the adapter rather than to each model, so every order row shows
            // the same grouped or ungrouped icon.
            if ("1".equals(cp_status)) {
                ((MachineDetailsAdapter.MyViewHolder) holder).iv.setImageResource(R.mipmap.img_group);
            } else {
                ((MachineDetailsAdapter.MyViewHolder) holder).iv.setImageResource(R.mipmap.img_ungroup);
            }

            // GONE rather than INVISIBLE, so the badge takes no room in the row when jj_status is
            // not "1".
            if ("1".equals(jj_status)) {
                ((MachineDetailsAdapter.MyViewHolder) holder).iv_qz.setVisibility(View.VISIBLE);
            } else {
                ((MachineDetailsAdapter.MyViewHolder) holder).iv_qz.setVisibility(View.GONE);
            }
        } else if (holder instanceof MachineDetailsAdapter.TwoViewHolder) {
            ((MachineDetailsAdapter.TwoViewHolder) holder).tv_code.setText("异常编号" + model.code);
            ((MachineDetailsAdapter.TwoViewHolder) holder).tv_shopOrder.setText("关联工单" + model.shopOrder);
            ((MachineDetailsAdapter.TwoViewHolder) holder).tv_scheduledStartDate.setText(HelperManager.getFormatHelper().dateToString(HelperManager.getFormatHelper().stringToDate(model.scheduledStartDate)));
            ((MachineDetailsAdapter.TwoViewHolder) holder).tv_type.setText(model.type);
            ((MachineDetailsAdapter.TwoViewHolder) holder).tv_department.setText(model.department);
            ((MachineDetailsAdapter.TwoViewHolder) holder).tv_dealPeople.setText(model.dealPeople);
            ((MachineDetailsAdapter.TwoViewHolder) holder).tv_dealPhone.setText(model.dealPhone);
            ((MachineDetailsAdapter.TwoViewHolder) holder).tv_hour.setText(model.hour);

            // The reason block appears only for a non-null, non-empty reason. The else branch
            // hides it again on a recycled holder that last showed a reason.
            if (model.reason != null && !model.reason.equals("")) {
                ((MachineDetailsAdapter.TwoViewHolder) holder).ll_reason.setVisibility(View.VISIBLE);
                ((MachineDetailsAdapter.TwoViewHolder) holder).tv_reason.setText(model.reason);
            } else {
                ((MachineDetailsAdapter.TwoViewHolder) holder).ll_reason.setVisibility(View.GONE);
            }

        } else if (holder instanceof MachineDetailsAdapter.ThreeViewHolder) {
            ((MachineDetailsAdapter.ThreeViewHolder) holder).tv_itemDes.setText(model.itemDes);
            ((MachineDetailsAdapter.ThreeViewHolder) holder).tv_item.setText(model.item);
            // The sign view is shown only when sign is exactly "1"; null or any other value hides
            // it.
            if ("1".equals(model.sign)) {
                ((MachineDetailsAdapter.ThreeViewHolder) holder).tv_sign.setVisibility(View.VISIBLE);
            } else {
                ((MachineDetailsAdapter.ThreeViewHolder) holder).tv_sign.setVisibility(View.GONE);
            }

            ((MachineDetailsAdapter.ThreeViewHolder) holder).tv_measurement.setText(model.measurement);
            ((MachineDetailsAdapter.ThreeViewHolder) holder).tv_numbers.setText(model.numbers);
        }


    }

    public void setVehicleLongClickListener(VehicleLongClickListener vehicleLongClickListener) {
        this.vehicleLongClickListener = vehicleLongClickListener;
    }

    public void setVehicleClickListener(VehicleClickListener vehicleClickListener) {
        this.vehicleClickListener = vehicleClickListener;
    }

    /**
     * Holder for the order layout. It looks up each view once when created so every later bind
     * reuses the references; iv takes the group icon and iv_qz the badge driven by jj_status.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        ImageView iv_qz;
        TextView tv_jobNumber;
        TextView tv_productId;
        TextView tv_productionDate;
        TextView tv_product;
        TextView tv_planNum;
        TextView tv_finishNum;
        TextView tv_completionRate;
        TextView tv_status;

        TextView tv_qualified;

        public MyViewHolder(View v) {
            super(v);
            iv = v.findViewById(R.id.iv);
            iv_qz = v.findViewById(R.id.iv_qz);
            tv_jobNumber = v.findViewById(R.id.tv_jobNumber);
            tv_productId = v.findViewById(R.id.tv_productId);
            tv_productionDate = v.findViewById(R.id.tv_productionDate);
            tv_product = v.findViewById(R.id.tv_product);
            tv_planNum = v.findViewById(R.id.tv_planNum);
            tv_finishNum = v.findViewById(R.id.tv_finishNum);
            tv_completionRate = v.findViewById(R.id.tv_completionRate);
            tv_status = v.findViewById(R.id.tv_status);
            tv_qualified = v.findViewById(R.id.tv_qualified);
        }
    }

    /**
     * Holder for the exception layout, created only for view type 20.
     */
    public class TwoViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tv_code;
        TextView tv_shopOrder;
        TextView tv_scheduledStartDate;
        TextView tv_type;

        TextView tv_department;
        TextView tv_dealPeople;
        TextView tv_dealPhone;
        TextView tv_hour;

        TextView tv_reason;

        LinearLayout ll_reason;

        public TwoViewHolder(View v) {
            super(v);
            iv = v.findViewById(R.id.iv);

            tv_code = v.findViewById(R.id.tv_code);
            tv_shopOrder = v.findViewById(R.id.tv_shopOrder);
            tv_scheduledStartDate = v.findViewById(R.id.tv_scheduledStartDate);
            tv_type = v.findViewById(R.id.tv_type);
            tv_department = v.findViewById(R.id.tv_department);
            tv_dealPeople = v.findViewById(R.id.tv_dealPeople);
            tv_dealPhone = v.findViewById(R.id.tv_dealPhone);
            tv_hour = v.findViewById(R.id.tv_hour);

            tv_reason = v.findViewById(R.id.tv_reason);

            ll_reason = v.findViewById(R.id.ll_reason);
        }
    }

    /**
     * Holder for the line layout, created only for view type 40; tv_sign is the view shown or
     * hidden from the model's sign flag.
     */
    public class ThreeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_itemDes;
        TextView tv_item;
        TextView tv_sign;
        TextView tv_measurement;
        TextView tv_numbers;

        public ThreeViewHolder(View v) {
            super(v);
            tv_itemDes = v.findViewById(R.id.tv_itemDes);
            tv_item = v.findViewById(R.id.tv_item);
            tv_sign = v.findViewById(R.id.tv_sign);
            tv_measurement = v.findViewById(R.id.tv_measurement);
            tv_numbers = v.findViewById(R.id.tv_numbers);
        }
    }

    /**
     * Receives the adapter position of a tapped order row.
     */
    public interface VehicleClickListener {
        void onClick(int position);
    }

    public interface VehicleLongClickListener {
        void onLongClick(String status, View view);
    }

}
