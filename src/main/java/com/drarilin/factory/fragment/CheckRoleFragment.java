/*
 * Shows one role's details. setData stores the role id, and init asks PublicPresenter for
 * /newRole/roleDetail. MyIBaseListener parses the reply into roleDetailModel and calls fillData.
 * fillData splits the role's authority list into two chip rows and a four-column grid, then gives
 * the user list, prefixed with "add" and "remove" entries, to a five-column grid. Tapping those
 * entries opens CheckRoleOperationFragment in add or remove mode, and the edit button opens
 * NewEditRoleFragment; a RESULT_OK from either triggers a fresh detail request. A delete request
 * is sent only when the user list holds no real users besides the two prefixed entries.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.CheckRoleOneAdapter;
import com.drarilin.factory.adapter.CheckRoleTwoAdapter;
import com.drarilin.factory.model.RoleDetailModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * Implements View.OnClickListener itself, so the two tab headers and the delete and edit buttons
 * share one onClick that dispatches by view id.
 */
public class CheckRoleFragment extends BaseFragment implements View.OnClickListener {
    private PublicPresenter mPublicPresenter;
    private QMUITopBar topbar;
    private TextView tv_roleCnname, tv_groupName, tv_authority, indicator_authority, tv_user, indicator_user, tv_delete, tv_edit;
    private LinearLayout ll_authority, ll_user, ll_tab, ll_tab2;
    /**
     * Selected tab: 1 shows the authority section (ll_tab) and any other value shows the user
     * section (ll_tab2); it starts at 1 and only onClick changes it.
     */
    private int tab_index = 1;
    private QMUIFloatLayout fl, fl2;
    private RecyclerView rv_content, rv_content2;

    private CheckRoleOneAdapter checkRoleOneAdapter;
    private CheckRoleTwoAdapter checkRoleTwoAdapter;
    /**
     * Both child screens use this one request code, so onFragmentResult cannot tell them apart and
     * reloads the detail after either returns RESULT_OK.
     */
    private static final int REQUESTCODE_CHECKROLEFRAGMENT = 1;
    private String roleId;
    /**
     * Last parsed detail reply, null until the first /newRole/roleDetail success, which is why
     * delete and edit do nothing before then; fillData inserts two placeholder entries into its
     * user list.
     */
    private RoleDetailModel roleDetailModel;

