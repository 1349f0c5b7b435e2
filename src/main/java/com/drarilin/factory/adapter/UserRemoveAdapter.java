/*
 * Fills a RecyclerView list of users from a role's user list; each row shows a name, an
 * organization line, an avatar or two-character initials, coloured labels and a check icon.
 * onCreateViewHolder inflates the row layout into MyViewHolder, and onBindViewHolder reads the
 * item through getItem and rewrites the row's views. The search keyword is read at bind time from
 * the static field CheckRoleDataFragment2.searchContent, so a changed keyword only shows once the
 * list is rebound. A row tap reaches the listener set through setUserRemoveClickListener as the
 * row position.
 */
package com.drarilin.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.drarilin.factory.fragment.CheckRoleDataFragment2;
import com.drarilin.factory.model.RoleDetailModel;
import com.drarilin.factory.utils.MyTextUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class UserRemoveAdapter extends EntityRecyclerAdapter<UserRemoveAdapter.MyViewHolder, RoleDetailModel.SysUserDTOListBean>
{
    /**
     * Used both to load avatars through the Glide helper and to build the label TextViews added
     * during binding.
     */
    private Context context;//上下文

    /**
     * May stay null, in which case taps are ignored.
     */
    private UserRemoveClickListener clickListener;//点击事件监听

    /**
     * 类对象
     *
     * @param context
     */
    public UserRemoveAdapter(Context context)
    {
        super();
        this.context = context;
    }

    //创建ViewHolder
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Passing the parent with attachToRoot false lets the root's layout params from the XML
        // apply, while RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_user_operation_personnel, parent, false);//获取Item布局文件
        return new MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
    {
        // A null item leaves the row's views as they were after their previous bind.
        final RoleDetailModel.SysUserDTOListBean user = getItem(position);
        if (user != null)
        {
            //logo
            holder.iv_logo.setVisibility(View.GONE);
            // Both avatar views start hidden, and one of them is shown again below, depending on
            // whether a portrait URL exists.
            holder.tv_logo.setVisibility(View.GONE);

            // The plain name is set first, so a row without a keyword match still shows it; a
            // match replaces it with a spanned copy.
            holder.tv_name.setText(MyTextUtils.disposeString(user.username));//名称

            //搜索
            if ((!TextUtils.isEmpty(user.username)) && (!TextUtils.isEmpty(CheckRoleDataFragment2.searchContent))) {

                //标记关键词
                SpannableString spannableString = new SpannableString(user.username);

                //查找关键词索引
                int startIndex = user.username.indexOf(CheckRoleDataFragment2.searchContent);

                // indexOf is case-sensitive and marks only the first match. Example: "ZhangSan"
                // with search "San" gives startIndex = 5 and colours characters 5 to 8.
                if (startIndex>=0) {
                    //标记颜色
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA029")), startIndex, startIndex + CheckRoleDataFragment2.searchContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.tv_name.setText(spannableString);
                }
            }

            holder.tv_role.setText(MyTextUtils.disposeString(user.organization));//角色

            if (!TextUtils.isEmpty(user.headPortrait))
            {
                // The call only starts the load, and the view is made visible straight away rather
                // than when the image arrives.
                HelperManager.getGlideHelper().loadImage(context, user.headPortrait, holder.iv_logo, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);
                holder.iv_logo.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tv_logo.setText("");
                if (!TextUtils.isEmpty(user.username))
                {
                    // Initials are the last two characters of the name, clamped for short names:
                    // "ZhangSan" gives "an", "Li" gives "Li", and for "A" the start is 1 - 2 = -1,
                    // clamped to 0, so "A".
                    holder.tv_logo.setText(user.username.substring(user.username.length() - 2 < 0 ? 0 : user.username.length() - 2));
                }
                holder.tv_logo.setVisibility(View.VISIBLE);
            }

            //标签
            holder.ll_label.setVisibility(View.GONE);
            // The container is hidden first and shown only when labels exist; with no labels,
            // children left from a recycled row stay inside it but are not visible.
            if (user.label != null && user.label.size() > 0)
            {
                // Clears labels added by this recycled row's previous bind, so they are not
                // appended a second time.
                holder.ll_label.removeAllViews();
                for (int i = 0; i < user.label.size(); i++)//遍历标签
                {
                    RoleDetailModel.SysUserDTOListBean.LabelBean label = user.label.get(i);
                    TextView textView = new TextView(context);
                    // Horizontal padding of 5 on each side is converted through parsePx; there is
                    // no vertical padding.
                    textView.setPadding(HelperManager.getDensityUtil().parsePx(5), 0, HelperManager.getDensityUtil().parsePx(5), 0);
                    textView.setTextSize(10f);
                    textView.setBackgroundResource(R.drawable.my_bg_rectangle_corners_014);
                    textView.setText(label.name);

                    // The label must be added before its layout params are read: addView gives the
                    // child LinearLayout.LayoutParams from the container, which makes the cast
                    // below valid, whereas getLayoutParams on an unattached view returns null.
                    holder.ll_label.addView(textView);

                    if (!TextUtils.isEmpty(label.color))
                    {
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse, so label colours must look like #RRGGBB or #AARRGGBB.
                        textView.setTextColor(Color.parseColor(label.color));
                    }
                    if (!TextUtils.isEmpty(label.backgroundColor))
                    {
                        // mutate gives this view its own drawable state, so recolouring one label
                        // does not recolour others inflated from the same background resource; the
                        // cast requires that resource to be a shape drawable.
                        GradientDrawable background = (GradientDrawable) textView.getBackground().mutate();
                        background.setColor(Color.parseColor(label.backgroundColor));
                        background.setCornerRadius(7f);
                        background.setStroke(HelperManager.getDensityUtil().parsePx(0), Color.parseColor(label.backgroundColor));
                        textView.setBackgroundDrawable(background);

                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    // Only a right margin is set, leaving a gap after each label in the row.
                    params.setMargins(0, 0, HelperManager.getDensityUtil().parsePx(5), 0);//4个参数按顺序分别是左上右下
                    textView.setLayoutParams(params);
                }
                holder.ll_label.setVisibility(View.VISIBLE);
            }

            // Reports the position this row had when bound, so the listener must look the user up
            // by that index in the same list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                    {
                        clickListener.onClick(position);
                    }
                }
            });

            //是否选中
            if (user.select) {
                // The icon follows user.select only when the row is bound, so code that flips
                // select must notify the adapter before the icon changes.
                holder.iv_check.setImageResource(R.mipmap.img_order_check);
            }else {
                holder.iv_check.setImageResource(R.mipmap.img_order_uncheck);
            }
        }
    }

    /**
     * 自定义ViewHolder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        QMUIRadiusImageView iv_logo;//logo
        TextView tv_logo;//logo
        TextView tv_name;//名称
        TextView tv_role;//角色名称
        LinearLayout ll_label;//标签
        /**
         * Shows the selected or unselected check image.
         */
        ImageView iv_check;

        public MyViewHolder(View v) {
            super(v);
            iv_logo = v.findViewById(R.id.iv_logo);
            tv_logo = v.findViewById(R.id.tv_logo);
            tv_name = v.findViewById(R.id.tv_name);
            tv_role = v.findViewById(R.id.tv_role);
            ll_label = v.findViewById(R.id.ll_label);
            iv_check = v.findViewById(R.id.iv_check);
        }
    }

    /**
     * 设置点击事件监听
     * @param clickListener
     */
    public void setUserRemoveClickListener(UserRemoveClickListener clickListener)
    {
        // Replaces any earlier listener; passing null turns tap reporting off.
        this.clickListener = clickListener;
    }
    /**
     * 点击接口
     */
    public interface UserRemoveClickListener
    {
        /**
         * Receives the adapter position of the tapped row.
         */
        void onClick(int position);
    }
}
