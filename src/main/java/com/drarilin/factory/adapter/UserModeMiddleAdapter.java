/*
 * Binds UserModeModel.MiddleDataBean entries to single-line rows. Each row shows a name and a
 * count. Tapping a row sends that entry's orgId to the listener set through
 * setUserModeMiddleClickListener.
 */
package com.drarilin.factory.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.UserModeModel;

import my.function_library.Controls.EntityRecyclerAdapter;

public class UserModeMiddleAdapter extends EntityRecyclerAdapter<UserModeMiddleAdapter.MyViewHolder, UserModeModel.MiddleDataBean> {

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_organization, viewGroup, false);
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        final UserModeModel.MiddleDataBean middleDataBean = getItem(position);
        if (middleDataBean != null) {
            // The name falls back to "-" when empty, and the count goes inside full-width
            // parentheses. For example, name "Sales" with count 3 shows "Sales（3）", and an empty
            // name with count 0 shows "-（0）".
            myViewHolder.tv_name.setText((TextUtils.isEmpty(middleDataBean.name) ? "-" : middleDataBean.name)
                    + "（" + middleDataBean.count + "）");
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The orgId is read from the entry captured at bind time; with no listener
                        // set, taps do nothing.
                        clickListener.onClick(middleDataBean.orgId);
                    }
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    private UserModeMiddleClickListener clickListener;

    public void setUserModeMiddleClickListener(UserModeMiddleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface UserModeMiddleClickListener {
        void onClick(String id);
    }

}
