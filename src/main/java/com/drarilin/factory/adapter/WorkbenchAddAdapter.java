/*
 * Fills a RecyclerView list of workbench entries, each row showing an icon loaded from picUrl, a
 * title and an add icon. onCreateViewHolder inflates one layout into MyViewHolder, and
 * onBindViewHolder writes those views from the item returned by getItem. A row tap reaches the
 * listener set through setWorkbenchAddClickListener as the position the row had when bound.
 */
package com.drarilin.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.NewEditRoleModel;
import com.drarilin.factory.utils.MyTextUtils;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

//未添加至常用工作台
public class WorkbenchAddAdapter extends EntityRecyclerAdapter<WorkbenchAddAdapter.MyViewHolder, NewEditRoleModel.AppWorkBenchListBean>
{
    /**
     * Passed to the Glide helper when loading icons.
     */
    private Context context;//上下文

    private WorkbenchAddClickListener clickListener;//点击事件监听

    /**
     * 类对象
     *
     * @param context
     */
    public WorkbenchAddAdapter(Context context)
    {
        super();
        this.context = context;
    }

    //创建ViewHolder
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Passing the parent with attachToRoot false lets the root's layout params from the XML
        // apply, while RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_authority_item2, parent, false);//获取Item布局文件
        return new MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
    {
        // A null item leaves the row's views as they were after their previous bind.
        final NewEditRoleModel.AppWorkBenchListBean workbench = getItem(position);
        if (workbench != null)
        {
            // Starts an asynchronous load, with loading and error images shown in place of the
            // icon.
            HelperManager.getGlideHelper().loadImage(context, workbench.picUrl, holder.iv_icon, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);

            // The operation icon is set to the add image and made visible on every bind, so a
            // recycled row never keeps another state.
            holder.iv_operation.setVisibility(View.VISIBLE);//操作
            holder.iv_operation.setImageResource(R.mipmap.img_authority_add);//操作

            holder.tv_name.setVisibility(View.VISIBLE);
            holder.tv_name.setText(MyTextUtils.disposeString(workbench.title));//名称

            // INVISIBLE hides the label but, unlike GONE, keeps its space in the layout.
            holder.tv_label.setVisibility(View.INVISIBLE);//标签


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured at bind time; nothing happens while no listener
                    // is set.
                    if (clickListener != null)
                        clickListener.onClick(position);
                }
            });

        }
    }

    /**
     * 自定义ViewHolder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_icon;//图标
        ImageView iv_operation;
        TextView tv_name;//名称
        TextView tv_label;//标签

        public MyViewHolder(View v) {
            super(v);
            iv_icon = v.findViewById(R.id.iv_icon);
            iv_operation = v.findViewById(R.id.iv_operation);
            tv_name = v.findViewById(R.id.tv_name);
            tv_label = v.findViewById(R.id.tv_label);
        }
    }

    /**
     * 设置点击事件监听
     * @param clickListener
     */
    public void setWorkbenchAddClickListener(WorkbenchAddClickListener clickListener)
    {
        // Replaces any earlier listener; passing null turns tap reporting off.
        this.clickListener = clickListener;
    }
    /**
     * 点击接口
     */
    public interface WorkbenchAddClickListener
    {
        /**
         * Receives the adapter position of the tapped workbench row.
         */
        void onClick(int position);
    }
}
