package com.drarilin.factory.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.MachineDetailsAdapter;
import com.drarilin.factory.model.MachineDetailsModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedList;

import my.function_library.HelperClass.HelperManager;

/**
 * @Description: 机台详情-选项（10 工单信息，20 异常信息，40 线边信息）
 */
public class MachineWorkFragment extends BaseFragment {

    private PublicPresenter mPublicPresenter;

    private MachineDetailsAdapter machineDetailsAdapter;
    private LinkedList<MachineDetailsModel> mRows = new LinkedList<>();
    /**
     * Detail type sent with each request and passed to the adapter. The setters must run before the
     * view is created, because init builds the adapter from cp_status and jj_status.
     */
    private String type = "10";
    private String id = "";
    private String date = "";
    private String regionCode = "";
    private String shift = "";
    private String workShop = "";
    private String cp_status = "";
    private String jj_status = "";

    SmartRefreshLayout srl_layout;
    private TextView tv_zwsj;
    RecyclerView rv_content;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_machinework, null);
        init(view);
        return view;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public void setWorkShop(String workShop) {
        this.workShop = workShop;
    }

    public void setCp_status(String cp_status) {
        this.cp_status = cp_status;
    }

    public void setJj_status(String jj_status) {
        this.jj_status = jj_status;
    }

    public void init(View view) {
        srl_layout = view.findViewById(R.id.srl_layout);
        tv_zwsj = view.findViewById(R.id.tv_zwsj);
        rv_content = view.findViewById(R.id.rv_content);
        machineDetailsAdapter = new MachineDetailsAdapter(cp_status, jj_status);
        machineDetailsAdapter.setType(type);
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(machineDetailsAdapter);
        // Only work-order rows (type 10) report clicks: they open the work order of this machine
        // with the same filters.
        machineDetailsAdapter.setVehicleClickListener(new MachineDetailsAdapter.VehicleClickListener() {
            @Override
            public void onClick(int position) {
                if (position < 0 || position >= mRows.size()) {
                    return;
                }
                MachineDetailsModel row = mRows.get(position);
                WorkOrderDetailsFragment workOrderDetailsFragment = new WorkOrderDetailsFragment();
                workOrderDetailsFragment.setData(TextUtils.isEmpty(row.shopOrder) ? row.jobNumber : row.shopOrder,
                        date, workShop, regionCode, shift, id, cp_status, jj_status);
                startFragment(workOrderDetailsFragment);
            }
        });
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        // Pull-to-refresh and load-more are both off, so data is loaded only through mautoRefresh.
        srl_layout.setEnableRefresh(false);
        srl_layout.setEnableLoadMore(false);
    }

    /**
     * Sends the request 500 ms after the call, on the fragment's handler. Every tab selection
     * calls this, so each one reloads the list from the server.
     */
    public void mautoRefresh() {
        getMyHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPublicPresenter.machine_detail(id, type, regionCode, date, shift, workShop);
            }
        }, 500);
    }

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String tag) {
            switch (tag) {
                case "/machine/detail":
                    // The empty-list notice is hidden for every new request and shown again only
                    // if the reply has no rows.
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
                case "/machine/detail":
                    dismissAllDialog();
                    JSONObject jsonObject = JsonResultUtils.parseJson(result);
                    if (jsonObject != null) {
                        LinkedList<MachineDetailsModel> rows = HelperManager.getEntityHelper().toListEntity(jsonObject.getString("data"), new TypeReference<LinkedList<MachineDetailsModel>>() {
                        });
                        mRows.clear();
                        if (rows != null) {
                            mRows.addAll(rows);
                        }
                        if (mRows.size() == 0) {
                            tv_zwsj.setVisibility(View.VISIBLE);
                        }
                        machineDetailsAdapter.setType(type);
                        machineDetailsAdapter.setData(mRows);
                        machineDetailsAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    dismissAllDialog();
                    break;
            }
        }

        @Override
        public void error(String tag, Exception ex) {
            dismissAllDialog();
        }
    };
}
