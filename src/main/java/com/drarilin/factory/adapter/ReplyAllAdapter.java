/*
 * Renders a comment thread as a RecyclerView list with two row layouts. getItemViewType maps each
 * ReplyListBean's aBoolean flag to view type 0 or 1, onCreateViewHolder inflates the matching
 * layout into a OneViewHolder or TwoViewHolder, and onBindViewHolder fills the avatar, name,
 * department/job title, content and time. The constructor's type string decides whether
 * first-level rows show their details link, and setId supplies the id that second-level rows
 * compare against to add a "reply to" prefix. Taps on either row's action view go to the single
 * VehicleClickListener set through setVehicleClickListener.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.ReplyAllModel;
import com.drarilin.factory.utils.HtmlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class ReplyAllAdapter extends EntityRecyclerAdapter<RecyclerView.ViewHolder, ReplyAllModel.ReplyListBean> {
    private Context context;
    private VehicleClickListener vehicleClickListener;
    /**
     * Display mode from the constructor: the value "1" hides the details link on first-level rows,
     * and any other value shows it.
     */
    private String type;
    /**
     * Compared with each second-level item's replyId; while it is null, no reply prefix is ever
     * added.
     */
    private String id;

    public ReplyAllAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int getItemViewType(int position) {
        // aBoolean true selects type 0 (the first-level layout) and false selects type 1;
        // onCreateViewHolder relies on exactly these two values.
        ReplyAllModel.ReplyListBean replyModel = getItem(position);
        return replyModel.aBoolean ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_reply_one, parent, false);
            holder = new OneViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_reply_two, parent, false);
            holder = new TwoViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ReplyAllModel.ReplyListBean item = getItem(position);
        if (holder instanceof OneViewHolder) {
            // A null avatar URL skips the image load and shows the icon_user default directly,
            // which also clears any avatar left on a recycled holder.
            if (item.createAvatar != null) {
                HelperManager.getGlideHelper().loadImage(context, item.createAvatar, ((OneViewHolder) holder).iv_head, R.mipmap.icon_user, R.mipmap.icon_user);
            } else {
                ((OneViewHolder) holder).iv_head.setImageResource(R.mipmap.icon_user);
            }
            ((OneViewHolder) holder).tv_createName.setText(item.createName);
            ((OneViewHolder) holder).tv_department.setText(item.department + " / " + item.jobTitle);
            ((OneViewHolder) holder).tv_replyContent.setText(HtmlUtils.StringformHtml(item.replyContent));
            ((OneViewHolder) holder).tv_createTime.setText(item.createTime);
            ((OneViewHolder) holder).tv_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time. The clicked view is passed so
                    // the listener can tell the details link from the reply icon, since both row
                    // types report to the same listener.
                    if (vehicleClickListener != null) {
                        vehicleClickListener.onClick(position, v);
                    }
                }
            });
            // Visibility is set in both branches because holders are recycled; otherwise a link
            // hidden for an earlier row would stay hidden.
            if (type.equals("1")) {
                ((OneViewHolder) holder).tv_details.setVisibility(View.GONE);
            } else {
                ((OneViewHolder) holder).tv_details.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof TwoViewHolder) {
            if (item.createAvatar != null) {
                HelperManager.getGlideHelper().loadImage(context, item.createAvatar, ((TwoViewHolder) holder).iv_head, R.mipmap.icon_user, R.mipmap.icon_user);
            } else {
                ((TwoViewHolder) holder).iv_head.setImageResource(R.mipmap.icon_user);
            }
            ((TwoViewHolder) holder).tv_createName.setText(item.createName);
            ((TwoViewHolder) holder).tv_department.setText(item.department + " / " + item.jobTitle);
            ((TwoViewHolder) holder).tv_replyContent.setText(item.replyContent);
            // The raw text set just above is replaced below by this processed, HTML-parsed
            // version, which is what the row finally shows.
            String content = HtmlUtils.replaceHtml(item.replyContent);

            // The prefix is added only when the reply names a target and its replyId differs from
            // the adapter id. For example, id "10", replyId "12" and replyName "A" give "回复 A："
            // (reply to A) in blue before the content. A replyId of "10" or a null id leaves the
            // content bare.
            if (item.replyName != null && !item.replyName.isEmpty() && id != null && item.replyId != null && !item.replyId.equals(id)) {
                content = "回复 <font color=\"#3C78FB\">" + item.replyName + "</font>：" + content;//回复他人时加上被回复人
            }

            ((TwoViewHolder) holder).tv_replyContent.setText(Html.fromHtml(content));
            ((TwoViewHolder) holder).tv_createTime.setText(item.createTime);
            ((TwoViewHolder) holder).iv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vehicleClickListener != null) {
                        vehicleClickListener.onClick(position, v);
                    }
                }
            });

        }
    }

    public void setVehicleClickListener(VehicleClickListener vehicleClickListener) {
        this.vehicleClickListener = vehicleClickListener;
    }

    public interface VehicleClickListener {
        void onClick(int position, View view);
    }

    /**
     * Holder for type 0 rows; tv_details is the view whose taps are reported to the listener.
     */
    public class OneViewHolder extends RecyclerView.ViewHolder {//一级评论、回复
        QMUIRadiusImageView iv_head;
        TextView tv_createName, tv_department, tv_replyContent, tv_createTime, tv_details;

        public OneViewHolder(View v) {
            super(v);
            iv_head = v.findViewById(R.id.iv_head);
            tv_createName = v.findViewById(R.id.tv_createName);
            tv_department = v.findViewById(R.id.tv_department);
            tv_replyContent = v.findViewById(R.id.tv_replyContent);
            tv_createTime = v.findViewById(R.id.tv_createTime);
            tv_details = v.findViewById(R.id.tv_details);
        }
    }

    /**
     * Holder for type 1 rows; iv_reply is the view whose taps are reported to the listener.
     */
    public class TwoViewHolder extends RecyclerView.ViewHolder {//二级评论、回复
        QMUIRadiusImageView iv_head;
        TextView tv_createName, tv_department, tv_replyContent, tv_createTime;
        ImageView iv_reply;

        public TwoViewHolder(View v) {
            super(v);
            iv_head = v.findViewById(R.id.iv_head);
            tv_createName = v.findViewById(R.id.tv_createName);
            tv_department = v.findViewById(R.id.tv_department);
            tv_replyContent = v.findViewById(R.id.tv_replyContent);
            tv_createTime = v.findViewById(R.id.tv_createTime);
            iv_reply = v.findViewById(R.id.iv_reply);
        }
    }
}
