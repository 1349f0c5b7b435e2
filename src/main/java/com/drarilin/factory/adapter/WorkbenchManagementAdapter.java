/*
 * Shows a user's role authorities as read-only icon cells in a RecyclerView, using the same cell
 * layout as the role editing grid. onCreateViewHolder inflates the cell, MyViewHolder caches its
 * views, and onBindViewHolder fills the icon, name and label from each item. No tap handling is
 * wired up.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.UserModeDetailsModel;
import com.drarilin.factory.utils.MyTextUtils;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class WorkbenchManagementAdapter extends EntityRecyclerAdapter<WorkbenchManagementAdapter.MyViewHolder, UserModeDetailsModel.RolesBean.AuthorityListBean.ListBean> {
    private Context context;

    public WorkbenchManagementAdapter(Context context) {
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
        final UserModeDetailsModel.RolesBean.AuthorityListBean.ListBean authority = getItem(position);
        // Null items return early without touching the holder.
        if (authority == null) return;
        HelperManager.getGlideHelper().loadImage(context, authority.authorityIcon, holder.iv_icon, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);
        // The operation icon from the shared layout is hidden on every bind, because this list
        // offers no add or remove action.
        holder.iv_operation.setVisibility(View.INVISIBLE);
        holder.tv_name.setText(MyTextUtils.disposeString(authority.authorityCnname));
        // Reset before the check, so a recycled cell shows the label only when its own
        // authorityType is 40.
        holder.tv_label.setVisibility(View.INVISIBLE);
        if (authority.authorityType == 40) {
            holder.tv_label.setVisibility(View.VISIBLE);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        ImageView iv_operation;
        TextView tv_name;
        TextView tv_label;

        /**
         * Looks up the four child views once per holder, so binding needs no further findViewById
         * calls.
         */
        public MyViewHolder(View v) {
            super(v);
            iv_icon = v.findViewById(R.id.iv_icon);
            iv_operation = v.findViewById(R.id.iv_operation);
            tv_name = v.findViewById(R.id.tv_name);
            tv_label = v.findViewById(R.id.tv_label);
        }
    }


    public interface WorkbenchManagementClickListener {
        void onClick(int position);
    }
}