    /**
     * Must be called before the view is created, because init sends roleId with the first detail
     * request.
     */
    public void setData(String roleId) {
        this.roleId = roleId;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_check_role, null);
        init(view);
        return view;
    }


    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);

        // The presenter reports every request through MyIBaseListener, a field initialized when
        // the fragment is constructed and so already set here.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        tv_roleCnname = view.findViewById(R.id.tv_roleCnname);
        tv_groupName = view.findViewById(R.id.tv_groupName);
        tv_authority = view.findViewById(R.id.tv_authority);
        indicator_authority = view.findViewById(R.id.indicator_authority);
        tv_user = view.findViewById(R.id.tv_user);
        indicator_user = view.findViewById(R.id.indicator_user);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_edit = view.findViewById(R.id.tv_edit);
        ll_authority = view.findViewById(R.id.ll_authority);
        ll_user = view.findViewById(R.id.ll_user);
        ll_tab = view.findViewById(R.id.ll_tab);
        ll_tab2 = view.findViewById(R.id.ll_tab2);

        fl = view.findViewById(R.id.fl);
        fl2 = view.findViewById(R.id.fl2);
        rv_content = view.findViewById(R.id.rv_content);
        rv_content2 = view.findViewById(R.id.rv_content2);

        // Authorities of type 30 go into this four-column grid; the user grid below uses five
        // columns.
        rv_content.setLayoutManager(new GridLayoutManager(getContext(), 4));
        checkRoleOneAdapter = new CheckRoleOneAdapter(getContext());
        rv_content.setAdapter(checkRoleOneAdapter);

        rv_content2.setLayoutManager(new GridLayoutManager(getContext(), 5));
        checkRoleTwoAdapter = new CheckRoleTwoAdapter(getContext());
        rv_content2.setAdapter(checkRoleTwoAdapter);

        checkRoleTwoAdapter.setCheckRoleTwoClickListener(new CheckRoleTwoAdapter.CheckRoleTwoClickListener() {
            @Override
            public void onClick(String type) {
                // Adding starts from an empty selection in mode 0, while the removal branch passes
                // the role's current users so that only they can be picked.
                if (type.equals("add")) {
                    CheckRoleOperationFragment checkRoleOperationFragment = new CheckRoleOperationFragment();
                    checkRoleOperationFragment.setData(0, new ArrayList<RoleDetailModel.SysUserDTOListBean>(), roleId);
                    startFragmentForResult(checkRoleOperationFragment, REQUESTCODE_CHECKROLEFRAGMENT);
                } else {
                    // the first two entries are the "add" and "remove" placeholders
                    if (roleDetailModel.sysUserDTOList != null && roleDetailModel.sysUserDTOList.size() > 2) {
                        // The list is copied before the two placeholders are dropped, so
                        // roleDetailModel keeps them for the adapter still showing them; for
                        // example [add, remove, A, B] becomes [A, B] for the child screen.
                        List<RoleDetailModel.SysUserDTOListBean> listBeans = new ArrayList<>(roleDetailModel.sysUserDTOList);
                        listBeans.remove(0);
                        listBeans.remove(0);

                        CheckRoleOperationFragment checkRoleOperationFragment = new CheckRoleOperationFragment();
                        checkRoleOperationFragment.setData(1, listBeans, roleId);
                        startFragmentForResult(checkRoleOperationFragment, REQUESTCODE_CHECKROLEFRAGMENT);
                    } else {
                        // Reached when the list holds only the two placeholders, so no child
                        // screen is opened.
                        PublicDialogUtils.roleHintDialog(getContext(), "没有可移除的用户");
                    }
                }
            }
        });

        ll_authority.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_edit.setOnClickListener(this);

        initTopBar();
        // Sent only after every view and adapter exists, because its success path calls fillData,
        // which writes into them.
        mPublicPresenter.roleDetail(roleId);
    }

    private void initTopBar() {
        topbar.setTitle("查看角色").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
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
            // Each request shows a loading dialog, and both sucess and error dismiss it.
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();
            switch (method) {
                case "/newRole/roleDetail":
                    // parseJson returns null for a reply it rejects; the old model and views then
                    // stay as they were.
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        // Replaces the whole model, so the placeholders an earlier fillData
                        // inserted go away with the old object and are not duplicated on reload.
                        roleDetailModel = HelperManager.getEntityHelper().toEntity(json.getString("data"), RoleDetailModel.class);
                        fillData();
                    }
                    break;
                case "/newRole/deleteRole":
                    // A successful delete closes the screen without calling setFragmentResult.
                    popBackStack();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            // A failure only dismisses the dialog, with no message, and leaves the shown data as
            // it was.
            dismissAllDialog();
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_authority) {
            // Tapping the active tab again is ignored, so initTab runs only on a real switch.
            if (tab_index != 1) {
                tab_index = 1;
                initTab();
            }
        } else if (id == R.id.ll_user) {
            if (tab_index != 2) {
                tab_index = 2;
                initTab();
            }
        } else if (id == R.id.tv_delete) {
            if (roleDetailModel != null) {
                // More than two entries means at least one real user besides the placeholders, so
                // deletion is refused; with exactly the two placeholders deleteRole is sent.
                if (roleDetailModel.sysUserDTOList != null && roleDetailModel.sysUserDTOList.size() > 2) {
                    PublicDialogUtils.roleHintDialog(getContext(), "请移除该角色下所有用户后，\n再删除");
                } else {
                    mPublicPresenter.deleteRole(roleDetailModel.id);
                }
            }
        } else if (id == R.id.tv_edit) {
            if (roleDetailModel != null) {
                // Opened for a result, so a RESULT_OK from the editor triggers the same detail
                // reload as the user screens.
                NewEditRoleFragment newEditRoleFragment = new NewEditRoleFragment();
                newEditRoleFragment.setData(roleDetailModel.id, "", "");
                startFragmentForResult(newEditRoleFragment, REQUESTCODE_CHECKROLEFRAGMENT);
            }
        }
    }

    private void initTab() {
        // Both tabs are first reset to the unselected colour, normal weight and hidden indicator,
        // and both sections are hidden, so the branch below only has to style the chosen one.
        tv_authority.setTextColor(Color.parseColor("#FF26324E"));
        tv_authority.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        indicator_authority.setVisibility(View.INVISIBLE);

        tv_user.setTextColor(Color.parseColor("#FF26324E"));
        tv_user.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        indicator_user.setVisibility(View.INVISIBLE);

        ll_tab.setVisibility(View.GONE);
        ll_tab2.setVisibility(View.GONE);

        // A tab_index of 1 selects authorities; any other value falls through to the user tab.
        if (tab_index == 1) {
            tv_authority.setTextColor(Color.parseColor("#FFFFA029"));
            tv_authority.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            indicator_authority.setVisibility(View.VISIBLE);
            ll_tab.setVisibility(View.VISIBLE);
        } else {
            tv_user.setTextColor(Color.parseColor("#FFFFA029"));
            tv_user.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            indicator_user.setVisibility(View.VISIBLE);
            ll_tab2.setVisibility(View.VISIBLE);
        }
    }

    private void fillData() {
        if (roleDetailModel != null) {
            tv_roleCnname.setText(MyTextUtils.disposeString(roleDetailModel.roleCnname));
            tv_groupName.setText(MyTextUtils.disposeString(roleDetailModel.groupName));

            // The chip rows and the grid are cleared first so that a reload after a returned result
            // shows only the reloaded role's authorities.
            fl.removeAllViews();
            fl2.removeAllViews();
            checkRoleOneAdapter.setData(null);
            checkRoleOneAdapter.notifyDataSetChanged();

            if (roleDetailModel.authorityList != null && roleDetailModel.authorityList.size() > 0) {
                for (RoleDetailModel.AuthorityListBean bean : roleDetailModel.authorityList) {
                    // Entries are routed by type: 10 fills fl, 20 fills fl2 and 30 replaces the
                    // grid's data, while other types are ignored. If several type-30 entries
                    // arrive, the last one wins.
                    switch (bean.type) {
                        case 10:
                            addData(bean, fl);
                            break;
                        case 20:
                            addData(bean, fl2);
                            break;
                        case 30:
                            checkRoleOneAdapter.setData(bean.list);
                            checkRoleOneAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }

            // A null user list becomes an empty one, so the placeholders can still be inserted and
            // the grid shows just the add and remove cells.
            if (roleDetailModel.sysUserDTOList == null) {
                roleDetailModel.sysUserDTOList = new ArrayList<>();
            }

            // "remove" is inserted at index 0 first and "add" then goes in front of it, giving
            // [add, remove, users...]; the removal branch and the delete check both depend on
            // these two leading entries.
            RoleDetailModel.SysUserDTOListBean remove = new RoleDetailModel.SysUserDTOListBean();
            remove.type = "remove";
            roleDetailModel.sysUserDTOList.add(0, remove);

            RoleDetailModel.SysUserDTOListBean add = new RoleDetailModel.SysUserDTOListBean();
            add.type = "add";
            roleDetailModel.sysUserDTOList.add(0, add);

            checkRoleTwoAdapter.setData(roleDetailModel.sysUserDTOList);
            checkRoleTwoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates one chip per listBean into the given float layout showing only its name; the close
     * icon is hidden, so chips on this screen offer no removal.
     */
    private void addData(RoleDetailModel.AuthorityListBean bean, QMUIFloatLayout fl) {
        if (bean.list != null && bean.list.size() > 0) {
            for (RoleDetailModel.AuthorityListBean.ListBean listBean : bean.list) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_authority_item, null);
                TextView tv_name = view.findViewById(R.id.tv_name);
                ImageView iv_close = view.findViewById(R.id.iv_close);
                tv_name.setText(listBean.authorityCnname);
                iv_close.setVisibility(View.GONE);
                fl.addView(view);
            }
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        /**回调结果**/
        if (requestCode == REQUESTCODE_CHECKROLEFRAGMENT && resultCode == Activity.RESULT_OK) {
            mPublicPresenter.roleDetail(roleId);
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
