package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.WorkbenchEditRoleAdapter;
import com.drarilin.factory.model.ChangeRoleBody;
import com.drarilin.factory.model.NewEditRoleModel;
import com.drarilin.factory.model.RoleGroupModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * 新增/编辑角色：角色名称、所属角色组、权限（10、20 两类标签，工作台权限宫格），保存后返回 RESULT_OK。
 */
public class NewEditRoleFragment extends BaseFragment implements View.OnClickListener {
    private PublicPresenter mPublicPresenter;
    private QMUITopBar topbar;
    private EditText et_roleCnname;
    private TextView tv_groupName, tv_submit;
    private LinearLayout ll_group, ll_authority_one, ll_authority_two;
    private QMUIFloatLayout fl, fl2;
    private RecyclerView rv_content;
    private WorkbenchEditRoleAdapter workbenchEditRoleAdapter;
    /**
     * Checked workbench authorities shown in the grid, followed by the "添加" tile.
     */
    private List<NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean> workbenchList = new ArrayList<>();

    private static final int REQUESTCODE_AUTHORITY_ONE = 1;
    private static final int REQUESTCODE_AUTHORITY_TWO = 2;
    private static final int REQUESTCODE_AUTHORITY_WORKBENCH = 3;

    /**
     * Empty for a new role.
     */
    private String roleId = "";
    private String groupName = "";
    private String groupId = "";
    private NewEditRoleModel newEditRoleModel;

