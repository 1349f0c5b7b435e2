/*
 * Shows a paged list of messages for one category, where `type` defaults to "10" and must be set
 * through setType before the view is built. Pull-to-refresh and the initial auto refresh call
 * refresh(), which asks the presenter for page 1 of "/message/page". Load-more asks for the
 * current `mPage`. Each response is stored by page number in a TreeMap and then flattened in page
 * order into `mRows`, which feeds the adapter. A full page of 20 advances `mPage`, while a shorter
 * page ends paging. Clicking a row marks it read and opens a detail screen that depends on the
 * category.
 */
package com.drarilin.factory.fragment;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.MessageDetailsAdapter;
import com.drarilin.factory.model.MessageDetailsBean;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import my.function_library.HelperClass.HelperManager;

public class MessageDetailsFragment extends BaseFragment {
    private QMUITopBar topbar;
    SmartRefreshLayout srl_layout;
    private TextView tv_zwsj,tv_not;
    RecyclerView rv_content;
    private PublicPresenter mPublicPresenter;
    private MessageDetailsAdapter messageDetailsAdapter;
    /**
     * Category code, read once in init for the adapter, the title and each request, so changing it
     * after the view exists only affects later requests and clicks.
     */
    private String type = "10";
    /**
     * Next page to request; it moves forward only after a full page arrives, so a failed request
     * retries the same page.
     */
    private int mPage = 1;
    /**
     * Flattened rows of all loaded pages in page order; click positions are looked up here.
     */
    private LinkedList<MessageDetailsBean> mRows = new LinkedList<>();
    /**
     * Keyed by page number in ascending order, so re-fetching a page replaces its rows instead of
     * appending duplicates.
     */
    private Map<Integer, List<MessageDetailsBean>> mapDataBeanLists = new TreeMap<>();


    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message_details, null);
        init(view);
        return view;
    }

    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        srl_layout = view.findViewById(R.id.srl_layout);
        tv_zwsj = view.findViewById(R.id.tv_zwsj);
        tv_not = view.findViewById(R.id.tv_not);
        rv_content = view.findViewById(R.id.rv_content);
        initTopBar(view);
        messageDetailsAdapter = new MessageDetailsAdapter(getContext());
        messageDetailsAdapter.setType(type);
        messageDetailsAdapter.setVehicleClickListener(new MessageDetailsAdapter.VehicleClickListener() {
            @Override
            public void onClick(int position) {
                // Assumes the adapter's positions match the order of `mRows`, the list last passed
                // to setData.
                MessageDetailsBean messageDetailsBean = mRows.get(position);
                // Items with businessType "20" do nothing when clicked. Others are marked read;
                // types 30 and 40 open exception details, every other type opens replies with
                // type "2".
                if (!"20".equals(messageDetailsBean.businessType)){
                    mPublicPresenter.message_read(messageDetailsBean.messageId);
                    if ("30".equals(type)||"40".equals(type)){
                        ExceptionDetailsFragment exceptionDetailsFragment = new ExceptionDetailsFragment();
                        exceptionDetailsFragment.setData(messageDetailsBean.businessId);
                        startFragment(exceptionDetailsFragment);
                    }else {
                        ReplyAllFragment replyAllFragment = new ReplyAllFragment();
                        replyAllFragment.setId(messageDetailsBean.businessId);
                        replyAllFragment.setType("2");
                        startFragment(replyAllFragment);
                    }

                }

                //跳转页面
            }
        });
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(messageDetailsAdapter);

        // Must be assigned before autoRefresh below, which reaches refresh() and uses the
        // presenter; the click listener also reads it lazily.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);

        //下拉监听
        srl_layout.setOnRefreshListener(onRefreshListener);
        srl_layout.setEnableFooterFollowWhenLoadFinished(true);
        srl_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Page size "20" matches the full-page threshold in the success handler; `mPage`
                // already points to the next unloaded page.
                mPublicPresenter.message_page(type, mPage + "", "20");
            }
        });
        // Fires onRefreshListener, which calls refresh() for the first load.
        srl_layout.autoRefresh();// 自动刷新
    }

    @Override
    public void refresh() {
        // Re-enables load-more, which a short last page may have switched off. The map of old
        // pages is cleared only when page 1 actually arrives, so existing rows stay visible until
        // then.
        mPage = 1;
        srl_layout.setEnableLoadMore(true);
        mPublicPresenter.message_page(type, mPage + "", "20");
    }

    public void initTopBar(View view) {
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // Any other type leaves the title unset.
        switch (type) {
            case "10":
                topbar.setTitle("回复我的").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                break;
            case "20":
                topbar.setTitle("@我的").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                break;
            case "30":
                topbar.setTitle("异常提醒").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                break;
            case "40":
                topbar.setTitle("提到我的").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                break;
        }

    }

    /**
     * 下拉刷新监听
     */
    OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            // The list request only hides the empty-state text because the refresh header shows
            // progress. Other methods, such as message_read, show a loading dialog that the
            // default success and error branches close.
            switch (method) {
                case "/message/page":
                    tv_zwsj.setVisibility(View.GONE);
                    break;
                default:
                    showLoadingDialog();
                    break;
            }
        }

        @Override
        public void sucess(String method, String data) {
            switch (method) {
                case "/message/page":
                    // A null parse result is handled like a failure: animations stop as
                    // unsuccessful and the current rows stay.
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        final LinkedList<MessageDetailsBean> rows = HelperManager.getEntityHelper().toListEntity(json.getString("data"), new TypeReference<LinkedList<MessageDetailsBean>>() {
                        });
                        //记录网络请求中返回的Bean集合
                        if (mPage == 1)
                            mapDataBeanLists.clear();
                        // Example: pages 1 and 2 return 20 and 7 rows, so `mRows` is rebuilt to 27
                        // rows in page order.
                        mapDataBeanLists.put(mPage, rows);
                        mRows.clear();
                        for (Map.Entry<Integer, List<MessageDetailsBean>> entry : mapDataBeanLists.entrySet()) {
                            mRows.addAll(entry.getValue());
                        }
                        messageDetailsAdapter.setData(mRows);
                        messageDetailsAdapter.notifyDataSetChanged();
                        // Exactly 20 or more rows means more may follow, so `mPage` advances. With
                        // fewer, as in the 7-row page 2 example, `mPage` stays at 2, the no-more
                        // footer and `tv_not` show, and load-more is disabled until the next
                        // refresh.
                        if (rows.size() >= 20) {
                            mPage++;
                            stopRefreshAnimation(false, true);
                            tv_not.setVisibility(View.GONE);
                        } else {
                            stopRefreshAnimation(true, true);
                            tv_not.setVisibility(View.VISIBLE);
                            srl_layout.setEnableLoadMore(false);
                        }
                        // An empty total list overrides the branch above: the empty-state text
                        // shows and the no-more text hides.
                        if(mRows.size()==0){
                            tv_zwsj.setVisibility(View.VISIBLE);
                            tv_not.setVisibility(View.GONE);
                        }
                    } else {
                        stopRefreshAnimation(false, false);
                    }
                    break;
            default:
                dismissAllDialog();
                break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            switch (method) {
                case "/message/page":
                    // `mPage` is unchanged here, so the next load-more repeats the same page.
                    stopRefreshAnimation(false, false);
                    break;
                default:
                    dismissAllDialog();
                    break;
            }
        }
    };

    /**
     * `isLoadEnd` true marks no more data. Otherwise the no-more flag is cleared so the footer can
     * load again after a refresh, and load-more finishes with `isSuccess`.
     */
    public void stopRefreshAnimation(boolean isLoadEnd, boolean isSuccess) {
        //刷新完毕
        srl_layout.finishRefresh(isSuccess);
        if (isLoadEnd) {
            srl_layout.finishLoadMoreWithNoMoreData();
        } else {
            srl_layout.setNoMoreData(false);
            srl_layout.finishLoadMore(isSuccess);
        }
    }
}
