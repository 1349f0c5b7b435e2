/*
 * Fills a RecyclerView list of work-order detail rows in one of several layouts, and every row of
 * the list shares the layout chosen by a numeric type string. setType stores the string and
 * getItemViewType parses it for every position. onCreateViewHolder maps the number to a layout and
 * holder: 10 to the BOM holder, 20 and 30 to the scrap holder with different layouts, 40 to the
 * staff holder, and 50 or any other number to the inspection holder. onBindViewHolder then
 * dispatches on the holder class rather than the number, so layouts that share a holder get the
 * same binding and must contain the ids it writes to.
 */
package com.drarilin.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.WorkOrderModel;
import com.drarilin.factory.utils.MyTextUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class WorkOrderItemAdapter extends EntityRecyclerAdapter<RecyclerView.ViewHolder, WorkOrderModel>
{
//    10 20 30 40 50
    private String type = "";

    /**
     * Used when loading avatars in the scrap and staff rows.
     */
    private Context context;//上下文

    private VehicleClickListener vehicleClickListener;//点击事件监听

    private VehicleLongClickListener vehicleLongClickListener;

    protected DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 类对象
     *
     * @param context
     */
    public WorkOrderItemAdapter(Context context)
    {
        super();
        this.context = context;
    }

    /**
     * Must be given a numeric string such as "10" before the list is laid out, since the default
     * empty string makes Integer.parseInt throw NumberFormatException in getItemViewType; existing
     * rows only switch layout once the adapter is notified.
     */
    public void setType(String type){
        this.type = type;
    }

    /**
     * Returns the same value for every position, so one list never mixes layouts: type "40" gives
     * 40 for each row, and every row uses the staff layout.
     */
    @Override
    public int getItemViewType(int position) {

        return Integer.parseInt(type);
    }

    //创建ViewHolder
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        // Numbers are compared exactly, so a type such as "60" or "0" falls through to the final
        // else and gets the route layout with the inspection holder.
        if (10 == viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_work_bom, parent, false);
            holder = new BomViewHolder(v);
        }
        else if (20 == viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_work_product, parent, false);
            // Types 20 and 30 both use ScrapViewHolder with different layouts, so both layouts
            // need the ids that the scrap branch of the bind writes to.
            holder = new ScrapViewHolder(v);
        }
        else if (30 == viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_work_module, parent, false);
            holder = new ScrapViewHolder(v);
        }
        else if (40 == viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_work_staff, parent, false);
            holder = new StaffViewHolder(v);
        }
        else if (50 == viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_work_first, parent, false);
            // Type 50 and the fallback share InspectionViewHolder, so both layouts need the
            // inspection ids.
            holder = new InspectionViewHolder(v);
        }
        else
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_work_route, parent, false);
            holder = new InspectionViewHolder(v);
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The item is used without a null check, so every position must hold a model.
        final WorkOrderModel model = getItem(position);
        // The branch is chosen by holder class and the type string is not consulted again; in the
        // BOM branch an inOutRate of "85" shows as "85%" and an empty one as "-".
        if (holder instanceof BomViewHolder)
        {
            ((BomViewHolder) holder).tv_itemDes.setText(MyTextUtils.disposeString(model.itemDes));
            ((BomViewHolder) holder).tv_item.setText(MyTextUtils.disposeString(model.item));
            ((BomViewHolder) holder).tv_option.setText(MyTextUtils.disposeString(model.option));
            ((BomViewHolder) holder).tv_stand.setText(MyTextUtils.disposeString(model.stand));
            ((BomViewHolder) holder).tv_assemNum.setText(MyTextUtils.disposeString(model.assemNum));
            ((BomViewHolder) holder).tv_releaseNum.setText(MyTextUtils.disposeString(model.releaseNum));
            ((BomViewHolder) holder).tv_remainNum.setText(MyTextUtils.disposeString(model.remainNum));
            ((BomViewHolder) holder).tv_inOutRate.setText(TextUtils.isEmpty(model.inOutRate)?"-":(model.inOutRate + "%"));
        }
        else if (holder instanceof ScrapViewHolder)
        {
            ((ScrapViewHolder) holder).tv_description.setText(MyTextUtils.disposeString(model.description));
            ((ScrapViewHolder) holder).tv_code.setText(MyTextUtils.disposeString(model.code));
            ((ScrapViewHolder) holder).tv_scrapNum.setText(MyTextUtils.disposeString(model.scrapNum));
            ((ScrapViewHolder) holder).tv_user.setText(MyTextUtils.disposeString(model.userName));
            // A null or empty reason hides the whole reason row; otherwise the raw reason is shown
            // without passing through disposeString.
            if (model.reason == null||model.reason.equals(""))
            {
                ((ScrapViewHolder) holder).ll_reason.setVisibility(View.GONE);
            }
            else
            {
                ((ScrapViewHolder) holder).ll_reason.setVisibility(View.VISIBLE);
                ((ScrapViewHolder) holder).tv_reason.setText(model.reason);
            }

            ((ScrapViewHolder) holder).iv_head.setBackgroundResource(R.mipmap.icon_user);
            // The background is set to the user icon first, and the same icon is passed as both
            // fallback images for the photo load.
            HelperManager.getGlideHelper().loadImage(context, model.photo, ((ScrapViewHolder) holder).iv_head, R.mipmap.icon_user, R.mipmap.icon_user);

        }
        else if (holder instanceof StaffViewHolder)
        {
            ((StaffViewHolder) holder).iv_photo.setBackgroundResource(R.mipmap.icon_user);
            // Follows the same avatar pattern as the scrap row; the job-number and team texts
            // below get fixed Chinese label prefixes.
            HelperManager.getGlideHelper().loadImage(context, model.photo, ((StaffViewHolder) holder).iv_photo, R.mipmap.icon_user, R.mipmap.icon_user);
            ((StaffViewHolder) holder).tv_userName.setText(MyTextUtils.disposeString(model.userName));
            ((StaffViewHolder) holder).tv_userNumber.setText("工号："+MyTextUtils.disposeString(model.userNumber));
            ((StaffViewHolder) holder).tv_shift.setText("班组："+MyTextUtils.disposeString(model.shift));
        }
        else if (holder instanceof InspectionViewHolder)
        {
            ((InspectionViewHolder) holder).tv_items.setText(MyTextUtils.disposeString(model.items));
            ((InspectionViewHolder) holder).tv_minValue.setText(MyTextUtils.disposeString(model.minValue));
            ((InspectionViewHolder) holder).tv_maxValue.setText(MyTextUtils.disposeString(model.maxValue));
            ((InspectionViewHolder) holder).tv_actualValue.setText(MyTextUtils.disposeString(model.actualValue));
            // Inspection rows reuse the reason row for model.description, which is hidden when the
            // description is null or empty.
            if (model.description == null||model.description.equals(""))
            {
                ((InspectionViewHolder) holder).ll_reason.setVisibility(View.GONE);
            }
            else
            {
                ((InspectionViewHolder) holder).ll_reason.setVisibility(View.VISIBLE);
                ((InspectionViewHolder) holder).tv_reason.setText(model.description);
            }
        }
    }

    /*** 自定义ViewHolder */
    public class BomViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_itemDes;
        TextView tv_item;
        TextView tv_option;
        TextView tv_stand;
        TextView tv_assemNum;
        TextView tv_releaseNum;
        TextView tv_remainNum;
        TextView tv_inOutRate;

        /**
         * Looks up all eight text views once for each inflated view, so binding does not repeat
         * findViewById.
         */
        public BomViewHolder(View v)
        {
            super(v);
            tv_itemDes = v.findViewById(R.id.tv_itemDes);
            tv_item = v.findViewById(R.id.tv_item);
            tv_option = v.findViewById(R.id.tv_option);
            tv_stand = v.findViewById(R.id.tv_stand);
            tv_assemNum = v.findViewById(R.id.tv_assemNum);
            tv_releaseNum = v.findViewById(R.id.tv_releaseNum);
            tv_remainNum = v.findViewById(R.id.tv_remainNum);
            tv_inOutRate = v.findViewById(R.id.tv_inOutRate);
        }
    }

    /**
     * Shared by the product (20) and module (30) layouts.
     */
    public class ScrapViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_description;//部件描述
        TextView tv_code;//条形码
        TextView tv_scrapNum;//报废数量
        TextView tv_user;
        LinearLayout ll_reason;
        TextView tv_reason;
        QMUIRadiusImageView iv_head;

        public ScrapViewHolder(View v)
        {
            super(v);
            tv_description = v.findViewById(R.id.tv_description);
            tv_code = v.findViewById(R.id.tv_code);
            tv_scrapNum = v.findViewById(R.id.tv_scrapNum);
            tv_user = v.findViewById(R.id.tv_user);
            ll_reason = v.findViewById(R.id.ll_reason);
            tv_reason = v.findViewById(R.id.tv_reason);
            iv_head = v.findViewById(R.id.iv_head);
        }
    }

    /**
     * Holds the avatar and the three text fields written in the staff branch.
     */
    public class StaffViewHolder extends RecyclerView.ViewHolder
    {
        QMUIRadiusImageView iv_photo;//头像
        TextView tv_userName;//姓名
        TextView tv_userNumber;//工号
        TextView tv_shift;//班组
        LinearLayout ll_reason;
        TextView tv_reason;

        public StaffViewHolder(View v)
        {
            super(v);
            iv_photo = v.findViewById(R.id.iv_photo);
            tv_userName = v.findViewById(R.id.tv_userName);
            tv_userNumber = v.findViewById(R.id.tv_userNumber);
            tv_shift = v.findViewById(R.id.tv_shift);
            ll_reason = v.findViewById(R.id.ll_reason);
            tv_reason = v.findViewById(R.id.tv_reason);
        }
    }

    /**
     * Shared by the type-50 layout and the fallback route layout.
     */
    public class InspectionViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_items;//名称
        TextView tv_minValue;//最小值
        TextView tv_maxValue;//最大值
        TextView tv_actualValue;//实际值
        LinearLayout ll_reason;
        TextView tv_reason;
        public InspectionViewHolder(View v)
        {
            super(v);
            tv_items = v.findViewById(R.id.tv_items);
            tv_minValue = v.findViewById(R.id.tv_minValue);
            tv_maxValue = v.findViewById(R.id.tv_maxValue);
            tv_actualValue = v.findViewById(R.id.tv_actualValue);
            ll_reason = v.findViewById(R.id.ll_reason);
            tv_reason = v.findViewById(R.id.tv_reason);
        }
    }

    /**
     * 设置长按事件监听
     * @param vehicleLongClickListener
     */
    public void setVehicleLongClickListener(VehicleLongClickListener vehicleLongClickListener)
    {
        // Replaces any earlier long-click listener.
        this.vehicleLongClickListener = vehicleLongClickListener;
    }

    /**
     * 长按接口
     */
    public interface VehicleLongClickListener
    {
        void onLongClick(String key, View v);
    }

    /**
     * 设置点击事件监听
     * @param vehicleClickListener
     */
    public void setVehicleClickListener(VehicleClickListener vehicleClickListener)
    {
        // Replaces any earlier click listener.
        this.vehicleClickListener = vehicleClickListener;
    }
    /**
     * 点击接口
     */
    public interface VehicleClickListener
    {
        void onClick(int position);
    }
}
