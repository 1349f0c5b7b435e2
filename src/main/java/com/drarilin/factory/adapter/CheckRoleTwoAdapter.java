/*
 * Shows a role's members as avatar tiles, plus action tiles for items whose type is set. An empty
 * type marks a user. A user tile shows the portrait if headPortrait is set, otherwise a badge with
 * the last two characters of the name, and has no click action. A non-empty type marks an action
 * tile: "add" shows the add image and any other value shows the remove image. Tapping an action
 * tile passes the type string to the listener instead of a position.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.RoleDetailModel;
import com.drarilin.factory.utils.MyTextUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class CheckRoleTwoAdapter extends EntityRecyclerAdapter<CheckRoleTwoAdapter.MyViewHolder, RoleDetailModel.SysUserDTOListBean> {

    private Context context;
    private CheckRoleTwoClickListener clickListener;

    public CheckRoleTwoAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public CheckRoleTwoAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_authority_item3, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckRoleTwoAdapter.MyViewHolder holder, int position) {
        RoleDetailModel.SysUserDTOListBean model = getItem(position);
        if (model != null) {
            // Visibility and the click listener are reset because one holder may alternate between
            // user tiles and action tiles. Without setOnClickListener(null), a user tile reused
            // from an action tile would still fire.
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_icon.setVisibility(View.GONE);
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);
            // type decides the tile kind; null and "" both mean an ordinary user.
            if (TextUtils.isEmpty(model.type)) {
                holder.tv_name.setText(MyTextUtils.disposeString(model.username));
                if (!TextUtils.isEmpty(model.headPortrait)) {
                    HelperManager.getGlideHelper().loadImage(context, model.headPortrait, holder.iv_icon, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);
                    holder.iv_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_icon.setText("");
                    if (!TextUtils.isEmpty(model.username)) {
                        // Same clamp as the badge elsewhere: "abc" gives "bc", and a one-character
                        // name is kept whole.
                        holder.tv_icon.setText(model.username.substring((model.username.length() - 2) < 0 ? 0 : model.username.length() - 2));
                    }
                    holder.tv_icon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.iv_icon.setVisibility(View.VISIBLE);
                // Only the exact string "add" gets the add image; every other non-empty type gets
                // the remove image.
                if (model.type.equals("add")) {
                    holder.iv_icon.setImageResource(R.mipmap.img_roleuser_add);
                } else {
                    holder.iv_icon.setImageResource(R.mipmap.img_roleuser_remove);
                }
                // "-" set to INVISIBLE keeps the name line's space in the layout while showing
                // nothing.
                holder.tv_name.setText("-");
                holder.tv_name.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            // The owner tells add from remove by this string value, not by the
                            // tile's position.
                            clickListener.onClick(model.type);
                        }
                    }
                });
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public QMUIRadiusImageView iv_icon;
        public TextView tv_icon;
        public TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_icon = itemView.findViewById(R.id.tv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public void setCheckRoleTwoClickListener(CheckRoleTwoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface CheckRoleTwoClickListener {
        void onClick(String type);
    }
}
