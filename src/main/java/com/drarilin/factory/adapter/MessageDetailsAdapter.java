/*
 * Shows message entries in one layout. The icon and heading for the whole list come from setType,
 * while the time, content and a details link come from each MessageDetailsBean. The details link
 * reports its row position through the listener set with setVehicleClickListener, and it is hidden
 * for entries whose businessType is "20".
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.MessageDetailsBean;
import com.drarilin.factory.utils.HtmlUtils;

import my.function_library.Controls.EntityRecyclerAdapter;

public class MessageDetailsAdapter extends EntityRecyclerAdapter<MessageDetailsAdapter.MyViewHolder, MessageDetailsBean> {

    /**
     * 单击
     */
    private VehicleClickListener vehicleClickListener;

    /**
     * 10：回复我的
     * 20：@我的
     * 30：异常提醒
     * 40：提到我的
     */
    private String type;

    /**
     * Call this before the first bind, because onBindViewHolder switches on this string and a
     * switch on a null String throws NullPointerException.
     */
    public void setType(String type) {
        this.type = type;
    }

    private Context context;

    public MessageDetailsAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_message_details, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        MessageDetailsBean message = getItem(position);
        // Icon and title depend on the adapter-wide type, not on the message, so every row shows
        // the same pair. A code other than 10, 20, 30 or 40 sets neither view.
        switch (type) {
            case "10":
                holder.iv.setImageResource(R.mipmap.img_reply);
                holder.tv_title.setText("回复我的");
                break;
            case "20":
                holder.iv.setImageResource(R.mipmap.img_at);
                holder.tv_title.setText("@我的");
                break;
            case "30":
                holder.iv.setImageResource(R.mipmap.img_warn);
                holder.tv_title.setText("异常提醒");
                break;
            case "40":
                holder.iv.setImageResource(R.mipmap.img_mention);
                holder.tv_title.setText("提到我的");
                break;

        }

        holder.tv_time.setText(message.createTime);
        holder.tv_content.setText(HtmlUtils.StringformHtml(message.content));

        // Only businessType "20" hides the link; every other value, null included, shows it, and
        // the listener below is attached either way.
        if ("20".equals(message.businessType)) {
            holder.tv_details.setVisibility(View.GONE);
        } else {
            holder.tv_details.setVisibility(View.VISIBLE);
        }

        holder.tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap reports the position passed to this bind, and nothing is sent until
                // setVehicleClickListener supplies a listener.
                if (vehicleClickListener != null)
                    vehicleClickListener.onClick(position);
            }
        });

    }

    public void setVehicleClickListener(VehicleClickListener vehicleClickListener) {
        this.vehicleClickListener = vehicleClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        TextView tv_details;

        public MyViewHolder(View v) {
            super(v);
            iv = v.findViewById(R.id.iv);
            tv_title = v.findViewById(R.id.tv_title);
            tv_time = v.findViewById(R.id.tv_time);
            tv_content = v.findViewById(R.id.tv_content);

            tv_details = v.findViewById(R.id.tv_details);

        }
    }

    public interface VehicleClickListener {
        void onClick(int position);
    }

}
