/*
 * Binds UserModeDetailsModel.RolesBean entries to expandable role rows. Each row has a header with
 * the role name and a state icon, and a content area shown only when state is 1. The content area
 * sorts authority groups by type into two float layouts of chips and a four-column grid driven by
 * a WorkbenchManagementAdapter. Tapping the header reports the row position to the listener set
 * through setUserModeDetailsClickListener. Any change of state, and the rebind that shows it, is
 * left to that caller.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.UserModeDetailsModel;
import com.drarilin.factory.utils.MyTextUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import my.function_library.Controls.EntityRecyclerAdapter;

public class UserModeDetailsAdapter extends EntityRecyclerAdapter<UserModeDetailsAdapter.MyViewHolder, UserModeDetailsModel.RolesBean> {

    private Context context;

    public UserModeDetailsAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_usermode_details, viewGroup, false);
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        final UserModeDetailsModel.RolesBean rolesBean = getItem(position);
        if (rolesBean != null) {
            // The header, not the whole row, is the tap target. The position passed is the one
            // captured at bind time.
            myViewHolder.ll_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(position);
                    }
                }
            });

            myViewHolder.tv_name.setText(MyTextUtils.disposeString(rolesBean.name));

            // Both chip containers are emptied on every bind, so a recycled row does not keep
            // another role's chips.
            myViewHolder.fl.removeAllViews();
            myViewHolder.fl2.removeAllViews();
            // A new grid adapter is created for each bind and stored in the shared field, so the
            // field refers to the adapter of the row bound most recently. setData(null) starts the
            // grid empty.
            workbenchManagementAdapter = new WorkbenchManagementAdapter(context);
            myViewHolder.rv_content.setLayoutManager(new GridLayoutManager(context, 4));
            myViewHolder.rv_content.setAdapter(workbenchManagementAdapter);
            workbenchManagementAdapter.setData(null);
            workbenchManagementAdapter.notifyDataSetChanged();

            myViewHolder.ll_content.setVisibility(View.GONE);
            if (rolesBean.state == 1) {
                myViewHolder.img_state.setImageResource(R.mipmap.img_authority_up);
            } else {
                myViewHolder.img_state.setImageResource(R.mipmap.img_authority_down);
            }

            // The content area opens only when state is 1 and at least one authority group exists;
            // a role with state 1 but no groups still shows the up icon.
            if (rolesBean.state == 1 && rolesBean.authorityList != null && rolesBean.authorityList.size() > 0) {
                myViewHolder.ll_content.setVisibility(View.VISIBLE);
                for (UserModeDetailsModel.RolesBean.AuthorityListBean authorityListBean : rolesBean.authorityList) {
                    // Type 10 groups fill fl, type 20 fill fl2, and type 30 fill the grid. Other
                    // types are skipped. If several type 30 groups appear, the last one replaces
                    // the earlier data.
                    switch (authorityListBean.type) {
                        case 10:
                            addData(authorityListBean, myViewHolder.fl);
                            break;
                        case 30://工作台管理权限
                            workbenchManagementAdapter.setData(authorityListBean.list);
                            workbenchManagementAdapter.notifyDataSetChanged();
                            break;
                        case 20:
                            addData(authorityListBean, myViewHolder.fl2);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Adds one chip per list entry to the given float layout and does nothing for a null or empty
     * list. The close icon is hidden, so chips here are display only.
     */
    private void addData(UserModeDetailsModel.RolesBean.AuthorityListBean authorityListBean, QMUIFloatLayout floatLayout) {
        if (authorityListBean.list != null && authorityListBean.list.size() > 0) {
            for (UserModeDetailsModel.RolesBean.AuthorityListBean.ListBean listBean : authorityListBean.list) {
                // Inflating with a null parent means the layout_ attributes on the item's root are
                // not applied.
                View view = LayoutInflater.from(context).inflate(R.layout.listitem_authority_item, null);
                TextView tv_name = view.findViewById(R.id.tv_name);
                ImageView iv_close = view.findViewById(R.id.iv_close);
                tv_name.setText(listBean.authorityCnname);
                iv_close.setVisibility(View.GONE);
                floatLayout.addView(view);
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_head;
        LinearLayout ll_content;
        TextView tv_name;
        QMUIFloatLayout fl;
        QMUIFloatLayout fl2;
        RecyclerView rv_content;
        ImageView img_state;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_head = itemView.findViewById(R.id.ll_head);
            ll_content = itemView.findViewById(R.id.ll_content);
            tv_name = itemView.findViewById(R.id.tv_name);
            fl = itemView.findViewById(R.id.fl);
            fl2 = itemView.findViewById(R.id.fl2);
            rv_content = itemView.findViewById(R.id.rv_content);
            img_state = itemView.findViewById(R.id.img_state);
        }
    }

    /**
     * Replaced on every bind; see the note in onBindViewHolder.
     */
    private WorkbenchManagementAdapter workbenchManagementAdapter;
    private UserModeDetailsClickListener clickListener;

    public void setUserModeDetailsClickListener(UserModeDetailsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface UserModeDetailsClickListener {
        void onClick(int position);
    }
}