    /**
     * Edit: (roleId, "", ""); new role in a group: ("", groupName, groupId). Call before the view
     * is created.
     */
    public void setData(String roleId, String groupName, String groupId) {
        this.roleId = roleId;
        this.groupName = groupName;
        this.groupId = groupId;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_neweditrole, null);
        init(view);
        return view;
    }

    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        et_roleCnname = view.findViewById(R.id.et_roleCnname);
        tv_groupName = view.findViewById(R.id.tv_groupName);
        tv_submit = view.findViewById(R.id.tv_submit);
        ll_group = view.findViewById(R.id.ll_group);
        ll_authority_one = view.findViewById(R.id.ll_authority_one);
        ll_authority_two = view.findViewById(R.id.ll_authority_two);
        fl = view.findViewById(R.id.fl);
        fl2 = view.findViewById(R.id.fl2);
        rv_content = view.findViewById(R.id.rv_content);

        initTopBar();
        tv_groupName.setText(MyTextUtils.disposeString(groupName));

        workbenchEditRoleAdapter = new WorkbenchEditRoleAdapter(getContext());
        rv_content.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_content.setNestedScrollingEnabled(false);
        rv_content.setAdapter(workbenchEditRoleAdapter);
        workbenchEditRoleAdapter.setWorkbenchEditRoleClickListener(new WorkbenchEditRoleAdapter.WorkbenchEditRoleClickListener() {
            @Override
            public void onClick(int position, String id) {
                if (newEditRoleModel == null) return;
                NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean item = workbenchList.get(position);
                if (!TextUtils.isEmpty(item.state)) {
                    // The trailing add tile.
                    openAuthorityTwo();
                } else {
                    // An authority tile: its close icon removes it from the role.
                    setWorkbenchChecked(id, 0);
                    fillAuthority();
                }
            }
        });

        ll_group.setOnClickListener(this);
        ll_authority_one.setOnClickListener(this);
        ll_authority_two.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        // An empty id loads the blank template with every authority unchecked.
        mPublicPresenter.toEditRole(roleId);
    }

    private void initTopBar() {
        topbar.setTitle(TextUtils.isEmpty(roleId) ? "新增角色" : "编辑角色").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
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
                case "/newRole/toEditRole":
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        newEditRoleModel = HelperManager.getEntityHelper().toEntity(json.getString("data"), NewEditRoleModel.class);
                        if (newEditRoleModel != null) {
                            if (newEditRoleModel.authorityList == null) {
                                newEditRoleModel.authorityList = new ArrayList<>();
                            }
                            if (newEditRoleModel.appWorkBenchList == null) {
                                newEditRoleModel.appWorkBenchList = new ArrayList<>();
                            }
                            // Editing takes name and group from the role; a new role keeps the
                            // group it was opened for.
                            if (!TextUtils.isEmpty(newEditRoleModel.groupId)) {
                                groupId = newEditRoleModel.groupId;
                                groupName = newEditRoleModel.groupName;
                            }
                            et_roleCnname.setText(MyTextUtils.disposeStringEmpty(newEditRoleModel.roleCnname));
                            et_roleCnname.setSelection(et_roleCnname.getText().length());
                            tv_groupName.setText(MyTextUtils.disposeString(groupName));
                            fillAuthority();
                        }
                    }
                    break;
                case "/newRole/getRoleGroup":
                    JSONObject groupJson = JsonResultUtils.parseJson(data);
                    if (groupJson != null) {
                        List<RoleGroupModel> roleGroupModels = HelperManager.getEntityHelper().toListEntity(groupJson.getString("data"),
                                new TypeReference<LinkedList<RoleGroupModel>>() {
                                });
                        if (roleGroupModels == null || roleGroupModels.size() == 0) {
                            PublicDialogUtils.roleHintDialog(getContext(), "暂无角色组，请先新增角色组");
                        } else {
                            PublicDialogUtils.roleGroupDialog(getContext(), roleGroupModels, new PublicDialogUtils.OnRoleGroupListener() {
                                @Override
                                public void result(RoleGroupModel roleGroupModel) {
                                    groupId = roleGroupModel.id;
                                    groupName = roleGroupModel.groupCnname;
                                    tv_groupName.setText(MyTextUtils.disposeString(groupName));
                                }
                            });
                        }
                    }
                    break;
                case "/newRole/changeRole":
                    JSONObject saveJson = JsonResultUtils.parseJson(data);
                    if (saveJson != null) {
                        setFragmentResult(Activity.RESULT_OK, new Intent());
                        popBackStack();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            dismissAllDialog();
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_group) {
            mPublicPresenter.getRoleGroup("");
        } else if (id == R.id.ll_authority_one) {
            openAuthorityOne(10, REQUESTCODE_AUTHORITY_ONE);
        } else if (id == R.id.ll_authority_two) {
            openAuthorityOne(20, REQUESTCODE_AUTHORITY_TWO);
        } else if (id == R.id.tv_submit) {
            save();
        }
    }

    private void openAuthorityOne(int type, int requestCode) {
        if (newEditRoleModel == null) return;
        AddAuthorityOneFragment addAuthorityOneFragment = new AddAuthorityOneFragment();
        addAuthorityOneFragment.setData(type, newEditRoleModel);
        startFragmentForResult(addAuthorityOneFragment, requestCode);
    }

    private void openAuthorityTwo() {
        if (newEditRoleModel == null) return;
        AddAuthorityTwoFragment addAuthorityTwoFragment = new AddAuthorityTwoFragment();
        addAuthorityTwoFragment.setData(newEditRoleModel);
        startFragmentForResult(addAuthorityTwoFragment, REQUESTCODE_AUTHORITY_WORKBENCH);
    }

    private void save() {
        if (newEditRoleModel == null) return;
        String roleCnname = et_roleCnname.getText().toString().trim();
        if (TextUtils.isEmpty(roleCnname)) {
            PublicDialogUtils.roleHintDialog(getContext(), "请输入角色名称");
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            PublicDialogUtils.roleHintDialog(getContext(), "请选择角色组");
            return;
        }
        ChangeRoleBody changeRoleBody = new ChangeRoleBody();
        // A new role goes without an id.
        if (!TextUtils.isEmpty(roleId)) {
            changeRoleBody.id = roleId;
        }
        changeRoleBody.roleCnname = roleCnname;
        changeRoleBody.groupId = groupId;
        changeRoleBody.groupName = groupName;
        changeRoleBody.authorityIdList = new ArrayList<>();
        for (NewEditRoleModel.AuthorityListBean bean : newEditRoleModel.authorityList) {
            if (bean.list != null) {
                for (NewEditRoleModel.AuthorityListBean.ListBean listBean : bean.list) {
                    if (listBean.checked == 1 && !changeRoleBody.authorityIdList.contains(listBean.id)) {
                        changeRoleBody.authorityIdList.add(listBean.id);
                    }
                }
            }
        }
        for (NewEditRoleModel.AppWorkBenchListBean workBench : newEditRoleModel.appWorkBenchList) {
            if (workBench.sysAuthorityList != null) {
                for (NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean authority : workBench.sysAuthorityList) {
                    if (authority.checked == 1 && !changeRoleBody.authorityIdList.contains(authority.id)) {
                        changeRoleBody.authorityIdList.add(authority.id);
                    }
                }
            }
        }
        mPublicPresenter.changeRole(HelperManager.getEntityHelper().toString(changeRoleBody));
    }

    /**
     * Redraws the type-10 and type-20 chips and the workbench grid from the model.
     */
    private void fillAuthority() {
        fl.removeAllViews();
        fl2.removeAllViews();
        for (NewEditRoleModel.AuthorityListBean bean : newEditRoleModel.authorityList) {
            if (bean.type == 10) {
                addData(bean, fl);
            } else if (bean.type == 20) {
                addData(bean, fl2);
            }
        }

        workbenchList.clear();
        for (NewEditRoleModel.AppWorkBenchListBean workBench : newEditRoleModel.appWorkBenchList) {
            if (workBench.sysAuthorityList != null) {
                for (NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean authority : workBench.sysAuthorityList) {
                    if (authority.checked == 1) {
                        authority.authorityIcon = workBench.picUrl;
                        workbenchList.add(authority);
                    }
                }
            }
        }
        // A non-empty state draws the add tile.
        NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean add = new NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean();
        add.state = "add";
        workbenchList.add(add);
        workbenchEditRoleAdapter.setData(workbenchList);
        workbenchEditRoleAdapter.notifyDataSetChanged();
    }

    /**
     * One chip per checked authority; its close icon removes it from the role.
     */
    private void addData(NewEditRoleModel.AuthorityListBean bean, QMUIFloatLayout floatLayout) {
        if (bean.list != null && bean.list.size() > 0) {
            for (final NewEditRoleModel.AuthorityListBean.ListBean listBean : bean.list) {
                if (listBean.checked != 1) continue;
                View view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_authority_item, null);
                TextView tv_name = view.findViewById(R.id.tv_name);
                ImageView iv_close = view.findViewById(R.id.iv_close);
                tv_name.setText(listBean.authorityCnname);
                iv_close.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAuthorityChecked(listBean.id, 0);
                        fillAuthority();
                    }
                });
                floatLayout.addView(view);
            }
        }
    }

    private void setAuthorityChecked(String id, int checked) {
        for (NewEditRoleModel.AuthorityListBean bean : newEditRoleModel.authorityList) {
            if (bean.list != null) {
                for (NewEditRoleModel.AuthorityListBean.ListBean listBean : bean.list) {
                    if (id != null && id.equals(listBean.id)) {
                        listBean.checked = checked;
                    }
                }
            }
        }
    }

    private void setWorkbenchChecked(String id, int checked) {
        for (NewEditRoleModel.AppWorkBenchListBean workBench : newEditRoleModel.appWorkBenchList) {
            if (workBench.sysAuthorityList != null) {
                for (NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean authority : workBench.sysAuthorityList) {
                    if (id != null && id.equals(authority.id)) {
                        authority.checked = checked;
                    }
                }
            }
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        /**回调结果：权限子页面返回编辑后的副本**/
        if (resultCode == Activity.RESULT_OK && data != null
                && (requestCode == REQUESTCODE_AUTHORITY_ONE || requestCode == REQUESTCODE_AUTHORITY_TWO
                || requestCode == REQUESTCODE_AUTHORITY_WORKBENCH)) {
            NewEditRoleModel model = (NewEditRoleModel) data.getSerializableExtra("newEditRoleModel");
            if (model != null) {
                newEditRoleModel = model;
                if (newEditRoleModel.authorityList == null) {
                    newEditRoleModel.authorityList = new ArrayList<>();
                }
                if (newEditRoleModel.appWorkBenchList == null) {
                    newEditRoleModel.appWorkBenchList = new ArrayList<>();
                }
                fillAuthority();
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
