/*
 * Drives an order-configuration screen that shows a material's codes, lets the user pick a work
 * center, a mold and a production dispatcher, and then opens CreateOrderFragment with the chosen
 * codes. setData must be called before the view is created, because init copies the model's codes
 * into fields and labels only at that moment. Each picker row loads its option list lazily. The
 * first tap sends a presenter request, and the success callback caches the list and calls the
 * row's click again; later taps open a selection dialog from the cached list. The chosen codes
 * live in the String fields, which the next button checks and forwards.
 */
package com.drarilin.factory.fragment;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.model.AllMaterialModel;
import com.drarilin.factory.model.PlanFactoryModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * 订单配置
 */
public class OrderAllocationFragment extends BaseFragment implements View.OnClickListener {
    private QMUITopBar topbar;
    private TextView tv_factoryCode;
    private TextView tv_materielCode;
    private TextView tv_dominaterCode;
    private TextView tv_workCenterCode;
    private TextView tv_workCenterDesc;
    private TextView tv_bom;
    private TextView tv_moldDesc;
    private TextView tv_managerCode;
    private TextView tv_managerDesc;
    private LinearLayout ll_mould;
    private LinearLayout ll_factory_center;
    private LinearLayout ll_scheduler;

    /**
     * Source record passed in through setData and read only once, in init; when it is null, the
     * codes stay null and every label keeps its layout default.
     */
    private AllMaterialModel allMaterialModel;
    private PublicPresenter mPublicPresenter;
    /**
     * Codes handed to CreateOrderFragment. workCenterCode, managerCode and machineCode are
     * overwritten by dialog choices, while factoryCode and materielCode also key the lookup
     * requests.
     */
    private String factoryCode;
    private String materielCode;
    private String dominaterCode;
    private String workCenterCode;
    private String machineCode;
    private String managerCode;//生产调度员

    /**
     * Cached option lists filled by the success callback; while a list is null or empty, the next
     * tap on its row sends a fresh request instead of showing a dialog.
     */
    private List<PlanFactoryModel> planFactoryModels;
    private List<PlanFactoryModel> moldModels;
    private List<PlanFactoryModel> managerModels;//调度员

