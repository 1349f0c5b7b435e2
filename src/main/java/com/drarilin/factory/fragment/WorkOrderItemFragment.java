/*
 * Lists the rows of one detail type for a work order inside a tab set up by the parent. setData
 * gives the type and keys; each mautoRefresh requests that type through the presenter 500 ms
 * later. The listener parses data.list, stores it under the current page in a TreeMap, rebuilds
 * mRows from all pages in page order and hands them, with the type, to the adapter. mPage is never
 * changed here, so each reply replaces the previous list.
 */
package com.drarilin.factory.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.WorkOrderItemAdapter;
import com.drarilin.factory.model.WorkOrderModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import my.function_library.HelperClass.HelperManager;

/**
 * @Description: 工单详情-选项
 */
public class WorkOrderItemFragment extends BaseFragment {

    private PublicPresenter mPublicPresenter;

    private WorkOrderItemAdapter workOrderItemAdapter;
    private LinkedList<WorkOrderModel> mRows = new LinkedList<>();
    /**
     * The TreeMap keeps page numbers ascending, so mRows follows page order however pages arrive,
     * e.g. page 2 stored before page 1 still lists page 1's rows first.
     */
    private Map<Integer, List<WorkOrderModel>> mapDataBeanLists = new TreeMap<>();
    private int mPage = 1;
    /**
     * Stays "10" when setData is not called.
     */
    private String type = "10";
    private String shopOrder = "";
    private String date = "";
    private String workShop = "";
    private String regionCode = "";
    private String shift = "";
    private String resourceCode = "";

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_work_order_item, null);
        init(view);
        return view;
    }

    SmartRefreshLayout srl_layout;
    private TextView tv_zwsj;
    RecyclerView rv_content;

    /**
     * Must run before mautoRefresh; the stored keys are read only when the delayed request fires.
     */
    public void setData(String type, String shopOrder, String date, String workShop, String regionCode, String shift, String resourceCode) {
        this.type = type;
        this.shopOrder = shopOrder;
        this.date = date;
        this.workShop = workShop;
        this.regionCode = regionCode;
        this.shift = shift;
        this.resourceCode = resourceCode;
    }

    public void init(View view) {
        srl_layout = view.findViewById(R.id.srl_layout);
        tv_zwsj = view.findViewById(R.id.tv_zwsj);
        rv_content = view.findViewById(R.id.rv_content);
        workOrderItemAdapter = new WorkOrderItemAdapter(getContext());
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(workOrderItemAdapter);
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        // Both gestures are off, so the layout starts no requests itself; loading comes only from
        // mautoRefresh.
        srl_layout.setEnableRefresh(false);
        srl_layout.setEnableLoadMore(false);
    }

    public void mautoRefresh() {
        // Every call posts a separate request after 500 ms, so quick repeated selections of this
        // tab send one request each.
        getMyHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPublicPresenter.machine_sodetail(shopOrder, type, date, workShop, regionCode, shift, resourceCode);
            }
        }, 500);
    }

    /**
     * isLoadEnd marks that no more data exists; otherwise the no-more flag is cleared and
     * load-more ends with isSuccess.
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

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String tag) {
            switch (tag) {
                case "/machine/soDetail":
                    // The empty-state text is hidden before each request, so it reappears only if
                    // the new result is empty.
                    tv_zwsj.setVisibility(View.GONE);
                    showLoadingDialog();
                    break;
                default:
                    showLoadingDialog();
                    break;
            }
        }

        @Override
        public void sucess(String tag, String result) {
            switch (tag) {
                case "/machine/soDetail":
                    dismissAllDialog();
                    JSONObject jsonObject = JsonResultUtils.parseJson(result);
                    if (jsonObject != null) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        LinkedList<WorkOrderModel> rows = HelperManager.getEntityHelper().toListEntity(jsonData.getString("list"), new TypeReference<LinkedList<WorkOrderModel>>() {
                        });
                        // A missing list becomes empty, so the page is still stored and the
                        // empty-state text can appear.
                        if (rows == null) {
                            rows = new LinkedList<>();
                        }
                        // Page 1 drops all stored pages so a reload replaces rather than appends
                        // to earlier rows.
                        if (mPage == 1) {
                            mapDataBeanLists.clear();
                        }
                        mapDataBeanLists.put(mPage, rows);
                        mRows.clear();
                        Iterator<Map.Entry<Integer, List<WorkOrderModel>>> it = mapDataBeanLists.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<Integer, List<WorkOrderModel>> entry =
                                    it.next();
                            mRows.addAll(entry.getValue());
                        }

                        if (mRows.size() == 0) {
                            tv_zwsj.setVisibility(View.VISIBLE);
                        }

                        workOrderItemAdapter.setType(type);
                        workOrderItemAdapter.setData(mRows);
                        workOrderItemAdapter.notifyDataSetChanged();

                        // Fewer than 20 rows is taken as the last page, e.g. 7 rows gives
                        // stopRefreshAnimation(true, true); 20 or more leaves load-more open.
                        if (rows.size() >= 20) {
                            stopRefreshAnimation(false, true);
                        } else {
                            stopRefreshAnimation(true, true);
                        }
                    } else {
                        // On a parse failure the old rows stay in the adapter.
                        stopRefreshAnimation(false, false);
                    }
                    break;
                default:
                    dismissAllDialog();
                    break;
            }

        }

        @Override
        public void error(String tag, Exception ex) {
            switch (tag) {
                case "/machine/soDetail":
                    // On failure the list and the empty-state text stay as they were before the
                    // request.
                    stopRefreshAnimation(false, false);
                    dismissAllDialog();
                    break;
                default:
                    dismissAllDialog();
                    break;
            }
        }
    };
}
