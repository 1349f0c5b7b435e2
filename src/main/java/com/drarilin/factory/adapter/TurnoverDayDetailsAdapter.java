/*
 * Lists turnover detail entries in listitem_turnover_details rows. The entry id picks the leading
 * marker: ids "1", "2" and "3" show img_one, img_two and img_three and hide the id text, while any
 * other id hides the image and shows the id as text. Name, number, mtart, description and a
 * whole-number day count fill the remaining text views. No click handling is attached to these
 * rows.
 */
package com.drarilin.factory.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.TurnoverDayDetailsModel;

import my.function_library.Controls.EntityRecyclerAdapter;

public class TurnoverDayDetailsAdapter extends EntityRecyclerAdapter<TurnoverDayDetailsAdapter.MyViewHolder, TurnoverDayDetailsModel.TopsBean.ContentBean> {
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_turnover_details, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TurnoverDayDetailsModel.TopsBean.ContentBean item = getItem(position);
        if (item != null) {
            // Each branch sets the visibility of both iv and tv_id, because a recycled row may
            // last have shown the other one. For example, a row reused from id "2" for id "7" has
            // to hide the image and show "7".
            switch (item.id) {
                case "1":
                    holder.iv.setImageResource(R.mipmap.img_one);
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.tv_id.setVisibility(View.GONE);
                    break;
                case "2":
                    holder.iv.setImageResource(R.mipmap.img_two);
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.tv_id.setVisibility(View.GONE);
                    break;
                case "3":
                    holder.iv.setImageResource(R.mipmap.img_three);
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.tv_id.setVisibility(View.GONE);
                    break;
                default:
                    holder.iv.setVisibility(View.GONE);
                    holder.tv_id.setVisibility(View.VISIBLE);
                    // Any id other than "1", "2" or "3" is shown as it stands, for example "4" or
                    // "12".
                    holder.tv_id.setText(item.id);
                    break;
            }
            holder.tv_mtart.setText(item.mtart);
            holder.tv_name.setText(item.name);
            holder.tv_number.setText(item.number);
            holder.tv_describe.setText(item.describe);
            // The (int) cast drops any fractional part before the count becomes text, so 12.9
            // shows as "12". Adding "" makes setText receive a string rather than an int, which it
            // would treat as a resource id.
            holder.tv_days.setText((int) item.days + "");
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv_id, tv_mtart, tv_name, tv_number, tv_describe, tv_days;

        public MyViewHolder(View v) {
            super(v);
            iv = v.findViewById(R.id.iv);
            tv_id = v.findViewById(R.id.tv_id);
            tv_mtart = v.findViewById(R.id.tv_mtart);
            tv_name = v.findViewById(R.id.tv_name);
            tv_number = v.findViewById(R.id.tv_number);
            tv_describe = v.findViewById(R.id.tv_describe);
            tv_days = v.findViewById(R.id.tv_days);
        }
    }
}
