/*
 * Gathers a factory, a main material and an MRP controller for a plan insertion, then opens
 * ChooseMaterialFragment with the factory and material codes. Each selection row works in two
 * steps: a tap with no cached list asks PublicPresenter for the data, and the presenter's success
 * callback stores the parsed list and calls the same row's click again, which now opens a
 * selection dialog. The material and MRP lists are fetched per factoryCode, so picking a different
 * factory clears them along with their selections and text. All presenter responses arrive through
 * the MyIBaseListener field, which routes them by request path.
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

public class PlanSingleFragment extends BaseFragment implements View.OnClickListener {

    /*UI控件*/
    private QMUITopBar topbar;
    private LinearLayout ll_factory,ll_material,ll_mrp;
    private TextView tv_factoryCode,tv_companyName,tv_materielCode,
            tv_materielDesc,tv_mrp;
    /*逻辑变量*/
    private PlanFactoryModel mPlanFactoryModel,mMaterialModel,mMrpModel;
    private PublicPresenter mPublicPresenter;
    /**
     * Cached option lists; null or empty means the next tap on the matching row fetches them from
     * the server.
     */
    private List<PlanFactoryModel> planFactoryModels,materialModels,mrpModels;


    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_plan_single, null);
        init(view);
        return view;
    }


    /**
     * 初始化方法
     * @param view
     */
    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        ll_factory = view.findViewById(R.id.ll_factory);
        ll_material = view.findViewById(R.id.ll_material);
        ll_mrp = view.findViewById(R.id.ll_mrp);
        tv_factoryCode = view.findViewById(R.id.tv_factoryCode);
        tv_companyName = view.findViewById(R.id.tv_companyName);
        tv_materielCode = view.findViewById(R.id.tv_materielCode);
        tv_materielDesc = view.findViewById(R.id.tv_materielDesc);
        tv_mrp = view.findViewById(R.id.tv_mrp);
        ll_factory.setOnClickListener(this);
        ll_material.setOnClickListener(this);
        ll_mrp.setOnClickListener(this);
        view.findViewById(R.id.tv_plan_query).setOnClickListener(this);
        // MyIBaseListener is a field initializer, so it is already set when onCreateView reaches
        // this line.
        mPublicPresenter = new PublicPresenter(this , getContext() , MyIBaseListener);
        initTopBar();
    }

    /**
     * 初始化标题栏
     */
    public void initTopBar() {
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topbar.setTitle("计划插单").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addRightImageButton(R.mipmap.img_plan_guanbi, 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack(MainFragment.class);
            }
        });
    }

    /**
     * Presenter回调
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            // A loading dialog covers each request and is closed in both sucess and error.
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();
            JSONObject json;
            // Routes by request path; a path not listed here only has its dialog dismissed.
            switch (method){
                case "/planEntry/getFactory" :
                    json = JsonResultUtils.parseJson(data);
                    // When parseJson returns null, nothing further happens and the cached list
                    // stays as it was.
                    if (json != null){
                        planFactoryModels = HelperManager.getEntityHelper().toListEntity(json.getString("data") , new TypeReference<LinkedList<PlanFactoryModel>>(){});
                        // An empty result shows an error and leaves the list empty, so the next
                        // tap requests again; a non-empty one re-enters onClick through
                        // callOnClick, which now finds the cache filled and opens the dialog
                        // without a second tap.
                        if (planFactoryModels == null || planFactoryModels.size() == 0){
                            showErrorDialog("未找到工厂");
                        } else ll_factory.callOnClick();
                    }
                    break;
                case "/planEntry/getMainMaterial" :
                    json = JsonResultUtils.parseJson(data);
                    if (json != null){
                        materialModels = HelperManager.getEntityHelper().toListEntity(json.getString("data") , new TypeReference<LinkedList<PlanFactoryModel>>(){});
                        if (materialModels == null || materialModels.size() == 0){
                            showErrorDialog("未找到物料");
                        } else ll_material.callOnClick();
                    }
                    break;
                case "/planEntry/getMrpDominater" :
                    json = JsonResultUtils.parseJson(data);
                    if (json != null){
                        mrpModels = HelperManager.getEntityHelper().toListEntity(json.getString("data") , new TypeReference<LinkedList<PlanFactoryModel>>(){});
                        if (mrpModels == null || mrpModels.size() == 0){
                            showErrorDialog("未找到MRP控制者");
                        } else ll_mrp.callOnClick();
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            // Failures only close the dialog; caches are untouched, so tapping the row retries.
            dismissAllDialog();
        }
    };

    /**
     * 按钮事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_factory) {
            if (planFactoryModels == null || planFactoryModels.size() == 0) {
                mPublicPresenter.planEntry_getFactory();
            } else {
                PublicDialogUtils.showFactoryDialog(getActivity(), planFactoryModels, "1", new PublicDialogUtils.OnPlanFactoryResultListener() {
                    @Override
                    public void result(PlanFactoryModel planFactoryModel) {
                        mPlanFactoryModel = planFactoryModel;
                        // Compares the shown code with the newly picked one; e.g. showing "1000"
                        // and picking "2000" clears the material and MRP lists, selections and
                        // labels, since they were loaded for the old factory, while picking "1000"
                        // again keeps them.
                        if (!tv_factoryCode.getText().toString().equals(mPlanFactoryModel.factoryCode)) {
                            materialModels = null;
                            mrpModels = null;
                            mMaterialModel = null;
                            mMrpModel = null;
                            tv_mrp.setText("");
                            tv_materielCode.setText("");
                            tv_materielDesc.setText("");
                        }
                        tv_factoryCode.setText(MyTextUtils.disposeString(mPlanFactoryModel.factoryCode));
                        tv_companyName.setText(MyTextUtils.disposeString(mPlanFactoryModel.factoryName));
                    }
                });
            }
        } else if (id == R.id.ll_material) {
            // Materials are fetched per factory, so a factory with a code must be chosen first.
            if (mPlanFactoryModel != null && mPlanFactoryModel.factoryCode != null) {
                if (materialModels == null || materialModels.size() == 0){
                    mPublicPresenter.planEntry_getMaterial(mPlanFactoryModel.factoryCode);
                } else {
                    PublicDialogUtils.showFactoryDialog(getActivity(), materialModels, "2", new PublicDialogUtils.OnPlanFactoryResultListener() {
                        @Override
                        public void result(PlanFactoryModel planFactoryModel) {
                            mMaterialModel = planFactoryModel;
                            // Only the displayed code goes through removeZero; mMaterialModel
                            // keeps the raw materielCode that is later passed on to
                            // ChooseMaterialFragment.
                            tv_materielCode.setText(MyTextUtils.removeZero(mMaterialModel.materielCode));
                            tv_materielDesc.setText(MyTextUtils.disposeString(mMaterialModel.materielDesc));
                        }
                    });
                }
            } else showErrorDialog("请先选择工厂");
        } else if (id == R.id.ll_mrp) {
            // MRP controllers are likewise fetched per factory and need a chosen factory code.
            if (mPlanFactoryModel != null && mPlanFactoryModel.factoryCode != null) {
                if (mrpModels == null || mrpModels.size() == 0){
                    mPublicPresenter.planEntry_getMrpDominater(mPlanFactoryModel.factoryCode);
                } else {
                    PublicDialogUtils.showFactoryDialog(getActivity(), mrpModels, "3", new PublicDialogUtils.OnPlanFactoryResultListener() {
                        @Override
                        public void result(PlanFactoryModel planFactoryModel) {
                            mMrpModel = planFactoryModel;
                            // Shows the controller as code and name joined by a hyphen, e.g.
                            // "A01-Name".
                            tv_mrp.setText(MyTextUtils.disposeString(mMrpModel.dominaterCode) +  "-" + MyTextUtils.disposeString(mMrpModel.dominaterName));
                        }
                    });
                }
            } else showErrorDialog("请先选择工厂");
        } else if (id == R.id.tv_plan_query) {
            // The query needs a factory and a material; the MRP controller selection is not
            // checked or passed on.
            if (mPlanFactoryModel != null && mPlanFactoryModel.factoryCode != null) {
                if (mMaterialModel != null && mMaterialModel.materielCode != null) {
                    ChooseMaterialFragment chooseMaterialFragment = new ChooseMaterialFragment();
                    // Passes the raw factory and material codes, with an empty string as the third
                    // argument.
                    chooseMaterialFragment.setData(mPlanFactoryModel.factoryCode , mMaterialModel.materielCode , "");
                    startFragment(chooseMaterialFragment);
                } else showErrorDialog("请选择物料");
            } else showErrorDialog("请选择工厂");
        }
    }

}
