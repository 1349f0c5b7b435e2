/*
 * Shows health statistics per company: each row has four counters and a nested list of department
 * rows, all built by hand inside the holder's ll_content container. On every bind the container is
 * cleared, then one department view is inflated and filled for each department entry. This keeps a
 * recycled holder from piling up rows from an earlier company. Tapping a department row passes
 * that company's id and the department's id to the HealthClickListener.
 */
package com.drarilin.factory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.HealthStatisticalModel;
import com.drarilin.factory.utils.MyTextUtils;

import my.function_library.Controls.EntityRecyclerAdapter;

public class HealthStatisticalAdapter extends EntityRecyclerAdapter<RecyclerView.ViewHolder, HealthStatisticalModel.CompanyStatisticsBean> {
    private HealthClickListener healthClickListener;
    /**
     * Used only to inflate the department rows. Company rows are inflated with the parent's
     * context.
     */
    private Context context;

    public HealthStatisticalAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_health_statistical, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HealthStatisticalModel.CompanyStatisticsBean company = getItem(position);

        // A null item binds nothing, so the holder keeps the text and department rows from its
        // previous bind.
        if (company != null) {
            ((MyViewHolder) holder).tv_title.setText(MyTextUtils.disposeString(company.name));
            ((MyViewHolder) holder).tv.setText(MyTextUtils.disposeString(company.total));
            ((MyViewHolder) holder).tv2.setText(MyTextUtils.disposeString(company.work));
            ((MyViewHolder) holder).tv3.setText(MyTextUtils.disposeString(company.register));
            ((MyViewHolder) holder).tv4.setText(MyTextUtils.disposeString(company.abnormal));

            ((MyViewHolder) holder).ll_content.removeAllViews();
            // The container was emptied just before this, so a null or empty department list
            // leaves the row with no department entries.
            if (company.deptStatistics != null && company.deptStatistics.size() > 0) {
                for (HealthStatisticalModel.CompanyStatisticsBean.DeptStatisticsBean deptStatisticsBean : company.deptStatistics) {
                    // Inflated with a null root, so the layout_ attributes on the item's root are
                    // not applied. addView then gives the view the container's default layout
                    // params.
                    View view = LayoutInflater.from(context).inflate(R.layout.listitem_health_statistical_item, null);
                    TextView item_tv = view.findViewById(R.id.item_tv);
                    TextView item_tv2 = view.findViewById(R.id.item_tv2);
                    TextView item_tv3 = view.findViewById(R.id.item_tv3);
                    TextView item_tv4 = view.findViewById(R.id.item_tv4);
                    TextView item_tv5 = view.findViewById(R.id.item_tv5);
                    // This ll_content is the department row's own clickable area, not the holder's
                    // field of the same name.
                    LinearLayout ll_content = view.findViewById(R.id.ll_content);
                    item_tv.setText(MyTextUtils.disposeString(deptStatisticsBean.name));
                    item_tv2.setText(MyTextUtils.disposeString(deptStatisticsBean.total));
                    item_tv3.setText(MyTextUtils.disposeString(deptStatisticsBean.work));
                    item_tv4.setText(MyTextUtils.disposeString(deptStatisticsBean.register));
                    item_tv5.setText(MyTextUtils.disposeString(deptStatisticsBean.abnormal));
                    // The listener is called with no null check, so setHealthClickListener has to
                    // be called before the user taps a department.
                    ll_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both ids are captured at bind time. A recycled holder rebuilds its
                            // department views, so each click reports the ids of the company
                            // currently shown.
                            healthClickListener.onClick(company.id,deptStatisticsBean.id);
                        }
                    });

                    ((MyViewHolder) holder).ll_content.addView(view);
                }
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv;
        public TextView tv2;
        public TextView tv3;
        public TextView tv4;
        public LinearLayout ll_content;

        public MyViewHolder(View v) {
            super(v);

            tv_title = v.findViewById(R.id.tv_title);
            tv = v.findViewById(R.id.tv);
            tv2 = v.findViewById(R.id.tv2);
            tv3 = v.findViewById(R.id.tv3);
            tv4 = v.findViewById(R.id.tv4);
            ll_content = v.findViewById(R.id.ll_content);
        }

    }

    /**
     * The callback receives company id first, then department id, both as strings from the beans.
     */
    public interface HealthClickListener {
        void onClick(String companyId,String deptId);
    }

    public void setHealthClickListener(HealthClickListener healthClickListener) {
        this.healthClickListener = healthClickListener;
    }
}