    /**
     * Must run before onCreateView, since init is the only place the model is read.
     */
    public void setData(AllMaterialModel allMaterialModel) {
        this.allMaterialModel = allMaterialModel;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_allocation, null);
        init(view);
        return view;
    }

    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        tv_factoryCode = view.findViewById(R.id.tv_factoryCode);
        tv_materielCode = view.findViewById(R.id.tv_materielCode);
        tv_dominaterCode = view.findViewById(R.id.tv_dominaterCode);
        tv_workCenterCode = view.findViewById(R.id.tv_workCenterCode);
        tv_workCenterDesc = view.findViewById(R.id.tv_workCenterDesc);
        tv_bom = view.findViewById(R.id.tv_bom);
        tv_moldDesc = view.findViewById(R.id.tv_moldDesc);
        tv_managerCode = view.findViewById(R.id.tv_managerCode);
        tv_managerDesc = view.findViewById(R.id.tv_managerDesc);
        ll_factory_center = view.findViewById(R.id.ll_factory_center);
        ll_factory_center.setOnClickListener(this);
        ll_mould = view.findViewById(R.id.ll_mould);
        ll_mould.setOnClickListener(this);
        ll_scheduler = view.findViewById(R.id.ll_scheduler);
        ll_scheduler.setOnClickListener(this);
        view.findViewById(R.id.tv_next).setOnClickListener(this);
        // MyIBaseListener is a field initializer, so it is already set when the presenter is built
        // here; every request reports its before, success and error steps through it.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);

        initTopBar();


        // Without a model, workCenterCode and managerCode stay null, so the next button rejects
        // the form until both are picked from dialogs.
        if (allMaterialModel != null) {
            //公司代码
            factoryCode = allMaterialModel.factoryCode;
            //物料编码
            materielCode = allMaterialModel.materielCode;
            //主导选型代码
            dominaterCode = allMaterialModel.dominaterCode;
            //班组代码
            workCenterCode = allMaterialModel.workCenterCode;
            //生产调度员 managerCode
            managerCode = allMaterialModel.managerCode;
            //公司代码
            tv_factoryCode.setText(factoryCode);
            //物料编码
            tv_materielCode.setText(MyTextUtils.removeZero(materielCode));
            //主导选型代码
            tv_dominaterCode.setText(dominaterCode);
            //班组代码  workCenterCode
            tv_workCenterCode.setText(MyTextUtils.disposeString(allMaterialModel.workCenterCode));
            //分厂  workCenterText
            tv_workCenterDesc.setText(MyTextUtils.disposeString(allMaterialModel.workCenterText));
            //生产调度员 managerCode
            tv_managerCode.setText(MyTextUtils.disposeString(allMaterialModel.managerCode));
            //生产调度员 managerDesc
            tv_managerDesc.setText(MyTextUtils.disposeString(allMaterialModel.managerText));
            //是否需要模具
            if (allMaterialModel.moldExist == 1) {
                // The mold row is shown only when moldExist equals 1; otherwise it keeps the
                // visibility from the layout, and machineCode stays null unless a mold is chosen.
                ll_mould.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Back pops one level, while the right close button pops all the way back to MainFragment.
     */
    public void initTopBar() {
        topbar.setBackgroundAlpha(1);

        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        topbar.setTitle("订单配置").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addRightImageButton(R.mipmap.img_plan_guanbi, 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack(MainFragment.class);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // All three rows follow one pattern: an empty cache triggers the request, and its success
        // handler refills the cache and clicks this row again, so the dialog opens without a
        // second user tap.
        if (id == R.id.ll_factory_center) {//根据公司代码/工厂 查询当前公司下的次工厂 获取工作中心信息
            if (planFactoryModels == null || planFactoryModels.size() == 0) {
                //查询分厂
                mPublicPresenter.planEntry_getWorkCenter(factoryCode);
            } else {
                // Each row passes its own mode string ("5", "4", "6") unchanged to
                // PublicDialogUtils; a null result leaves the current selection and labels
                // untouched.
                PublicDialogUtils.showFactoryDialog(getActivity(), planFactoryModels, "5", new PublicDialogUtils.OnPlanFactoryResultListener() {
                    @Override
                    public void result(PlanFactoryModel planFactoryModel) {
                        if (planFactoryModel != null) {
                            //班组名称
                            workCenterCode = planFactoryModel.workCenterCode;
                            tv_workCenterCode.setText(MyTextUtils.disposeString(planFactoryModel.workCenterCode));
                            tv_workCenterDesc.setText(MyTextUtils.disposeString(planFactoryModel.workCenterDesc));
                        }
                    }
                });
            }

        } else if (id == R.id.ll_mould) {
            if (moldModels == null || moldModels.size() == 0) {
                mPublicPresenter.planEntry_getMold(factoryCode, materielCode);
            } else {
                PublicDialogUtils.showFactoryDialog(getActivity(), moldModels, "4", new PublicDialogUtils.OnPlanFactoryResultListener() {
                    @Override
                    public void result(PlanFactoryModel planFactoryModel) {
                        if (planFactoryModel != null) {
                            //Bom
                            machineCode = planFactoryModel.machineCode;
                            // The BOM label joins the machine code, after removeZero, with the
                            // suit count in parentheses; a machine code shown as M1 with suitCount
                            // 2 gives M1(2).
                            tv_bom.setText(MyTextUtils.removeZero(planFactoryModel.machineCode) + "(" + MyTextUtils.disposeString(planFactoryModel.suitCount) + ")");
                            tv_moldDesc.setText(MyTextUtils.disposeString(planFactoryModel.moldDesc));
                        }
                    }
                });
            }

        } else if (id == R.id.ll_scheduler) {
            if (managerModels == null || managerModels.size() == 0) {
                mPublicPresenter.planEntry_getProductionManager(factoryCode);
            } else {
                PublicDialogUtils.showFactoryDialog(getActivity(), managerModels, "6", new PublicDialogUtils.OnPlanFactoryResultListener() {
                    @Override
                    public void result(PlanFactoryModel planFactoryModel) {
                        if (planFactoryModel != null) {
                            //人员代码
                            managerCode = planFactoryModel.managerCode;
                            tv_managerCode.setText(MyTextUtils.disposeString(planFactoryModel.managerCode));
                            tv_managerDesc.setText(MyTextUtils.disposeString(planFactoryModel.managerDesc));
                        }
                    }
                });
            }

        } else if (id == R.id.tv_next) {
            // Only work center and dispatcher are required, checked in that order, so with both
            // missing only the work-center message appears; machineCode may still be null when
            // passed on.
            if (TextUtils.isEmpty(workCenterCode)) {
                showErrorDialog("请选择工作中心");
            } else if (TextUtils.isEmpty(managerCode)) {
                showErrorDialog("生产调度员不能为空");
            } else {
                CreateOrderFragment createOrderFragment = new CreateOrderFragment();
                createOrderFragment.setData(factoryCode, materielCode, dominaterCode
                        , workCenterCode, managerCode, machineCode);
                startFragment(createOrderFragment);
            }

        }
    }

    /**
     * Shared callback for every presenter request: it shows a loading dialog before the call,
     * dismisses all dialogs on success or error, and routes success by the request path.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, final String data) {
            dismissAllDialog();
            switch (method) {
                case "/planEntry/getWorkCenter":
                    // When parseJson returns null the cache keeps its old value and nothing more
                    // is shown; otherwise the list is read from the data key of the parsed object.
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        planFactoryModels = HelperManager.getEntityHelper().toListEntity(json.getString("data")
                                , new TypeReference<LinkedList<PlanFactoryModel>>() {
                                });
                        if (planFactoryModels == null || planFactoryModels.size() == 0) {
                            showErrorDialog("未找到工作中心");
                        } else {
                            // callOnClick re-enters onClick with the freshly filled cache, so the
                            // dialog opens at once. An empty result shows an error and leaves the
                            // cache empty, so the next tap requests again.
                            ll_factory_center.callOnClick();
                        }
                    }
                    break;
                // Mold lookup is keyed by both factory and material code; the result is handled
                // like the work-center case.
                case "/planEntry/getMold":
                    JSONObject moldJson = JsonResultUtils.parseJson(data);
                    if (moldJson != null) {
                        moldModels = HelperManager.getEntityHelper().toListEntity(moldJson.getString("data")
                                , new TypeReference<LinkedList<PlanFactoryModel>>() {
                                });
                        if (moldModels == null || moldModels.size() == 0) {
                            showErrorDialog("未找到模具");
                        } else {
                            ll_mould.callOnClick();
                        }
                    }
                    break;
                case "/planEntry/getProductionManager":
                    JSONObject managerJson = JsonResultUtils.parseJson(data);
                    if (managerJson != null) {
                        managerModels = HelperManager.getEntityHelper().toListEntity(managerJson.getString("data")
                                , new TypeReference<LinkedList<PlanFactoryModel>>() {
                                });
                        if (managerModels == null || managerModels.size() == 0) {
                            showErrorDialog("未找到生产调度员");
                        } else {
                            ll_scheduler.callOnClick();
                        }
                    }
                    break;
            }

        }

        // Errors only close the dialogs and leave the caches unchanged, so the user retries by
        // tapping the row again.
        @Override
        public void error(String method, Exception error) {
            dismissAllDialog();
        }
    };

}
