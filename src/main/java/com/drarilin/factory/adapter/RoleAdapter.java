/*
 * Shows a list of roles, one listitem_role row per RoleModel, with its Chinese name and user count
 * passed through MyTextUtils.disposeString. A tap sends the role's id to RoleClickListener. A long
 * press sends the whole model and the row view to RoleLongClickListener. Both listeners are
 * optional and are read at event time, so they can be set before or after binding.
 */
package com.drarilin.factory.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.RoleModel;
import com.drarilin.factory.utils.MyTextUtils;

import my.function_library.Controls.EntityRecyclerAdapter;

public class RoleAdapter extends EntityRecyclerAdapter<RoleAdapter.MyViewHolder, RoleModel> {
    private RoleClickListener clickListener;
    private RoleLongClickListener longClickListener;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_role, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final RoleModel item = getItem(position);
        // A null item skips binding, so the recycled row keeps whatever text and listeners it last
        // had.
        if (item != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Only the id leaves the adapter on a tap, unlike the long press, which
                        // passes the full model.
                        clickListener.onClick(item.id);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onClick(item, holder.itemView);
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // run when the finger lifts.
                    return true;
                }
            });
            holder.tv_roleName.setText(MyTextUtils.disposeString(item.roleCnname));
            // Concatenating with "" turns the count into text before disposeString processes it;
            // for example, 5 becomes "5". Passing a bare int to setText would be read as a string
            // resource id instead.
            holder.tv_userSize.setText(MyTextUtils.disposeString(item.userSize + ""));
        }
    }

    /**
     * Replaces any earlier listener; passing null makes taps do nothing.
     */
    public void setRoleClickListener(RoleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRoleLongClickListener(RoleLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface RoleClickListener {
        void onClick(String id);
    }

    public interface RoleLongClickListener {
        void onClick(RoleModel item, View view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_roleName;
        private TextView tv_userSize;

        public MyViewHolder(View v) {
            super(v);
            tv_roleName = v.findViewById(R.id.tv_roleName);
            tv_userSize = v.findViewById(R.id.tv_userSize);
        }
    }
}
