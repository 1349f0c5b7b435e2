/*
 * Shows users as avatar tiles with names. The avatar is a loaded portrait when headPortrait is
 * set; otherwise it is a text badge with the last two characters of the cleaned name. Two literal
 * marker sequences are removed from the name before both display and the badge. A tap on the whole
 * row reports the adapter position through the listener the owner sets.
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
import com.drarilin.factory.model.UserBottomModel;
import com.drarilin.factory.utils.MyTextUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class CheckRoleOperationAdapter extends EntityRecyclerAdapter<CheckRoleOperationAdapter.MyViewHolder, UserBottomModel> {

    private Context context;
    private CheckRoleOperationClickListener clickListener;

    public CheckRoleOperationAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public CheckRoleOperationAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_authority_item_bottom, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckRoleOperationAdapter.MyViewHolder holder, final int position) {
        UserBottomModel data = getItem(position);
        if (data != null) {
            // Both avatar views start GONE and one of them is made visible below, so a recycled
            // holder never shows both or a stale one.
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_icon.setVisibility(View.GONE);
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(position);
                    }
                }
            });
            // A null or empty username becomes "", so the replace and substring calls below never
            // run on null.
            String username = TextUtils.isEmpty(data.username) ? "" : data.username;
            // String.replace works on literal text, not a regex. Every occurrence of "^@[^" is
            // removed, then every occurrence of "^@]^".
            username = username.replace("^@[^", "");
            username = username.replace("^@]^", "");
            holder.tv_name.setText(MyTextUtils.disposeString(username));
            if (!TextUtils.isEmpty(data.headPortrait)) {
                HelperManager.getGlideHelper().loadImage(context, data.headPortrait, holder.iv_icon, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);
                holder.iv_icon.setVisibility(View.VISIBLE);
            } else {
                // Cleared first so an empty name leaves a blank badge instead of the previous
                // item's text.
                holder.tv_icon.setText("");
                if (!TextUtils.isEmpty(username)) {
                    // Keeps the last two characters, with the start index clamped at 0: "abcde"
                    // gives "de" and "a" gives "a".
                    holder.tv_icon.setText(username.substring((username.length() - 2) < 0 ? 0 : username.length() - 2));
                }
                holder.tv_icon.setVisibility(View.VISIBLE);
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

    public void setCheckRoleOperationClickListener(CheckRoleOperationClickListener clickListener) {
        // Read at tap time, so it may be registered before or after the list is bound.
        this.clickListener = clickListener;
    }

    public interface CheckRoleOperationClickListener {
        void onClick(int position);
    }
}
