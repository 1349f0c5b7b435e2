/*
 * Binds a role's workbench authority entries into a RecyclerView grid of icon cells and reports
 * taps to one registered listener. onCreateViewHolder inflates a shared cell layout, MyViewHolder
 * caches its four child views, and onBindViewHolder chooses between an ordinary authority cell and
 * an add cell by looking at the item's state. The listener is read only when a tap happens, so it
 * can be set or replaced after items are bound.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class WorkbenchEditRoleAdapter extends EntityRecyclerAdapter<WorkbenchEditRoleAdapter.MyViewHolder, NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean> {
    /**
     * Passed to the image helper on every bind to load authority icons.
     */
    private Context context;
    private WorkbenchEditRoleClickListener clickListener;


    public WorkbenchEditRoleAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_authority_item2, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // A null item returns before any view or listener is touched.
        final NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean authority = getItem(position);
        if (authority == null) return;
        // A null or empty state marks a real authority, and any non-empty state marks the add
        // cell. Holders are recycled between both kinds of cell, so each branch sets the
        // visibility of the operation icon, the name and the label.
        if (TextUtils.isEmpty(authority.state)) {
            HelperManager.getGlideHelper().loadImage(context, authority.authorityIcon, holder.iv_icon, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);
            holder.iv_operation.setVisibility(View.VISIBLE);
            holder.iv_operation.setImageResource(R.mipmap.img_authority_close);
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.tv_name.setText(MyTextUtils.disposeString(authority.authorityCnname));
            // The label is hidden first and shown only for type 40, so a recycled cell never keeps
            // a label from an earlier item.
            holder.tv_label.setVisibility(View.INVISIBLE);
            if (authority.type == 40) {
                holder.tv_label.setVisibility(View.VISIBLE);
            }
        } else {
            holder.iv_icon.setImageResource(R.mipmap.img_roleuser_add);
            holder.tv_name.setText("添加");
            holder.iv_operation.setVisibility(View.INVISIBLE);
            holder.tv_name.setVisibility(View.INVISIBLE);
            holder.tv_label.setVisibility(View.INVISIBLE);
        }
        // A fresh listener is attached on each bind and captures this bind's position and item.
        // With no listener registered, the tap does nothing. The add cell also reports its own id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onClick(position, authority.id);
            }
        });
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        ImageView iv_operation;
        TextView tv_name;
        TextView tv_label;

        public MyViewHolder(View v) {
            super(v);
            iv_icon = v.findViewById(R.id.iv_icon);
            iv_operation = v.findViewById(R.id.iv_operation);
            tv_name = v.findViewById(R.id.tv_name);
            tv_label = v.findViewById(R.id.tv_label);
        }
    }


    public interface WorkbenchEditRoleClickListener {
        void onClick(int position, String id);
    }

    public void setWorkbenchEditRoleClickListener(WorkbenchEditRoleClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
