/*
 * Shows role search results in the listitem_role row. Marker pairs in each role name are turned
 * into orange font tags before HTML parsing, so the marked part of the name is shown in color.
 * Only a long press is wired; it hands the RolesBean and row view to the RoleSearchClickListener
 * if one is set.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.RoleSearchModel;
import com.drarilin.factory.utils.MyTextUtils;

import my.function_library.Controls.EntityRecyclerAdapter;

public class RoleSearchAdapter extends EntityRecyclerAdapter<RoleSearchAdapter.MyViewHolder, RoleSearchModel.RolesBean> {
    private RoleSearchClickListener clickListener;
    private Context context;

    public RoleSearchAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_role, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final RoleSearchModel.RolesBean item = getItem(position);
        if (item != null) {

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(item, holder.itemView);
                    }
                    // Returns false, so the long press is not reported as consumed.
                    return false;
                }
            });

            // A null or empty name becomes "", so the replace calls below never run on null.
            String roleName = TextUtils.isEmpty(item.roleName) ? "" : item.roleName;
            // Each "^@[^" opens and each "^@]^" closes an orange font tag. For example,
            // "ab^@[^cd^@]^" becomes "ab<font color=\"#FFA029\">cd</font>", and Html.fromHtml then
            // shows cd in orange.
            roleName = roleName.replace("^@[^", "<font color=\"#FFA029\">").replace("^@]^", "</font>");
            holder.tv_roleName.setText(Html.fromHtml(roleName));
            holder.tv_userSize.setText(MyTextUtils.disposeString(item.userSize + ""));
        }
    }

    public void setRoleSearchClickListener(RoleSearchClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface RoleSearchClickListener {
        void onClick(RoleSearchModel.RolesBean item, View view);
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
