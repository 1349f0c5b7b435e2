/*
 * Builds a screen where the user picks a production factory, a basic start date, a production
 * scheduler, an MRP controller, an optional material and an order priority, then asks the server
 * for matching orders. Each list-backed row loads its choices lazily: the first click sends a
 * request through PublicPresenter, and the shared listener stores the returned list and clicks the
 * same row again, so the dialog opens on the filled list. The scheduler, MRP controller and
 * material lists depend on the factory and are dropped whenever a different factory is chosen. A
 * successful order query that returns orders opens SynchronizationOrderFragment with the factory
 * code and the order list.
 */
package com.drarilin.factory.fragment;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.model.MesOrderBodyModel;
import com.drarilin.factory.model.PlanFactoryModel;
import com.drarilin.factory.model.SynchronizationOrderModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * @desc 查询订单
 */
public class QueryOrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Views are looked up once in init and kept for the fragment's life. The text views also
     * record what is chosen, since the query reads the date and priority straight from their text.
     */
    private QMUITopBar topbar;
    private LinearLayout ll_factory;
    private LinearLayout ll_date;
    private LinearLayout ll_scheduler;
    private LinearLayout ll_mrp;
    private LinearLayout ll_material;
    private LinearLayout ll_priority;

    private TextView tv_factoryCode;
    private TextView tv_companyName;
    private TextView tv_date;
    private TextView tv_managerCode;
    private TextView tv_managerDesc;
    private TextView tv_mrp;
    private TextView tv_materielCode;
    private TextView tv_materielDesc;
    private TextView tv_priority;
    /**
     * Inflates the layout with no parent, so no container layout params are applied, then wires
     * the views and the presenter before handing the root view back.
     */
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_query_order, null);
        init(view);
        return view;
    }

    /**
     * Views must be found before listeners are attached. The presenter is built with
     * MyIBaseListener, which is already non-null here because field initializers run when the
     * fragment is constructed, before init is called.
     */
    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        ll_factory = view.findViewById(R.id.ll_factory);
        ll_date = view.findViewById(R.id.ll_date);
        ll_scheduler = view.findViewById(R.id.ll_scheduler);
        ll_mrp = view.findViewById(R.id.ll_mrp);
        ll_material = view.findViewById(R.id.ll_material);
        ll_priority = view.findViewById(R.id.ll_priority);

        tv_factoryCode = view.findViewById(R.id.tv_factoryCode);
        tv_companyName = view.findViewById(R.id.tv_companyName);
        tv_date = view.findViewById(R.id.tv_date);
        tv_managerCode = view.findViewById(R.id.tv_managerCode);
        tv_managerDesc = view.findViewById(R.id.tv_managerDesc);
        tv_mrp = view.findViewById(R.id.tv_mrp);
        tv_materielCode = view.findViewById(R.id.tv_materielCode);
        tv_materielDesc = view.findViewById(R.id.tv_materielDesc);
        tv_priority = view.findViewById(R.id.tv_priority);

        ll_factory.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        ll_scheduler.setOnClickListener(this);
        ll_mrp.setOnClickListener(this);
        ll_material.setOnClickListener(this);
        ll_priority.setOnClickListener(this);

        // The query button is not kept in a field; it only needs the shared click handler.
        view.findViewById(R.id.tv_query).setOnClickListener(this);
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        initTopBar();
    }
    /**
     * Adds a back button that pops this fragment off the back stack, and sets a bold title.
     */
    public void initTopBar() {
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        topbar.setTitle("查询订单").setTypeface(Typeface.DEFAULT, Typeface.BOLD);

    }

    /**
     * A null or empty list means the choices are not loaded yet; onClick then requests them
     * instead of opening a dialog.
     */
    private List<PlanFactoryModel> planFactoryModels;//可供选择的 生产工厂
    private PlanFactoryModel mPlanFactoryModel;//选中的 生产工厂

    private Date defaultDate;//基本开始时间

    /**
     * These lists and selections belong to the current factory. The factory picker nulls all of
     * them when a different factory code is chosen, which forces a reload for the new factory.
     */
    private List<PlanFactoryModel> managerModels;//可选的 生产调度员
    private PlanFactoryModel mManagerModel;//选中的 生产调度员

    private List<PlanFactoryModel> mrpModels;//可选的 MRP控制者
    private PlanFactoryModel mMrpModel;//选中的 MRP控制者

    private List<PlanFactoryModel> materialModels;//可供选择的物料
    private PlanFactoryModel mMaterialModel;//选中的 物料


    @Override
    public void onClick(View v) {
        // Every row and the query button route through this one switch on the view id.
        switch (v.getId()) {
            case R.id.ll_factory:
                // An empty list is treated the same as a missing one, so a factory list that came
                // back empty is requested again on the next click.
                if (planFactoryModels == null || planFactoryModels.size() == 0) {
                    mPublicPresenter.planEntry_getFactory();//生产工厂
                } else {
                    PublicDialogUtils.showFactoryDialog(getActivity(), planFactoryModels, "1", new PublicDialogUtils.OnPlanFactoryResultListener() {
                        @Override
                        public void result(PlanFactoryModel planFactoryModel) {
                            if (planFactoryModel != null) {
                                mPlanFactoryModel = planFactoryModel;
                                // Compares the new code with the code still shown, before the
                                // label is overwritten below. Example: with factory A and
                                // scheduler S chosen, picking factory B clears S, its labels and
                                // the cached lists, so the next scheduler click fetches B's
                                // schedulers. Picking A again keeps everything.
                                if (!tv_factoryCode.getText().toString().equals(mPlanFactoryModel.factoryCode)) {//选中的工厂和之前选的不一样
                                    managerModels = null;
                                    mrpModels = null;
                                    materialModels = null;
                                    mManagerModel = null;
                                    mMrpModel = null;
                                    mMaterialModel = null;

                                    tv_managerCode.setText("");
                                    tv_managerDesc.setText("");

                                    tv_mrp.setText("");

                                    tv_materielCode.setText("");
                                    tv_materielDesc.setText("");
                                }
                                tv_factoryCode.setText(MyTextUtils.disposeString(mPlanFactoryModel.factoryCode));//工厂代码
                                tv_companyName.setText(MyTextUtils.disposeString(mPlanFactoryModel.factoryName));//工厂描述
                            }
                        }
                    });
                }
                break;
            case R.id.ll_date:
                // Passing defaultDate reopens the picker at the last chosen date; it is null
                // before the first choice. The returned hour and minutes are not used: only the
                // date, formatted by dateToString, goes into tv_date, and that text is later sent
                // as startDate.
                PublicDialogUtils.showDateTimeDialog(getContext(), "请选择基本开始日期", defaultDate, false, new PublicDialogUtils.OnDateTimeResultListener() {
                    @Override
                    public void result(Date date, int hour, int minutes) {
                        defaultDate = date;
                        tv_date.setText(HelperManager.getFormatHelper().dateToString(date));
                    }
                });

                break;
            case R.id.ll_scheduler:
                // The scheduler, MRP controller and material requests all need a factory code, so
                // each of these rows shows an error until a factory is chosen.
                if (mPlanFactoryModel == null || mPlanFactoryModel.factoryCode == null) {
                    showErrorDialog("请先选择生产工厂");
                } else {
                    if (managerModels == null || managerModels.size() == 0) {
                        mPublicPresenter.planEntry_getProductionManager(mPlanFactoryModel.factoryCode);//生产调度员
                    } else {
                        PublicDialogUtils.showFactoryDialog(getActivity(), managerModels, "6", new PublicDialogUtils.OnPlanFactoryResultListener() {
                            @Override
                            public void result(PlanFactoryModel planFactoryModel) {
                                if (planFactoryModel != null) {
                                    mManagerModel = planFactoryModel;
                                    tv_managerCode.setText(MyTextUtils.disposeString(planFactoryModel.managerCode));//生产调度员代码
                                    tv_managerDesc.setText(MyTextUtils.disposeString(planFactoryModel.managerDesc));//生产调度员描述
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.ll_mrp:
                if (mPlanFactoryModel == null || mPlanFactoryModel.factoryCode == null) {
                    showErrorDialog("请先选择生产工厂");
                } else {
                    if (mrpModels == null || mrpModels.size() == 0) {
                        mPublicPresenter.planEntry_getMrpDominater(mPlanFactoryModel.factoryCode);//MRP控制者
                    } else {
                        PublicDialogUtils.showFactoryDialog(getActivity(), mrpModels, "3", new PublicDialogUtils.OnPlanFactoryResultListener() {
                            @Override
                            public void result(PlanFactoryModel planFactoryModel) {
                                if (planFactoryModel != null) {
                                    mMrpModel = planFactoryModel;
                                    tv_mrp.setText(MyTextUtils.disposeString(mMrpModel.dominaterCode) + "-" + MyTextUtils.disposeString(mMrpModel.dominaterName));//MRP控制者代码和名称
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.ll_material:
                if (mPlanFactoryModel == null || mPlanFactoryModel.factoryCode == null) {
                    showErrorDialog("请先选择生产工厂");
                } else {
                    if (materialModels == null || materialModels.size() == 0) {
                        mPublicPresenter.planEntry_getMaterial(mPlanFactoryModel.factoryCode);//物料号
                    } else {
                        // The previous material is cleared before the dialog opens, so if no
                        // material comes back the field stays empty. The query allows this, since
                        // material is optional there.
                        mMaterialModel = null;
                        tv_materielCode.setText("");
                        tv_materielDesc.setText("");
                        PublicDialogUtils.showFactoryDialog(getActivity(), materialModels, "2", new PublicDialogUtils.OnPlanFactoryResultListener() {
                            @Override
                            public void result(PlanFactoryModel planFactoryModel) {
                                if (planFactoryModel != null) {
                                    mMaterialModel = planFactoryModel;
                                    // The code is shown through removeZero, while the query sends
                                    // the stored materielCode unchanged.
                                    tv_materielCode.setText(MyTextUtils.removeZero(mMaterialModel.materielCode));//物料代码
                                    tv_materielDesc.setText(MyTextUtils.disposeString(mMaterialModel.materielDesc));//物料描述
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.ll_priority:
                PublicDialogUtils.priorityDialog(getContext(), new PublicDialogUtils.OnPriorityListener() {
                    @Override
                    public void result(String priority) {
                        tv_priority.setText(priority);//订单优先级
                    }
                });
                break;
            case R.id.tv_query:
                // Checks run in a fixed order and stop at the first gap: factory, date, scheduler,
                // MRP controller, priority. Material is not checked. Date and priority are tested
                // by empty label text, the others by the code in the stored model.
                if (mPlanFactoryModel == null || mPlanFactoryModel.factoryCode == null) {
                    showErrorDialog("请选择生产工厂");
                } else if ("".equals(tv_date.getText().toString())) {
                    showErrorDialog("请选择基本开始时间");
                } else if (mManagerModel == null || mManagerModel.managerCode == null) {
                    showErrorDialog("请选择生产调度员");
                } else if (mMrpModel == null || mMrpModel.dominaterCode == null) {
                    showErrorDialog("请选择MRP控制者");
                } else if ("".equals(tv_priority.getText().toString())) {
                    showErrorDialog("请选择优先级");
                } else {
                    queryMesOrder();//查询订单
                }
                break;
        }
    }

    private PublicPresenter mPublicPresenter;
    /**
     * Shared callback for every presenter request, dispatched on the request path passed as
     * method. before shows a loading dialog; sucess and error both close all dialogs first.
     */
    IBaseListener MyIBaseListener = new IBaseListener(){
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();
            switch (method) {
                case "/planEntry/getFactory"://生产工厂
                    // When parseJson returns null, nothing more happens here: the list keeps its
                    // old value and this code shows no message.
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        planFactoryModels = HelperManager.getEntityHelper().toListEntity(json.getString("data"), new TypeReference<LinkedList<PlanFactoryModel>>() {});
                        if (planFactoryModels == null || planFactoryModels.size() == 0) {
                            showErrorDialog("未找到生产工厂");
                        } else {
                            // callOnClick re-enters onClick for the factory row. Because the list
                            // is now non-empty, that second pass opens the picker instead of
                            // sending another request.
                            ll_factory.callOnClick();
                        }
                    }
                    break;
                case "/planEntry/getProductionManager":
                    JSONObject managerJson = JsonResultUtils.parseJson(data);
                    if (managerJson != null) {
                        // Same load-then-reopen step for the schedulers of the selected factory;
                        // an empty result shows an error and leaves the next click to request
                        // again.
                        managerModels = HelperManager.getEntityHelper().toListEntity(managerJson.getString("data"), new TypeReference<LinkedList<PlanFactoryModel>>() {});
                        if (managerModels == null || managerModels.size() == 0) {
                            showErrorDialog("未找到生产调度员");
                        } else {
                            ll_scheduler.callOnClick();
                        }
                    }
                    break;
                case "/planEntry/getMrpDominater":
                    JSONObject mrpJson = JsonResultUtils.parseJson(data);
                    if (mrpJson != null) {
                        // Same pattern for MRP controllers: the list is stored, then the MRP row
                        // is clicked again to open its picker.
                        mrpModels = HelperManager.getEntityHelper().toListEntity(mrpJson.getString("data"), new TypeReference<LinkedList<PlanFactoryModel>>() {});
                        if (mrpModels == null || mrpModels.size() == 0) {
                            showErrorDialog("未找到MRP控制者");
                        } else {
                            ll_mrp.callOnClick();
                        }

                    }
                    break;
                case "/planEntry/getMainMaterial":
                    JSONObject materialJson = JsonResultUtils.parseJson(data);
                    if (materialJson != null) {
                        // Stores the material list and clicks the material row again, which clears
                        // any earlier material and opens the picker.
                        materialModels = HelperManager.getEntityHelper().toListEntity(materialJson.getString("data"), new TypeReference<LinkedList<PlanFactoryModel>>() {});
                        if (materialModels == null || materialModels.size() == 0) {
                            showErrorDialog("未找到物料");
                        } else {
                            ll_material.callOnClick();
                        }

                    }
                    break;

                case "/planEntry/queryMesOrder":
                    JSONObject orderJson = JsonResultUtils.parseJson(data);
                    if (orderJson != null) {
                        // The response data is parsed into SynchronizationOrderModel entries; a
                        // null or empty result is reported as having no orders to synchronize.
                        LinkedList<SynchronizationOrderModel> orderModels = HelperManager.getEntityHelper().toListEntity(orderJson.getString("data"), new TypeReference<LinkedList<SynchronizationOrderModel>>() {});
                        if (orderModels == null || orderModels.size() <= 0) {
                            showErrorDialog("没有可同步的订单");
                        } else {
                            SynchronizationOrderFragment synchronizationOrderFragment = new SynchronizationOrderFragment();
                            // The factory code is read from the current selection when the
                            // response arrives, and the parsed orders are handed to the next
                            // screen together with it.
                            synchronizationOrderFragment.setData(mPlanFactoryModel.factoryCode, orderModels);
                            startFragment(synchronizationOrderFragment);
                        }
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            dismissAllDialog();
        }
    };

    /**
     * Called only after the checks in onClick pass, so the factory, scheduler and MRP models are
     * non-null here. Fills the request body from the selections, serializes it with the entity
     * helper and sends it; the reply arrives in MyIBaseListener under the queryMesOrder path.
     */
    private void queryMesOrder() {
        MesOrderBodyModel mesOrderBodyModel = new MesOrderBodyModel();
        mesOrderBodyModel.factoryCode = mPlanFactoryModel.factoryCode;//工厂代码
        mesOrderBodyModel.startDate = tv_date.getText().toString();//基本开始时间
        mesOrderBodyModel.managerCode = mManagerModel.managerCode;//生产调度员
        mesOrderBodyModel.dominaterCode = mMrpModel.dominaterCode;//MRP控制者
        mesOrderBodyModel.orderPriority = tv_priority.getText().toString();//优先级
        // With no material chosen, materielCode is left unset on the body, so the query runs
        // without a material filter.
        if (mMaterialModel != null && mMaterialModel.materielCode != null) {
            mesOrderBodyModel.materielCode = mMaterialModel.materielCode;//物料号
        }
        final String body = HelperManager.getEntityHelper().toString(mesOrderBodyModel);
        mPublicPresenter.planEntry_queryMesOrder(body);
    }

}
