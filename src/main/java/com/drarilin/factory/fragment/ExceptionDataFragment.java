/*
 * Shows one paged list of abnormal-reminder records in a RecyclerView with pull-to-refresh and
 * load-more. Refresh and load-more both send the current filters, the page number mPage and a page
 * size of "20" through PublicPresenter. MyIBaseListener gets the reply: it stores each page's rows
 * in a TreeMap keyed by page number, rebuilds mRows in page order and hands it to the adapter.
 * mPage moves forward only when a full page of 20 rows arrives; a shorter page turns load-more
 * off. Tapping a row opens ExceptionDetailsFragment for a result, and an OK result reloads from
 * page 1.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.ExceptionAdapter;
import com.drarilin.factory.adapter.MachineDetailsAdapter;
import com.drarilin.factory.model.ExceptionModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import my.function_library.HelperClass.HelperManager;

public class ExceptionDataFragment extends BaseFragment {
    RecyclerView rv_content;
    SmartRefreshLayout srl_layout;
    private LinearLayout ll_zwsj;
    private TextView tv_not;
    private LinearLayout ll_search;
    private EditText et_search;
    private PublicPresenter mPublicPresenter;

    private ExceptionAdapter exceptionAdapter;
    /**
     * Starts at 1 and becomes 2 after the first parsed list reply; mautoRefresh checks it to
     * choose between the animated autoRefresh and calling the refresh listener directly.
     */
    private int loadState = 1;
    /**
     * Read by init for the adapter and by every list request, so it must be set before the view is
     * created for the adapter to get it.
     */
    private String type = "";
    private String abnormalType;
    private String sortType;
    private String relatedMe = "0";

    // data
    private int mPage = 1;
    /**
     * Flattened rows of all loaded pages; it is the same list given to the adapter, so a click
     * position indexes it directly.
     */
    private LinkedList<ExceptionModel> mRows = new LinkedList<>();
    /**
     * TreeMap keys iterate in ascending page order, and a page fetched again replaces its old
     * entry rather than adding duplicate rows.
     */
    private Map<Integer, List<ExceptionModel>> mapDataBeanLists = new TreeMap<Integer, List<ExceptionModel>>();

    private String searchContent = "";
    private final int Result_ExceptionDetailsFragment = 1;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only stores the filters; the caller must start a refresh for them to take effect.
     */
    public void setData(String abnormalType, String sortType, String relatedMe, String searchContent) {
        this.abnormalType = abnormalType;
        this.sortType = sortType;
        this.relatedMe = relatedMe;
        this.searchContent = searchContent;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_exception_data, null);
        init(view);
        return view;
    }

    public void init(View view) {
        ll_zwsj = view.findViewById(R.id.ll_zwsj);
        srl_layout = view.findViewById(R.id.srl_layout);
        tv_not = view.findViewById(R.id.tv_not);
        rv_content = view.findViewById(R.id.rv_content);
        ll_search = view.findViewById(R.id.ll_search);
        et_search = view.findViewById(R.id.et_search);
        exceptionAdapter = new ExceptionAdapter();
        exceptionAdapter.setType(type);

        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(exceptionAdapter);

        // Replies to presenter calls come back to MyIBaseListener, which tells them apart by the
        // method path string.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);

        srl_layout.setOnRefreshListener(onRefreshListener);
        srl_layout.setEnableFooterFollowWhenLoadFinished(true);
        srl_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Uses the mPage that the last full reply already advanced; e.g. after page 1
                // returned 20 rows, this requests page "2".
                mPublicPresenter.abnormalreminder_reminder(type, searchContent, mPage + "", "20", abnormalType, sortType, relatedMe);
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperManager.getInputMethodHelper().showInputMethod(et_search, getActivity());
            }
        });

        exceptionAdapter.setVehicleClickListener(new MachineDetailsAdapter.VehicleClickListener() {
            @Override
            public void onClick(int position) {
                // position comes from the adapter, whose data is mRows, so both indexes refer to
                // the same row.
                ExceptionModel exceptionModel = mRows.get(position);
                ExceptionDetailsFragment exceptionDetailsFragment = new ExceptionDetailsFragment();
                exceptionDetailsFragment.setData(exceptionModel.id);

                // The request code is matched in onFragmentResult to reload after the details page
                // closes.
                startFragmentForResult(exceptionDetailsFragment, Result_ExceptionDetailsFragment);
            }
        });
    }

    OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    };

    @Override
    public void refresh() {
        // Resetting to 1 makes the reply handler clear every stored page; load-more is turned back
        // on because a short page may have turned it off.
        mPage = 1;
        srl_layout.setEnableLoadMore(true);
        mPublicPresenter.abnormalreminder_reminder(type, searchContent, mPage + "", "20", abnormalType, sortType, relatedMe);
    }

    public void mautoRefresh() {
        // Before any successful reply autoRefresh runs the header animation; afterwards the
        // refresh is started directly without it.
        if (loadState == 1) {
            srl_layout.autoRefresh();
        } else {
            onRefreshListener.onRefresh(srl_layout);
        }

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with this fragment's request code reloads; any other result leaves the
        // list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Result_ExceptionDetailsFragment:
                    onRefreshListener.onRefresh(srl_layout);
                    break;
            }
        }
    }

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            // For the list request the empty view is hidden and the refresh header is the only
            // progress shown; other requests get the loading dialog.
            switch (method) {
                case "/abnormalReminder/reminder":
                    ll_zwsj.setVisibility(View.GONE);
                    break;
                default:
                    showLoadingDialog();
                    break;
            }
        }

        @Override
        public void sucess(String method, String data) {
            switch (method) {
                case "/abnormalReminder/reminder":
                    JSONObject json = JsonResultUtils.parseJson(data);
                    // When parsing yields null, the animations stop as failed and the list, mPage
                    // and stored pages stay unchanged.
                    if (null != json) {
                        loadState = 2;
                        // This assignment holds only if the entity helper returns a LinkedList for this
                        // TypeReference.
                        LinkedList<ExceptionModel> rows = HelperManager.getEntityHelper().toListEntity(json.getString("data"), new TypeReference<LinkedList<ExceptionModel>>() {
                        });
                        // A reply for page 1 discards earlier pages, so a refresh cannot leave
                        // stale rows from later pages behind.
                        if (mPage == 1) {
                            mapDataBeanLists.clear();
                        }
                        mapDataBeanLists.put(mPage, rows);
                        // mRows is rebuilt from the whole map on every reply, so the adapter
                        // always gets the full list in page order.
                        mRows.clear();
                        Iterator<Map.Entry<Integer, List<ExceptionModel>>> iterator = mapDataBeanLists.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, List<ExceptionModel>> entry = iterator.next();
                            List<ExceptionModel> value = entry.getValue();
                            mRows.addAll(value);
                        }

                        exceptionAdapter.setData(mRows);
                        exceptionAdapter.notifyDataSetChanged();

                        // A full page means more may follow: 20 rows move mPage from 1 to 2 and
                        // keep load-more on; 7 rows leave mPage alone, show the no-more-data
                        // footer and tv_not, and turn load-more off.
                        if (rows.size() >= 20) {
                            mPage++;
                            stopRefreshAnimation(false, true);
                            tv_not.setVisibility(View.GONE);
                        } else {
                            stopRefreshAnimation(true, true);
                            tv_not.setVisibility(View.VISIBLE);
                            srl_layout.setEnableLoadMore(false);
                        }

                        // An empty result shows the empty view and hides the tv_not that the
                        // short-page branch has just shown.
                        if (mRows.size() == 0) {
                            ll_zwsj.setVisibility(View.VISIBLE);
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
                case "/abnormalReminder/reminder":
                    // mPage and the stored pages are left untouched, so the next load-more asks
                    // for the same page again.
                    stopRefreshAnimation(false, false);
                    break;
                default:
                    dismissAllDialog();
                    break;
            }

        }
    };

    /**
     * 停止刷新动画
     *
     * @param isLoadEnd 是否加载完
     * @param isSuccess 是否成功
     */
    public void stopRefreshAnimation(boolean isLoadEnd, boolean isSuccess) {
        // Finishes both header and footer; unless the end has been reached, the no-more-data flag
        // is cleared so a later load-more can run.
        srl_layout.finishRefresh(isSuccess);
        if (isLoadEnd) {
            srl_layout.finishLoadMoreWithNoMoreData();
        } else {
            srl_layout.setNoMoreData(false);
            srl_layout.finishLoadMore(isSuccess);
        }
    }
}
