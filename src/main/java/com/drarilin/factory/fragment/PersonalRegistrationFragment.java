/*
 * Shows a paged list of one user's daily health registration records. Each row has a title, a
 * date, a two-column grid of the "hometown" category's configs and a list of categories, each
 * showing its first config value. setData must be called before the view is built, because init
 * checks the id and name and the top bar title uses the name. Pull-to-refresh requests page 1 and
 * load-more requests mPage. Each reply is stored by page in a TreeMap, then flattened in page
 * order into mRows for the adapter, and a reply of 20 or more rows moves mPage forward.
 */
package com.drarilin.factory.fragment;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.model.ConfigModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;
import my.function_library.HelperClass.Model.BaseEntity;
import my.function_library.HelperClass.Model.GridDividerItemDecoration;

public class PersonalRegistrationFragment extends BaseFragment{
    private QMUITopBar topbar;
    private SmartRefreshLayout srl_layout;
    private RecyclerView rv_content;
    private TextView tv_zwsj;

    /**
     * Next page to request: reset to 1 by refresh and incremented only after a full page arrives.
     */
    private int mPage=1;
    /**
     * Rebuilt from mapDataBeanLists on every successful reply; this is the adapter's data list.
     */
    private LinkedList<DayRegistration> mRows = new LinkedList<>();
    /**
     * Keyed by page number, so iteration runs in ascending page order, and fetching a page again
     * replaces its entry instead of adding duplicate rows.
     */
    private Map<Integer, List<DayRegistration>> mapDataBeanLists = new TreeMap<>();

    private PublicPresenter mPublicPresenter;

