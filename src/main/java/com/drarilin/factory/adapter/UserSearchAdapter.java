/*
 * Fills a RecyclerView list of user search results; each row shows a highlighted name, an
 * organization line and an avatar or two-character initials. The name arrives with keyword
 * markers, which onBindViewHolder turns into HTML font tags and renders through Html.fromHtml, and
 * the rendered text, not the raw string, feeds the initials. A tap reaches the listener set
 * through setUserSearchClickListener as the user's id rather than the row position.
 */
package com.drarilin.factory.adapter;

import android.annotation.SuppressLint;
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
import com.drarilin.factory.model.UserSearchModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class UserSearchAdapter extends EntityRecyclerAdapter<UserSearchAdapter.MyViewHolder, UserSearchModel>
{
    /**
     * Passed to the Glide helper when avatars are loaded.
     */
    private Context context;//上下文

    private UserSearchClickListener clickListener;//点击事件监听

    /**
     * 类对象
     *
     * @param context
     */
    public UserSearchAdapter(Context context)
    {
        super();
        this.context = context;
    }

    //创建ViewHolder
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_organizationsearch, parent, false);//获取Item布局文件
        return new MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
    {
        final UserSearchModel user = getItem(position);
        if (user != null)
        {
            //logo
            holder.iv_logo.setVisibility(View.GONE);
            holder.tv_logo.setVisibility(View.GONE);

            // A null or empty name becomes an empty string, so the replace calls below never run
            // on null.
            String name = TextUtils.isEmpty(user.name)?"":user.name;

            //把关键词标记替换为高亮颜色
            name = name.replace("^@[^","<font color=\"#FFA029\">").replace("^@]^","</font>");

            // Example: "Zh^@[^ang^@]^San" becomes "Zh<font color=\"#FFA029\">ang</font>San", which
            // shows as ZhangSan with "ang" in orange; any other HTML inside the name is also
            // interpreted.
            holder.tv_name.setText(Html.fromHtml(name));//名称

            if (!TextUtils.isEmpty(user.headPortrait))
            {
                HelperManager.getGlideHelper().loadImage(context, user.headPortrait, holder.iv_logo, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);
                holder.iv_logo.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tv_logo.setText("");
                // The displayed text is read back so that markers and tags are not counted: the
                // example above yields "ZhangSan" and the initials "an", and a one-character name
                // is shown whole.
                String shownName = holder.tv_name.getText().toString();
                if (!TextUtils.isEmpty(shownName))
                {
                    holder.tv_logo.setText(shownName.substring(shownName.length() - 2 < 0 ? 0 : shownName.length() - 2));
                }
                holder.tv_logo.setVisibility(View.VISIBLE);
            }

            holder.tv_organization.setText(user.organization);//角色

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                    {
                        // The user object captured at bind time supplies the id, so the callback
                        // names that user even if row positions shift later.
                        clickListener.onClick(user.userId);
                    }
                }
            });
        }
    }

    /**
     * 自定义ViewHolder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        QMUIRadiusImageView iv_logo;//logo
        TextView tv_logo;//logo
        TextView tv_name;//名称
        TextView tv_organization;//角色名称

        public MyViewHolder(View v) {
            super(v);
            iv_logo = v.findViewById(R.id.iv_logo);
            tv_logo = v.findViewById(R.id.tv_logo);
            tv_name = v.findViewById(R.id.tv_name);
            tv_organization = v.findViewById(R.id.tv_organization);
        }
    }

    /**
     * 设置点击事件监听
     * @param clickListener
     */
    public void setUserSearchClickListener(UserSearchClickListener clickListener)
    {
        // Replaces any earlier listener; passing null turns tap reporting off.
        this.clickListener = clickListener;
    }
    /**
     * 点击接口
     */
    public interface UserSearchClickListener
    {
        /**
         * Receives the id of the tapped user, not a position.
         */
        void onClick(String userId);
    }
}
