/*
 * Binds UserModeModel.BottomDataBean entries to selectable person rows showing name, role, an
 * avatar image or a text fallback, colored labels and a check icon. onCreateViewHolder inflates
 * the row, and MyViewHolder looks up its child views once. onBindViewHolder then resets and
 * refills those views for one position. Taps go to the listener set through
 * setUserAddClickListener, except on entries whose checked flag is 1: those are dimmed and have no
 * click handler.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.UserModeModel;
import com.drarilin.factory.utils.MyTextUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class UserAddAdapter extends EntityRecyclerAdapter<UserAddAdapter.MyViewHolder, UserModeModel.BottomDataBean> {

    private Context context;

    public UserAddAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_user_operation_personnel, viewGroup, false);
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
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
                    // The fallback shows the last two characters of the name, or the whole name if
                    // it is shorter. For example, "abcde" (length 5) gives substring(3) = "de",
                    // and "a" gives 1 - 2 = -1, clamped to 0, so "a".
                    myViewHolder.tv_logo.setText(bottomDataBean.name.substring(bottomDataBean.name.length() - 2 < 0 ? 0 : bottomDataBean.name.length() - 2));
                }
                myViewHolder.tv_logo.setVisibility(View.VISIBLE);
            }

            myViewHolder.ll_label.setVisibility(View.GONE);
            // Old label views are removed only when the entry has labels; otherwise ll_label just
            // stays hidden.
            if (bottomDataBean.label != null && bottomDataBean.label.size() > 0) {
                myViewHolder.ll_label.removeAllViews();
                for (int i = 0; i < bottomDataBean.label.size(); i++) {
                    UserModeModel.BottomDataBean.LabelBean labelBean = bottomDataBean.label.get(i);
                    TextView textView = new TextView(context);
                    textView.setPadding(HelperManager.getDensityUtil().parsePx(5), 0, HelperManager.getDensityUtil().parsePx(5), 0);
                    textView.setTextSize(10);
                    textView.setBackgroundResource(R.drawable.my_bg_rectangle_corners_014);
                    textView.setText(labelBean.name);
                    // The view is added before its layout params are read, because only then does
                    // it hold the LinearLayout.LayoutParams from ll_label that the cast below
                    // needs.
                    myViewHolder.ll_label.addView(textView);
                    if (!TextUtils.isEmpty(labelBean.color))
                        textView.setTextColor(Color.parseColor(labelBean.color));
                    if (!TextUtils.isEmpty(labelBean.backgroundColor)) {
                        // mutate() gives this view its own drawable state, so recoloring does not
                        // affect other views that share the background resource. The resource must
                        // be a GradientDrawable for this cast to work.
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
                        clickListener.onClick(position, bottomDataBean);
                    }
                }
            });

            // The icon and alpha are reset because a recycled holder may still show another
            // entry's state.
            myViewHolder.iv_check.setImageResource(R.mipmap.img_order_uncheck);
            if (bottomDataBean.select)
                myViewHolder.iv_check.setImageResource(R.mipmap.img_order_check);

            myViewHolder.itemView.setAlpha(1.0f);
            // checked == 1 overrides select: the icon is forced to checked, the tap handler is
            // removed and the row is drawn at half opacity.
            if (bottomDataBean.checked == 1) {
                myViewHolder.iv_check.setImageResource(R.mipmap.img_order_check);
                myViewHolder.itemView.setOnClickListener(null);
                myViewHolder.itemView.setAlpha(0.5f);
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        QMUIRadiusImageView iv_logo;
        TextView tv_logo;
        TextView tv_name;
        TextView tv_role;
        LinearLayout ll_label;
        ImageView iv_check;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            tv_logo = itemView.findViewById(R.id.tv_logo);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_role = itemView.findViewById(R.id.tv_role);
            ll_label = itemView.findViewById(R.id.ll_label);
            iv_check = itemView.findViewById(R.id.iv_check);
        }
    }

    /**
     * May be null, in which case taps are ignored.
     */
    private UserAddClickListener clickListener;

    public void setUserAddClickListener(UserAddClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the position captured at bind time and the entry that row was drawn from.
     */
    public interface UserAddClickListener {
        void onClick(int position, UserModeModel.BottomDataBean bottomDataBean);
    }

}
