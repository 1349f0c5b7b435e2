/*
 * Shows a flat list of roles as name chips and reports taps by adapter position through one
 * listener. The owner supplies the list through EntityRecyclerAdapter and registers the listener;
 * without one, taps are ignored.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.RoleGroupModel;
import com.drarilin.factory.utils.MyTextUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import my.function_library.Controls.EntityRecyclerAdapter;

public class ChangeRoleHeadAdapter extends EntityRecyclerAdapter<ChangeRoleHeadAdapter.MyViewHolder, RoleGroupModel.RoleListBean> {

    private Context context;
    private ChangeRoleHeadClickListener clickListener;

    public ChangeRoleHeadAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ChangeRoleHeadAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_authority_item4, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChangeRoleHeadAdapter.MyViewHolder holder, int position) {
        RoleGroupModel.RoleListBean model = getItem(position);
        if (model != null) {
            // The listener sits on the inner ll_content rather than the whole item view, so only
            // taps inside that layout count. It captures the position current at bind time and is
            // replaced on every bind for recycled holders.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(position);
                    }
                }
            });
            // The name passes through MyTextUtils.disposeString before display, as in the other
            // adapters of this package.
            holder.tv_name.setText(MyTextUtils.disposeString(model.roleCnname));
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        QMUILinearLayout ll_content;
        TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_content = itemView.findViewById(R.id.ll_content);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public void setChangeRoleHeadClickListener(ChangeRoleHeadClickListener clickListener) {
        // The click handler reads this field at tap time, so setting it after binding still takes
        // effect.
        this.clickListener = clickListener;
    }

    public interface ChangeRoleHeadClickListener {
        void onClick(int position);
    }
}
