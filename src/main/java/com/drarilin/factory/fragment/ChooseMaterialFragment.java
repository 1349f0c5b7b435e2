/*
 * Shows the materials that match a factory code and a material code, and lets the user pick one to
 * start order allocation. setData must run before the view is created, because init reads both
 * codes once to decide whether to ask PublicPresenter for the list. The presenter reports back
 * through MyIBaseListener. Its before callback shows a loading dialog and hides the empty-state
 * layout, and its success callback parses the response and either fills the adapter or shows the
 * empty state. Tapping a row opens OrderAllocationFragment with that material, but only if the
 * material has a managerCode.
 */
package com.drarilin.factory.fragment;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.ChooseMaterialAdapter;
import com.drarilin.factory.model.AllMaterialModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

public class ChooseMaterialFragment extends BaseFragment {
    /**
     * Null until the first successful response, and replaced by each later one.
     */
    private List<AllMaterialModel> allMaterialModels;
    private ChooseMaterialAdapter chooseMaterialAdapter;
    private String factoryCode;
    private String materielCode;
    private PublicPresenter mPublicPresenter;
    private String dominaterCode;
    /**
     * Empty-state layout: hidden before every request and shown only when the parsed list is null
     * or has no items.
     */
    private LinearLayout ll_zwsj;

    /**
     * Call this before the fragment's view is created; init checks the codes only once, so values
     * set afterwards never trigger a request.
     */
    public void setData(String factoryCode, String materielCode, String dominaterCode) {
        this.factoryCode = factoryCode;//工厂id
        this.materielCode = materielCode;
        this.dominaterCode = dominaterCode;

    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_choose_material, null);
        init(view);
        return view;
    }

    private QMUITopBar topbar;

    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        ll_zwsj = view.findViewById(R.id.ll_zwsj);
        initTopBar();
        chooseMaterialAdapter = new ChooseMaterialAdapter();
        rv_content = view.findViewById(R.id.rv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every request sent through this presenter reports back through MyIBaseListener, which
        // updates this fragment's list.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        chooseMaterialAdapter.setChooseMaterialClickListener(new ChooseMaterialAdapter.ChooseMaterialClickListener() {
            @Override
            public void onClick(AllMaterialModel allMaterialModel) {
                if (allMaterialModel != null) {
                    // A material without a managerCode cannot continue: an error dialog is shown
                    // and no fragment is opened.
                    if (TextUtils.isEmpty(allMaterialModel.managerCode)) {
                        showErrorDialog("该物料没有生产调度员\n无法创建订单");
                    } else {
                        OrderAllocationFragment orderAllocationFragment = new OrderAllocationFragment();
                        orderAllocationFragment.setData(allMaterialModel);
                        startFragment(orderAllocationFragment);
                    }
                }
            }
        });
        rv_content.setAdapter(chooseMaterialAdapter);

        // The factory code is checked first, so if both codes are empty only the factory error
        // appears; in either error case no request is sent and the list stays empty.
        if (TextUtils.isEmpty(factoryCode)) {
            showErrorDialog("工厂不能为空");
        } else if (TextUtils.isEmpty(materielCode)) {
            showErrorDialog("物料不能为空");
        } else {
            mPublicPresenter.planEntry_getAllMaterial(factoryCode, materielCode);
        }
    }

    public void initTopBar() {
        topbar.setBackgroundAlpha(1);
        //显示左边的返回按钮
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        //显示顶部中间的标题
        topbar.setTitle("选择物料").setTypeface(Typeface.DEFAULT, Typeface.BOLD); //加粗显示
        //显示右边的图片按钮
        topbar.addRightImageButton(R.mipmap.img_plan_guanbi, 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops back to MainFragment and leaves the whole flow, while the left button pops
                // only this fragment.
                popBackStack(MainFragment.class);
            }
        });

    }


    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
            ll_zwsj.setVisibility(View.GONE);
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();
            // Only the getAllMaterial path is handled; responses for any other method string just
            // close the dialog.
            switch (method) {
                case "/planEntry/getAllMaterial":
                    JSONObject json = JsonResultUtils.parseJson(data);
                    // If parseJson returns null, neither the list nor the empty-state layout
                    // changes, so the screen stays blank.
                    if (json != null) {
                        // The response's "data" field is converted into a LinkedList of
                        // AllMaterialModel by the entity helper.
                        allMaterialModels = HelperManager.getEntityHelper().toListEntity(json.getString("data"), new TypeReference<LinkedList<AllMaterialModel>>() {
                        });
                        if (allMaterialModels == null || allMaterialModels.size() == 0) {
                            ll_zwsj.setVisibility(View.VISIBLE);
                        } else {
                            chooseMaterialAdapter.setData(allMaterialModels);
                            // The adapter only receives a new list reference, so the RecyclerView
                            // must be told to rebind its rows.
                            chooseMaterialAdapter.notifyDataSetChanged();

                        }
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            // Only the loading dialog is closed; the empty-state layout stays hidden, as before
            // set it.
            dismissAllDialog();
        }
    };
    private RecyclerView rv_content;
}
