/*
 * Binds UserModeModel.BottomDataBean entries to a read-only person row with name, role, an avatar
 * image or a text fallback, and a strip of colored labels. Unlike the add adapters, this row has
 * no check icon and no dimmed state. onCreateViewHolder inflates the row and MyViewHolder caches
 * its children, and onBindViewHolder fills them for one position. Tapping any row sends that
 * entry's userId to the listener set through setUserModeBottomClickListener.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.UserModeModel;
import com.drarilin.factory.utils.MyTextUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class UserModeBottomAdapter extends EntityRecyclerAdapter<UserModeBottomAdapter.MyViewHolder, UserModeModel.BottomDataBean> {

    private Context context;

    public UserModeBottomAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_usermode_personnel, viewGroup, false);
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // When getItem gives null, nothing is rebound and the recycled row keeps its previous
        // contents.
        final UserModeModel.BottomDataBean bottomDataBean = getItem(position);
        if (bottomDataBean != null) {
            // Both avatar views are hidden first because holders are reused; exactly one is made
            // visible again below.
            myViewHolder.iv_logo.setVisibility(View.GONE);
            myViewHolder.tv_logo.setVisibility(View.GONE);
            myViewHolder.tv_name.setText(MyTextUtils.disposeString(bottomDataBean.name));
            myViewHolder.tv_role.setText(MyTextUtils.disposeString(bottomDataBean.role));

            if (!TextUtils.isEmpty(bottomDataBean.headPortrait)) {
                HelperManager.getGlideHelper().loadImage(context, bottomDataBean.headPortrait,
                        myViewHolder.iv_logo, R.mipmap.icon_image_loading,
                        R.mipmap.icon_image_error, false, 0);
                myViewHolder.iv_logo.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.tv_logo.setText("");
                if (!TextUtils.isEmpty(bottomDataBean.name)) {
                    // The last two characters of the name, or all of it if shorter. For example,
                    // "abcde" gives substring(3) = "de", and "a" gives index -1, clamped to 0, so
                    // "a".
                    myViewHolder.tv_logo.setText(bottomDataBean.name.substring(bottomDataBean.name.length() - 2 < 0 ? 0 : bottomDataBean.name.length() - 2));
                }
                myViewHolder.tv_logo.setVisibility(View.VISIBLE);
            }

            myViewHolder.ll_label.setVisibility(View.GONE);
            // Old label views are cleared only when labels exist; otherwise the hidden ll_label
            // keeps its children.
            if (bottomDataBean.label != null && bottomDataBean.label.size() > 0) {
                myViewHolder.ll_label.removeAllViews();
                for (int i = 0; i < bottomDataBean.label.size(); i++) {
                    UserModeModel.BottomDataBean.LabelBean labelBean = bottomDataBean.label.get(i);
                    TextView textView = new TextView(context);
                    textView.setPadding(HelperManager.getDensityUtil().parsePx(5), 0, HelperManager.getDensityUtil().parsePx(5), 0);
                    textView.setTextSize(10);
                    textView.setBackgroundResource(R.drawable.my_bg_rectangle_corners_014);
                    textView.setText(labelBean.name);
                    // The view is added first so that it receives the LinearLayout.LayoutParams
                    // the cast below depends on.
                    myViewHolder.ll_label.addView(textView);

                    if (!TextUtils.isEmpty(labelBean.color))
                        textView.setTextColor(Color.parseColor(labelBean.color));

                    if (!TextUtils.isEmpty(labelBean.backgroundColor)) {
                        // mutate() isolates this view's background, so the color change does not
                        // reach other views using the same resource. The corner radius of 7 is in
                        // pixels.
                        GradientDrawable myGrad = (GradientDrawable) textView.getBackground().mutate();
                        myGrad.setColor(Color.parseColor(labelBean.backgroundColor));
                        myGrad.setCornerRadius(7);
                        myGrad.setStroke(HelperManager.getDensityUtil().parsePx(0), Color.parseColor(labelBean.backgroundColor));
                        textView.setBackgroundDrawable(myGrad);
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    layoutParams.setMargins(0, 0, HelperManager.getDensityUtil().parsePx(5), 0);
                    textView.setLayoutParams(layoutParams);
                }
                myViewHolder.ll_label.setVisibility(View.VISIBLE);
            }

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The userId is read from the entry captured when this row was bound.
                        clickListener.onClick(bottomDataBean.userId);
                    }
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        QMUIRadiusImageView iv_logo;
        TextView tv_logo;
        TextView tv_name;
        TextView tv_role;
        LinearLayout ll_label;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            tv_logo = itemView.findViewById(R.id.tv_logo);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_role = itemView.findViewById(R.id.tv_role);
            ll_label = itemView.findViewById(R.id.ll_label);
        }
    }

    private UserModeBottomClickListener clickListener;

    public void setUserModeBottomClickListener(UserModeBottomClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the userId of the tapped entry.
     */
    public interface UserModeBottomClickListener {
        void onClick(String id);
    }

}