    private String mUserId;
    private String mUserName;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personalregistration, null);
        topbar = view.findViewById(R.id.topbar);
        srl_layout = view.findViewById(R.id.srl_layout);
        tv_zwsj = view.findViewById(R.id.tv_zwsj);
        rv_content = view.findViewById(R.id.rv_content);

        mPublicPresenter = new PublicPresenter(PersonalRegistrationFragment.this, getContext(), MyIBaseListener);

        //下拉刷新
        srl_layout.setOnRefreshListener(onRefreshListener);
        //上拉加载
        srl_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page size "20" matches the rows.size() >= 20 check that decides whether
                // another page exists.
                mPublicPresenter.healthStatistics_personalRecord(mPage+"","20",mUserId);
            }
        });

        init();
        return view;
    }

    /**
     * Must be called before the view is created, since init reads both values there.
     */
    public void setData(String userId,String userName){
        mUserId=userId;
        mUserName=userName;
    }

    public void init(){
        initTopBar();

        // If the id or name is missing, an error is shown and no adapter is attached and no
        // request is sent.
        if(TextUtils.isEmpty(mUserId)){
            showErrorDialog("请传入参数UserID");
        }else if(TextUtils.isEmpty(mUserName)){
            showErrorDialog("请传入参数UserName");
        }else{
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            rv_content.setLayoutManager(manager);
            rv_content.setAdapter(mAdapter);

            // autoRefresh fires onRefreshListener, which calls refresh and loads page 1.
            srl_layout.autoRefresh();
        }
    }

    public void initTopBar(){
        // A null mUserName is concatenated as the text "null".
        topbar.setTitle(mUserName+"的健康登记情况").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    public void refresh(){
        // The success handler clears all stored pages when mPage is 1, so a refresh replaces the
        // list instead of adding to it.
        mPage = 1;
        mPublicPresenter.healthStatistics_personalRecord(mPage+"","20",mUserId);
    }

    /**
     *
     * @param isLoadEnd 是否加载完毕
     * @param isSuccess 加载是否成功
     */
    public void stopRefreshAnimation(boolean isLoadEnd,boolean isSuccess) {
        // The refresh animation always finishes. When the list is complete, load-more is closed
        // with no more data; otherwise the no-more-data flag is cleared so that loading more works
        // again after an earlier end.
        srl_layout.finishRefresh(isSuccess);

        if (isLoadEnd) {
            srl_layout.finishLoadMoreWithNoMoreData();
        } else {
            srl_layout.setNoMoreData(false);
            srl_layout.finishLoadMore(isSuccess);
        }
    }

    OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };

    /**
     * Starts with no data; the success handler supplies mRows.
     */
    EntityRecyclerAdapter<MyViewHolder, DayRegistration> mAdapter = new EntityRecyclerAdapter<MyViewHolder, DayRegistration>(null) {
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
            DayRegistration model = getItem(position);
            if (model != null) {
                viewHolder.tv_title.setText(MyTextUtils.disposeString(model.title));
                viewHolder.tv_date.setText(MyTextUtils.disposeString(model.date));

                // Both inner lists are rebound on every bind; a missing hometown empties the grid.
                if(model.hometown!=null){
                    viewHolder.tv_jgTitle.setText(MyTextUtils.disposeString(model.hometown.categoryName));
                    viewHolder.mJgAdapter.setData(model.hometown.configs);
                }else{
                    viewHolder.tv_jgTitle.setText(MyTextUtils.disposeString(null));
                    viewHolder.mJgAdapter.setData(null);
                }
                viewHolder.mJgAdapter.notifyDataSetChanged();

                // categories is passed as received, including null.
                viewHolder.mQtlbAdapter.setData( model.categories);
                viewHolder.mQtlbAdapter.notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_personalregistration, viewGroup, false);
            return new MyViewHolder(v);
        }
    };

    /**
     * Each row holder owns its own pair of inner adapters. Their field initializers run before the
     * constructor body, so they are already set when setAdapter is called.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_date;
        TextView tv_jgTitle;
        RecyclerView rv_jg;
        RecyclerView rv_qtlb;

        public MyViewHolder(View v) {
            super(v);
            tv_title=v.findViewById(R.id.tv_title);
            tv_date=v.findViewById(R.id.tv_date);
            tv_jgTitle=v.findViewById(R.id.tv_jgTitle);
            rv_jg=v.findViewById(R.id.rv_jg);
            rv_qtlb=v.findViewById(R.id.rv_qtlb);

            // Two-column grid with a transparent 15-unit divider converted by parsePx.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            rv_jg.setLayoutManager(manager);
            rv_jg.setAdapter(mJgAdapter);
            // Inner lists do not scroll on their own and move with the outer list.
            rv_jg.setNestedScrollingEnabled(false);
            rv_jg.addItemDecoration(new GridDividerItemDecoration(HelperManager.getDensityUtil().parsePx(15), 0,getResources().getColor(R.color.transparent)));

            LinearLayoutManager llManager = new LinearLayoutManager(getContext());
            rv_qtlb.setLayoutManager(llManager);
            rv_qtlb.setAdapter(mQtlbAdapter);
            rv_qtlb.setNestedScrollingEnabled(false);
        }

        /**
         * Bound to the hometown category's configs, each shown as name and value.
         */
        EntityRecyclerAdapter<MyJgViewHolder, ConfigModel> mJgAdapter=new EntityRecyclerAdapter<MyJgViewHolder, ConfigModel>(null){
            @Override
            public void onBindViewHolder(@NonNull MyJgViewHolder viewHolder, int position) {
                ConfigModel model = getItem(position);
                if (model != null) {
                    viewHolder.tv_title.setText(MyTextUtils.disposeString(model.configName));
                    viewHolder.tv_value.setText(MyTextUtils.disposeString(model.configValue));
                }
            }

            @NonNull
            @Override
            public MyJgViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_personalregistration_jg, viewGroup, false);
                return new MyJgViewHolder(v);
            }
        };

        /**
         * Bound to the row's categories, one line each.
         */
        EntityRecyclerAdapter<MyQtlbViewHolder, Category> mQtlbAdapter=new EntityRecyclerAdapter<MyQtlbViewHolder, Category>(null){
            @Override
            public void onBindViewHolder(@NonNull MyQtlbViewHolder viewHolder, int position) {
                Category model = getItem(position);
                if (model != null) {
                    viewHolder.tv_qtlbTitle.setText(MyTextUtils.disposeString(model.categoryName));
                    // Only the first config's value is shown. With no configs, tv_value shows
                    // the empty mark.
                    viewHolder.tv_value.setText(MyTextUtils.disposeString(null));
                    if(model.configs!=null&&model.configs.size()>0){
                        viewHolder.tv_value.setText(MyTextUtils.disposeString(model.configs.get(0).configValue));
                    }
                }
            }

            @NonNull
            @Override
            public MyQtlbViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_personalregistration_qtlb, viewGroup, false);
                return new MyQtlbViewHolder(v);
            }
        };
    }

    public class MyJgViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_value;

        public MyJgViewHolder(View v) {
            super(v);
            tv_title=v.findViewById(R.id.tv_title);
            tv_value=v.findViewById(R.id.tv_value);
        }
    }

    public class MyQtlbViewHolder extends RecyclerView.ViewHolder {
        TextView tv_qtlbTitle;
        TextView tv_value;

        public MyQtlbViewHolder(View v) {
            super(v);
            tv_qtlbTitle=v.findViewById(R.id.tv_qtlbTitle);
            tv_value=v.findViewById(R.id.tv_value);
        }
    }

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            switch (method) {
                // The record request shows no loading dialog; the refresh layout's own animation
                // covers it.
                case "/healthStatistics/personalRecord":
                    break;

                default:
                    showLoadingDialog();
                    break;
            }
        }

        @Override
        public void sucess(String method, String data) {
            switch (method) {
                case "/healthStatistics/personalRecord":
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if(json!=null){
                        // Rows for this page are parsed from the reply's "data" string.
                        LinkedList<DayRegistration> rows = HelperManager.getEntityHelper().toListEntity(json.getString("data"), new TypeReference<LinkedList<DayRegistration>>() {});

                        if(mPage==1){
                            mapDataBeanLists.clear();
                        }
                        // Stores or replaces this page's rows. For example, pages 1 and 2 holding
                        // 20 and 7 rows flatten to 27 rows.
                        mapDataBeanLists.put(mPage, rows);

                        mRows.clear();
                        Iterator<Map.Entry<Integer, List<DayRegistration>>> it = mapDataBeanLists.entrySet().iterator();
                        while(it.hasNext()){
                            Map.Entry<Integer, List<DayRegistration>> entry=it.next();
                            mRows.addAll(entry.getValue());
                        }

                        // An empty result shows the no-data view in place of the list.
                        if(mRows.size()==0){
                            tv_zwsj.setVisibility(View.VISIBLE);
                            rv_content.setVisibility(View.GONE);
                        }else{
                            tv_zwsj.setVisibility(View.GONE);
                            rv_content.setVisibility(View.VISIBLE);
                        }

                        mAdapter.setData(mRows);
                        mAdapter.notifyDataSetChanged();

                        // A full page means more may follow: a 20-row reply for page 2 sets mPage
                        // to 3. A 7-row reply leaves mPage at 2 and marks the list complete.
                        if(rows.size()>=20){
                            mPage++;
                            stopRefreshAnimation(false,true);
                        }else{
                            stopRefreshAnimation(true,true);
                        }
                    }else{
                        // If the reply does not parse, both animations stop as failed and mPage
                        // stays the same, so the next load asks for the same page.
                        stopRefreshAnimation(false,false);
                    }
                    break;

                default:
                    dismissAllDialog();
                    break;
            }
        }

        @Override
        public void error(String method, Exception e) {
            switch (method) {
                case "/healthStatistics/personalRecord":
                    // Both animations stop as failed and mPage is unchanged, as for a reply that
                    // does not parse.
                    stopRefreshAnimation(false,false);
                    break;

                default:
                    dismissAllDialog();
                    break;
            }
        }
    };

    /**
     * Model for one day's record, filled from the reply JSON by the entity helper.
     */
    private static class DayRegistration extends BaseEntity<DayRegistration> {
        public String date;
        public String title;
        public Category hometown;
        public List<Category> categories;
    }
    /**
     * A named group of config entries, used both for hometown and for each item in categories.
     */
    private static class Category extends BaseEntity<Category> {
        public String categoryId;
        public String categoryName;
        public String categoryType;
        public List<ConfigModel> configs;
    }
}
