/*
 * Lists role groups in the same listitem_role row used for roles. Each row is relabelled so it
 * reads as the group name plus how many roles the group contains. A tap hands the full
 * RoleGroupModel to RoleGropClickListener, and a long press hands the model and row view to
 * RoleGropLongClickListener. Each listener is read at event time and ignored while unset.
 */
package com.drarilin.factory.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.RoleGroupModel;
import com.drarilin.factory.utils.MyTextUtils;

import my.function_library.Controls.EntityRecyclerAdapter;

public class RoleGropAdapter extends EntityRecyclerAdapter<RoleGropAdapter.MyViewHolder, RoleGroupModel> {
    private RoleGropClickListener clickListener;
    private RoleGropLongClickListener longClickListener;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_role, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final RoleGroupModel item = getItem(position);
        // A null item skips binding entirely, so the recycled row keeps its previous text and
        // listeners.
        if (item != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The whole model goes out on a tap here, not just an id as in
                        // RoleAdapter.
                        clickListener.onClick(item);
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
                    // fire when the finger lifts.
                    return true;
                }
            });
            // Sets the shared layout's label to "个角色" (roles), so a count of 4 reads as four
            // roles.
            holder.tv.setText("个角色");
            holder.tv_roleName.setText(MyTextUtils.disposeString(item.groupCnname));
            // roleSize, not userSize, fills the count view for groups.
            holder.tv_userSize.setText(MyTextUtils.disposeString(item.roleSize + ""));
        }
    }

    public void setRoleGropClickListener(RoleGropClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRoleGropLongClickListener(RoleGropLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface RoleGropClickListener {
        void onClick(RoleGroupModel item);
    }

    public interface RoleGropLongClickListener {
        void onClick(RoleGroupModel item, View view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_roleName;
        private TextView tv_userSize;
        private TextView tv;

        public MyViewHolder(View v) {
            super(v);
            tv_roleName = v.findViewById(R.id.tv_roleName);
            tv_userSize = v.findViewById(R.id.tv_userSize);
            // The label view next to the count; RoleAdapter's holder does not look it up, so only
            // this adapter changes its text.
            tv = v.findViewById(R.id.tv);
        }
    }
}
