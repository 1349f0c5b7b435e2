/*
 * Lists people by name from HealthStatisticalCorpModel.NormalBean items, one row each. Tapping a
 * row passes that person's userId and userName to the HealthClickListener, which has to be set
 * before any tap because it is called with no null check.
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
import com.drarilin.factory.model.HealthStatisticalCorpModel;
import com.drarilin.factory.utils.MyTextUtils;

import my.function_library.Controls.EntityRecyclerAdapter;

public class HealthStatisticalCorpAdapter extends EntityRecyclerAdapter<RecyclerView.ViewHolder, HealthStatisticalCorpModel.NormalBean> {
    private HealthClickListener healthClickListener;
 
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_person_statistical, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Declared final so the anonymous click listener can capture it.
        final HealthStatisticalCorpModel.NormalBean person = getItem(position);

        // A null item sets neither the name nor the click listener, so the holder keeps whatever
        // its last bind set.
        if (person != null) {
            ((MyViewHolder) holder).tv_name.setText(MyTextUtils.disposeString(person.userName));

            // The listener is replaced on every bind, so a recycled row always reports the person
            // it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    healthClickListener.onClick(person.userId,person.userName);
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv;

        public MyViewHolder(View v) {
            super(v);

            tv_name = v.findViewById(R.id.tv_name);
            iv = v.findViewById(R.id.iv);
        }

    }

    /**
     * The callback receives the user id first, then the display name, both taken from the bean.
     */
    public interface HealthClickListener {
        void onClick(String userId,String userName);
    }

    public void setHealthClickListener(HealthClickListener healthClickListener) {
        this.healthClickListener = healthClickListener;
    }
}
