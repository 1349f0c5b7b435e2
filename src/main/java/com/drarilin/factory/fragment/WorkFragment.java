/*
 * Shows the workbench: a four-column grid of entries loaded from the "/workbench" command, with
 * pull-to-refresh, no load-more, and an unread-message badge. On view creation, init attaches
 * mAdapter and calls autoRefresh, whose listener calls refresh(), which asks the presenter for the
 * workbench. MyIBaseListener fills the adapter and ends the refresh animation. A type "20" entry
 * opens a small program when it has an interUrl; any other entry opens a screen chosen by its
 * appModule. setMessage updates the badge count from outside.
 */
package com.drarilin.factory.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.model.WorkBenchModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.SmallProgramUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class WorkFragment extends BaseFragment {

    private PublicPresenter mPublicPresenter;

    private RecyclerView rv_content;
    private SmartRefreshLayout srl_layout;
    private TextView yc_number;
    private ImageView yc_xiaoxi;

    @Override
    protected boolean canDragBack() {
        // Returning false turns off the base fragment's drag-back gesture for this screen.
        return false;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_work, null);
        rv_content = view.findViewById(R.id.rv_content);
        srl_layout = view.findViewById(R.id.srl_layout);
        yc_number = view.findViewById(R.id.yc_number);
        yc_xiaoxi = view.findViewById(R.id.yc_xiaoxi);
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        srl_layout.setOnRefreshListener(onRefreshListener);
        yc_xiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMessageFragment myMessageFragment = new MyMessageFragment();
                startFragment(myMessageFragment);
            }
        });
        // init needs the views and the presenter found above, because it attaches the adapter and
        // starts the first refresh.
        init();
        return view;
    }
    @Override
    public  void refresh(){
        // Only sends the request; the refresh animation is ended by MyIBaseListener when the reply
        // or error arrives.
        mPublicPresenter.workbench();
    }
    public void init() {
        yc_number.setVisibility(View.INVISIBLE);
        srl_layout.setEnableLoadMore(false);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        rv_content.setLayoutManager(manager);
        rv_content.setAdapter(mAdapter);
        // autoRefresh fires onRefreshListener, so the first load follows the same path and
        // animation as a manual pull.
        srl_layout.autoRefresh();
    }

    OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };
    /**
     * isSuccess marks the refresh as succeeded or failed. Every call in this file passes true for
     * isLoadEnd, which marks load-more as having no more data; load-more is also disabled in init.
     */
    public void stopRefreshAnimation(boolean isLoadEnd, boolean isSuccess) {
        srl_layout.finishRefresh(isSuccess);
        if (isLoadEnd) {
            srl_layout.finishLoadMoreWithNoMoreData();
        } else {
            srl_layout.setNoMoreData(false);
            srl_layout.finishLoadMore(isSuccess);
        }
    }

    /**
     * Starts with null data; the "/workbench" reply replaces the data with setData.
     */
    EntityRecyclerAdapter<MyViewHolder, WorkBenchModel> mAdapter = new EntityRecyclerAdapter<MyViewHolder, WorkBenchModel>(null) {
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listitem_work, viewGroup, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            WorkBenchModel workBench = getItem(position);
            if (workBench != null) {
                holder.tv_name.setText(MyTextUtils.disposeString(workBench.name));
                // Resets the recycled view's icon before the image load for this position begins.
                holder.iv_icon.setImageResource(R.mipmap.icon_image_error);
                 HelperManager.getGlideHelper().loadImage(WorkFragment.this.getContext(),workBench.picUrl, holder.iv_icon,R.mipmap.icon_image_loading,R.mipmap.icon_image_error,false,0);
                // Putting the literal first keeps the comparison from throwing when type is null;
                // the same applies to the appModule checks below.
                if ("20".equals(workBench.type)) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An entry with an empty interUrl ignores taps.
                            if (!TextUtils.isEmpty(workBench.interUrl)) {
                                SmallProgramUtils.openSmallProgram(getActivity(), workBench);
                                // Disables the tile for 500 ms after a tap, so a quick second tap
                                // cannot open the small program twice.
                                holder.itemView.setEnabled(false);
                                getMyHandler().postDelayed(new Runnable() {
                                    public void run() {
                                        holder.itemView.setEnabled(true);
                                    }
                                }, 500);
                            }
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any appModule value not listed here does nothing on tap. The
                            // organization screen receives the entry's title, null and false.
                            if ("health_registration".equals(workBench.appModule)) {
                                HealthRegistrationFragment healthRegistrationFragment = new HealthRegistrationFragment();
                                startFragment(healthRegistrationFragment);
                            } else if ("health_statistics".equals(workBench.appModule)) {
                                HealthStatisticalFragment healthStatisticalFragment = new HealthStatisticalFragment();
                                startFragment(healthStatisticalFragment);
                            } else if ("plan_insertion".equals(workBench.appModule)) {
                                PlanSingleFragment planSingleFragment = new PlanSingleFragment();
                                startFragment(planSingleFragment);
                            } else if ("organization".equals(workBench.appModule)) {
                                OrganizationFragment organizationFragment = new OrganizationFragment();
                                organizationFragment.setData(workBench.title, null, false);
                                startFragment(organizationFragment);
                            } else if ("syn_mes".equals(workBench.appModule)) {
                                QueryOrderFragment queryOrderFragment = new QueryOrderFragment();
                                startFragment(queryOrderFragment);
                            }
                        }
                    });
                }
            }
        }


    };

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        public MyViewHolder(View v) {
            super(v);
            iv_icon = v.findViewById(R.id.iv_icon);
            tv_name = v.findViewById(R.id.tv_name);

        }

    }


    IBaseListener MyIBaseListener = new IBaseListener() {


        @Override
        public void before(String cmd) {
            // The workbench request shows no dialog, because the pull-to-refresh header already
            // shows progress. Every other command shows a loading dialog that sucess and error
            // then dismiss.
            switch (cmd) {
                case "/workbench":
                    break;
                default:
                    showLoadingDialog();
                    break;
            }
        }

        @Override
        public void sucess(String cmd, String data) {
            switch (cmd) {
                case "/workbench":
                    JSONObject jsonObject = JsonResultUtils.parseJson(data);
                    // If the reply cannot be parsed, the refresh ends as failed and the grid keeps
                    // its current entries.
                    if (jsonObject == null) {
                        stopRefreshAnimation(true, false);
                        return;
                    }
                    List<WorkBenchModel> rows = HelperManager.getEntityHelper().toListEntity(jsonObject.getString("data"),
                            new TypeReference<LinkedList<WorkBenchModel>>() {
                            });
                    mAdapter.setData(rows);
                    mAdapter.notifyDataSetChanged();
                    stopRefreshAnimation(true, true);
                    break;

                default:
                    dismissAllDialog();
                    break;
            }
        }


        @Override
        public void error(String cmd, Exception e) {
            switch (cmd) {
                case "/workbench":
                    // A failed workbench request ends the refresh as failed and leaves the grid
                    // unchanged.
                    stopRefreshAnimation(true, false);
                    break;
                default:
                    dismissAllDialog();
                    break;
            }
        }


    };

    public void setMessage(int number) {
        // The null check covers calls made before onCreateView has found the badge view, in which
        // case the count is ignored.
        if(yc_number!=null){
            // Zero hides the badge; any other count is shown, capped in text at "99+". For
            // example, 7 shows "7" and 150 shows "99+".
            if (number == 0) {
                yc_number.setVisibility(View.INVISIBLE);
            } else {
                yc_number.setVisibility(View.VISIBLE);
                yc_number.setText(number > 99 ? "99+" : number + "");
            }
        }

    }
}
