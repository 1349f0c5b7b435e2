/*
 * Lists the authorities of a role for viewing only: each row loads its icon through
 * HelperManager's image helper, shows the name and hides the operation image. A label is shown
 * only for items whose authorityType equals 40. No click handling is attached to the rows.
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
import com.drarilin.factory.model.RoleDetailModel;
import com.drarilin.factory.utils.MyTextUtils;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class CheckRoleOneAdapter extends EntityRecyclerAdapter<CheckRoleOneAdapter.MyViewHolder, RoleDetailModel.AuthorityListBean.ListBean> {

    private Context context;

    public CheckRoleOneAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public CheckRoleOneAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_authority_item2, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckRoleOneAdapter.MyViewHolder holder, int position) {
        RoleDetailModel.AuthorityListBean.ListBean model = getItem(position);
        if (model != null) {
            // The loading and error mipmaps are passed as the placeholders for the remote
            // authorityIcon.
            HelperManager.getGlideHelper().loadImage(context, model.authorityIcon, holder.iv_icon, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);
            // INVISIBLE rather than GONE, so the row keeps the space of the operation image.
            holder.iv_operation.setVisibility(View.INVISIBLE);
            holder.tv_name.setText(MyTextUtils.disposeString(model.authorityCnname));
            // Reset on every bind, so a recycled holder that showed the label for a type-40 item
            // does not keep it for the next one.
            holder.tv_label.setVisibility(View.INVISIBLE);
            if (model.authorityType == 40) {
                holder.tv_label.setVisibility(View.VISIBLE);
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon, iv_operation;
        TextView tv_name, tv_label;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_operation = itemView.findViewById(R.id.iv_operation);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_label = itemView.findViewById(R.id.tv_label);
        }
    }

    public interface CheckRoleOneClickListener {
        void onClick(int position);
    }
}
