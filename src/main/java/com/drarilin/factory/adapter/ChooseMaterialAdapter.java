/*
 * Lists materials as rows with a code and a description. The code goes through
 * MyTextUtils.removeZero and the description through disposeString before display. A tap hands the
 * tapped item's model, not its position, to the listener the owner registers. No context is held;
 * inflation uses the parent's context.
 */
package com.drarilin.factory.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.AllMaterialModel;
import com.drarilin.factory.utils.MyTextUtils;

import my.function_library.Controls.EntityRecyclerAdapter;

public class ChooseMaterialAdapter extends EntityRecyclerAdapter<ChooseMaterialAdapter.MyViewHolder, AllMaterialModel> {

    private ChooseMaterialClickListener clickListener;

    @NonNull
    @Override
    public ChooseMaterialAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_choose_material, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseMaterialAdapter.MyViewHolder holder, int position) {
        // final so the click handler can pass this exact model object; until the next bind, it
        // keeps the item that was bound here.
        final AllMaterialModel data = getItem(position);
        if (data != null) {
            holder.tv_materielCode.setText(MyTextUtils.removeZero(data.materielCode));
            holder.tv_materielDesc.setText(MyTextUtils.disposeString(data.materielText));
            // Replaced on every bind so a recycled holder reports the item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(data);
                    }
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_materielDesc;
        public TextView tv_materielCode;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_materielDesc = itemView.findViewById(R.id.tv_materielDesc);
            tv_materielCode = itemView.findViewById(R.id.tv_materielCode);
        }
    }

    public void setChooseMaterialClickListener(ChooseMaterialClickListener clickListener) {
        // The handler reads this field at tap time, so registering it after the list is shown
        // still works.
        this.clickListener = clickListener;
    }

    public interface ChooseMaterialClickListener {
        void onClick(AllMaterialModel data);
    }
}
