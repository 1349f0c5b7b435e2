/*
 * Lets the user pick orders from a list handed in by the caller and send the chosen order codes,
 * with the factory code, as an MES sync request. setData must run before the view is built, since
 * init fills the adapter from orderModels. Row taps and the check-all row both flip the check flag
 * on the model objects themselves and keep the header icon in step. Submit collects the checked
 * codes into a SynMesBodyModel. The reply arrives in MyIBaseListener, which shows the server
 * message and leaves the screen.
 */
package com.drarilin.factory.fragment;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.SynchronizationOrderAdapter;
import com.drarilin.factory.model.SynMesBodyModel;
import com.drarilin.factory.model.SynchronizationOrderModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.LinkedList;

import my.function_library.HelperClass.HelperManager;

public class SynchronizationOrderFragment extends BaseFragment implements View.OnClickListener {
    private QMUITopBar topbar;

    private ImageView iv_check_all;
    /**
     * Mirrors the header icon; it is also the value all_refresh copies into every row.
     */
    private boolean check_all = false;
    private RecyclerView rv_content;
    private SynchronizationOrderAdapter orderAdapter;
    /**
     * Holds the list object the caller passed in, not a copy, so check flags set here change the
     * caller's models too.
     */
    private LinkedList<SynchronizationOrderModel> orderModels;
    private String factoryCode;
    private PublicPresenter mPublicPresenter;

    public void setData(String factoryCode, LinkedList<SynchronizationOrderModel> orderModels) {
        this.factoryCode = factoryCode;
        this.orderModels = orderModels;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_synchronization_order, null);
        init(view);
        return view;
    }

    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        iv_check_all = view.findViewById(R.id.iv_check_all);
        rv_content = view.findViewById(R.id.rv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        orderAdapter = new SynchronizationOrderAdapter();
        orderAdapter.setSynchronizationOrderClickListener(new SynchronizationOrderAdapter.SynchronizationOrderClickListener() {
            @Override
            public void onClick(int postion, SynchronizationOrderModel synchronizationOrderModel) {
                // Flips this row's flag, then recomputes the header state before redrawing only
                // this row.
                if (synchronizationOrderModel.check) {
                    synchronizationOrderModel.check = false;
                } else {
                    synchronizationOrderModel.check = true;
                }
                orderModels.set(postion, synchronizationOrderModel);
                item_refresh();
                orderAdapter.setData(orderModels);
                orderAdapter.notifyItemChanged(postion);
            }
        });
        rv_content.setAdapter(orderAdapter);

        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        view.findViewById(R.id.ll_check_all).setOnClickListener(this);

        mPublicPresenter = new PublicPresenter(SynchronizationOrderFragment.this, getContext(), MyIBaseListener);

        initTopBar();
        // A null or empty list leaves the adapter with an empty ArrayList instead of null.
        if (orderModels != null && orderModels.size() > 0) {
            orderAdapter.setData(orderModels);
        } else {
            orderAdapter.setData(new ArrayList<SynchronizationOrderModel>());
        }
        orderAdapter.notifyDataSetChanged();
    }

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();

            switch (method) {
                case "/planEntry/synMes":                       // 同步订单到MES
                    JSONObject codeJson = JsonResultUtils.parseJson(data);
                    // On success the server's codeMessage is shown and the screen is popped; if
                    // parsing gives null, the user stays here with the selection intact.
                    if (codeJson != null) {
                        String message=codeJson.getString("codeMessage");
                        showSuccessDialog(message);
                        popBackStack();
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            dismissAllDialog();
        }
    };

    public void initTopBar() {
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the soft keyboard before leaving.
                        HelperManager.getInputMethodHelper().hideInputMethod(getActivity());
                        popBackStack();
                    }
                });
        topbar.setTitle("同步订单到MES").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_all:
                // Toggles the header flag and icon, then forces every row to match it.
                if (check_all) {
                    check_all = false;
                    iv_check_all.setImageResource(R.mipmap.img_order_uncheck);
                } else {
                    check_all = true;
                    iv_check_all.setImageResource(R.mipmap.img_order_check);
                }
                all_refresh();
                break;
            case R.id.tv_submit:
                synMes();
                break;
        }
    }

    private void all_refresh() {
        // With no orders, only the icon changes.
        if (orderModels != null && orderModels.size() > 0) {
            for (SynchronizationOrderModel orderModel : orderModels) {
                orderModel.check = check_all;
            }
            orderAdapter.setData(orderModels);
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts the checked rows and moves the header only at the extremes. For example, with 3
     * orders and 2 checked, checking the third gives 3 and sets check_all to true. Unchecking one
     * then gives 2, neither branch runs, and the header keeps its checked icon. This is only
     * reached from a row tap, so orderModels is non-empty here.
     */
    private void item_refresh() {
        int checkedCount = 0;
        for (SynchronizationOrderModel orderModel : orderModels) {
            if (orderModel.check) {
                checkedCount += 1;
            }
        }
        if(checkedCount==0){
            check_all=false;
            iv_check_all.setImageResource(R.mipmap.img_order_uncheck);
        }
        if(checkedCount==orderModels.size()){
            check_all=true;
            iv_check_all.setImageResource(R.mipmap.img_order_check);
        }
    }

    /**
     * Gives two distinct errors: no orders at all, or orders present but none checked. For
     * example, 4 orders with 2 checked sends a body holding factoryCode and those 2 orderCodes in
     * list order.
     */
    private void synMes() {
        if (orderModels != null && orderModels.size() > 0) {
            SynMesBodyModel synMesBodyModel = new SynMesBodyModel();
            synMesBodyModel.factoryCode = factoryCode;
            synMesBodyModel.orderCodes = new ArrayList<>();
            for (SynchronizationOrderModel orderModel : orderModels) {
                if (orderModel.check) {
                    synMesBodyModel.orderCodes.add(orderModel.orderCode);
                }
            }
            if (synMesBodyModel.orderCodes.size() > 0) {
                mPublicPresenter.planEntry_synMes(HelperManager.getEntityHelper().toString(synMesBodyModel));
            } else {
                showErrorDialog("请选择要同步的订单");
            }
        } else {
            showErrorDialog("没有可同步的订单");
        }
    }
}
