/*
 * Binds UserSearchModel results to the same selectable person row as UserAddAdapter. The name may
 * contain highlight markers, so the code keeps two versions of it: a marked-up copy rendered as
 * colored text, and a plain copy used for the text avatar. The label strip, check icon and dimming
 * of checked entries work as in UserAddAdapter. A tap reports only the row's position to the
 * listener set through setUserAddClickListener.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.UserSearchModel;
import com.drarilin.factory.utils.MyTextUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class UserAddAdapter2 extends EntityRecyclerAdapter<UserAddAdapter2.MyViewHolder, UserSearchModel> {

    private Context context;

    public UserAddAdapter2(Context context) {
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
        final UserSearchModel userSearchModel = getItem(position);
        if (userSearchModel != null) {
            // Both avatar views are hidden first because holders are reused; exactly one is made
            // visible again below.
            myViewHolder.iv_logo.setVisibility(View.GONE);
            myViewHolder.tv_logo.setVisibility(View.GONE);

            String name = TextUtils.isEmpty(userSearchModel.name) ? "" : userSearchModel.name;
            // Text between "^@[^" and "^@]^" is wrapped in a font tag and drawn in #FFA029. The
            // name is escaped first, so any '<' or '&' in it is shown as text, not read as markup.
            name = TextUtils.htmlEncode(name).replace("^@[^", "<font color=\"#FFA029\">")
                    .replace("^@]^", "</font>");

            // Html.fromHtml turns the font tags into colored spans and decodes the escaped
            // entities back into the original characters.
            myViewHolder.tv_name.setText(Html.fromHtml(name));

            // This row's second line shows the organization rather than a role.
            myViewHolder.tv_role.setText(MyTextUtils.disposeString(userSearchModel.organization));

            // A plain copy has the markers deleted and is not escaped, so the avatar fallback
            // shows real characters. For example, "ab^@[^cd^@]^" becomes "abcd", and the avatar
            // shows "cd".
            String plainName = TextUtils.isEmpty(userSearchModel.name) ? "" : userSearchModel.name;
            plainName = plainName.replace("^@[^", "");
            plainName = plainName.replace("^@]^", "");


            if (!TextUtils.isEmpty(userSearchModel.headPortrait)) {
                HelperManager.getGlideHelper().loadImage(context, userSearchModel.headPortrait,
                        myViewHolder.iv_logo, R.mipmap.icon_image_loading,
                        R.mipmap.icon_image_error, false, 0);
                myViewHolder.iv_logo.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.tv_logo.setText("");
                if (!TextUtils.isEmpty(plainName)) {
                    // The last two characters, or the whole name if it is shorter: a length of 1
                    // gives 1 - 2 = -1, which is clamped to 0.
                    myViewHolder.tv_logo.setText(plainName.substring(plainName.length() - 2 < 0 ? 0 : plainName.length() - 2));
                }
                myViewHolder.tv_logo.setVisibility(View.VISIBLE);
            }

            myViewHolder.ll_label.setVisibility(View.GONE);
            // Old label views are removed only when there are labels; otherwise ll_label just
            // stays hidden.
            if (userSearchModel.label != null && userSearchModel.label.size() > 0) {
                myViewHolder.ll_label.removeAllViews();
                for (int i = 0; i < userSearchModel.label.size(); i++) {
                    UserSearchModel.LabelBean labelBean = userSearchModel.label.get(i);
                    TextView textView = new TextView(context);
                    textView.setPadding(HelperManager.getDensityUtil().parsePx(5), 0, HelperManager.getDensityUtil().parsePx(5), 0);
                    textView.setTextSize(10);
                    textView.setBackgroundResource(R.drawable.my_bg_rectangle_corners_014);
                    textView.setText(labelBean.name);
                    // The view must be added before its layout params are read, so that it holds
                    // the LinearLayout.LayoutParams the later cast expects.
                    myViewHolder.ll_label.addView(textView);

                    if (!TextUtils.isEmpty(labelBean.color))
                        textView.setTextColor(Color.parseColor(labelBean.color));

                    if (!TextUtils.isEmpty(labelBean.backgroundColor)) {
                        // mutate() keeps the recolor from spreading to other views that share the
                        // resource. The cast requires the background to be a GradientDrawable.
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
                        // Only the position captured at bind time is passed; the caller looks up
                        // the entry itself.
                        clickListener.onClick(position);
                    }
                }
            });

            // These are reset because a recycled holder may carry another entry's check or dimmed
            // state.
            myViewHolder.iv_check.setImageResource(R.mipmap.img_order_uncheck);
            if (userSearchModel.select)
                myViewHolder.iv_check.setImageResource(R.mipmap.img_order_check);

            myViewHolder.itemView.setAlpha(1.0f);
            // checked == 1 wins over select: the row shows as checked, cannot be tapped and is
            // drawn at half opacity.
            if (userSearchModel.checked == 1) {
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

    private UserAddClickListener clickListener;

    public void setUserAddClickListener(UserAddClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The single argument is the tapped row's bind-time position.
     */
    public interface UserAddClickListener {
        void onClick(int position);
    }
}
