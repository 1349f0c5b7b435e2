/*
 * Renders role groups as collapsible rows: each has a header, and an expanded group also gets role
 * rows built by hand inside its content layout. Filtering reads the static
 * ChangeRoleFragment.searchContent at bind time. Only roles whose names contain it are added, the
 * match is colored, and an expanded group with no matches collapses to zero size. Header taps
 * report the group position and role taps report group position plus role index, through two
 * listeners the owner registers. The adapter only reads state and chooseFlag, so the owner must
 * update the models and rebind to show a change.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.fragment.ChangeRoleFragment;
import com.drarilin.factory.model.RoleGroupModel;
import com.drarilin.factory.utils.MyTextUtils;

import my.function_library.Controls.EntityRecyclerAdapter;

public class ChangeRoleContentAdapter extends EntityRecyclerAdapter<ChangeRoleContentAdapter.MyViewHolder, RoleGroupModel> {

    private Context context;
    /**
     * Receives header taps with the group position; while it is null, taps do nothing.
     */
    private ChangeRoleContentClickListener clickListener;
    /**
     * Receives role taps with the group position and the role's index in that group's roleList.
     */
    private ChangeRoleContentItemClickListener itemClickListener;

    public ChangeRoleContentAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ChangeRoleContentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_change_role, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChangeRoleContentAdapter.MyViewHolder holder, int position) {
        RoleGroupModel data = getItem(position);
        if (data != null) {
            holder.tv_name.setText(MyTextUtils.disposeString(data.groupCnname));
            // A state of 1 marks an expanded group and shows the up image; any other value shows
            // the down image and builds no role rows.
            if (data.state == 1) {
                holder.iv_state.setImageResource(R.mipmap.img_authority_up);
            } else {
                holder.iv_state.setImageResource(R.mipmap.img_authority_down);
            }
            // Reattached on every bind so a recycled holder reports the position of the group it
            // now shows.
            holder.ll_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(position);
                    }
                }
            });
            // Cleared on every bind because holders are recycled; without this, a reused holder
            // would keep the previous group's role rows or stay open.
            holder.ll_content.setVisibility(View.GONE);
            holder.ll_content.removeAllViews();
            int show_sum = 0;/**角色可显示的个数*/
            // Role rows are built only for expanded groups with roleSize > 0; the loop then walks
            // roleList itself.
            if (data.state == 1 && data.roleSize > 0) {
                holder.ll_content.setVisibility(View.VISIBLE);
                for (int i = 0; i < data.roleList.size(); i++) {
                    RoleGroupModel.RoleListBean model = data.roleList.get(i);
                    // An empty searchContent is contained in every string, so with no search every
                    // role is listed.
                    if (MyTextUtils.disposeStringEmpty(model.roleCnname).contains(ChangeRoleFragment.searchContent)) {
                        show_sum += 1;
                        // The index in the full roleList, not among the shown rows. If only roles
                        // 0 and 3 match, tapping the second shown row reports 3, so the owner can
                        // look the role up directly.
                        final int sonposition = i;
                        View view = LayoutInflater.from(context).inflate(R.layout.listitem_change_role_item, null);
                        TextView tv_name = view.findViewById(R.id.tv_name);
                        ImageView iv_check = view.findViewById(R.id.iv_check);
                        // A chooseFlag of 1 shows the checked image; any other value shows the
                        // unchecked one.
                        if (model.chooseFlag == 1) {
                            iv_check.setImageResource(R.mipmap.img_order_check);
                        } else {
                            iv_check.setImageResource(R.mipmap.img_order_uncheck);
                        }
                        tv_name.setText(MyTextUtils.disposeString(model.roleCnname));
                        if (!TextUtils.isEmpty(model.roleCnname) && !TextUtils.isEmpty(ChangeRoleFragment.searchContent)) {/**含搜索内容，标色*/
                            SpannableString spannableString = new SpannableString(model.roleCnname);
                            // indexOf finds only the first occurrence. With name "abcab" and
                            // search "ab", the span covers characters 0 to 2 exclusive, so the
                            // second "ab" stays uncolored.
                            int startIndex = model.roleCnname.indexOf(ChangeRoleFragment.searchContent);
                            int endIndex = startIndex + ChangeRoleFragment.searchContent.length();
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFA029"));
                            spannableString.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_name.setText(spannableString);
                        }
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (itemClickListener != null) {
                                    itemClickListener.onClick(position, sonposition);
                                }
                            }
                        });
                        holder.ll_content.addView(view);
                    }
                }
            }
            // Restore full size first, since a recycled holder may have been collapsed by an
            // earlier bind.
            holder.setVisibility(true);/**操作显示*/
            // A collapsed group (state other than 1) always stays visible during a search, because
            // only expanded groups are checked for matches.
            if (data.state == 1 && !TextUtils.isEmpty(ChangeRoleFragment.searchContent)) {/**搜索状态下展开的组*/
                if (show_sum == 0) {/**操作隐藏*/
                    holder.setVisibility(false);
                }
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_state;
        LinearLayout ll_content;
        LinearLayout ll_head;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_state = itemView.findViewById(R.id.iv_state);
            ll_content = itemView.findViewById(R.id.ll_content);
            ll_head = itemView.findViewById(R.id.ll_head);
        }

        /**
         * Hides a row by setting it GONE and shrinking its width and height to 0, so it takes no
         * space in the list. Showing restores WRAP_CONTENT height and MATCH_PARENT width, which a
         * reused holder needs after being hidden. The cast relies on the item being inflated with
         * the RecyclerView as parent, which supplies RecyclerView.LayoutParams.
         */
        public void setVisibility(boolean isShow) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isShow) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }


    public void setChangeRoleContentClickListener(ChangeRoleContentClickListener clickListener) {
        // The field is read at tap time, so the listener can be set before or after the list is
        // bound.
        this.clickListener = clickListener;
    }

    public interface ChangeRoleContentClickListener {
        void onClick(int position);
    }

    public void setChangeRoleContentItemClickListener(ChangeRoleContentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ChangeRoleContentItemClickListener {
        /**
         * sonposition indexes roleList of the group at position, not the visible role rows.
         */
        void onClick(int position, int sonposition);
    }
}
