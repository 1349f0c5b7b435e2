/*
 * Shows either the list of role groups or, when opened for one group, the roles inside it, and
 * lets the user add, open, edit or delete entries. The mode comes from setData, which must be
 * called before the view is built because init reads type to pick the visible header views and
 * initRv picks the adapter. Every onResume asks PublicPresenter for fresh data. All server replies
 * come back through MyIBaseListener, which fills the matching adapter or, after a change or
 * delete, requests the list again. Tapping a group opens a new instance of this fragment in role
 * mode for that group.
 */
package com.drarilin.factory.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.RoleAdapter;
import com.drarilin.factory.adapter.RoleGropAdapter;
import com.drarilin.factory.model.ChangeRoleGroupBody;
import com.drarilin.factory.model.RoleGroupModel;
import com.drarilin.factory.model.RoleModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

public class RoleModeFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private RecyclerView rv_content;
    private RoleGropAdapter roleGropAdapter;
    private List<RoleGroupModel> roleGroupModels;

    private RoleAdapter roleAdapter;
    private List<RoleModel> roleModels;

    private QMUITopBar topbar;       // 标题栏
    private LinearLayout ll_search;
    private TextView line_top;
    private ImageView iv_add;
    private LinearLayout ll_zwsj;
    private List<String> mMenuData = new ArrayList<>();

    /**
     * 0 lists role groups and 1 lists the roles of one group; init, onResume and initRv test for
     * 1, while the add button in onClick tests for 0.
     */
    private int type = 0;
    private String title;
    private String groupId;

    /**
     * Must be called before the fragment's view is built; title becomes the top bar text, and
     * groupId is the group whose roles are loaded, searched and added to in mode 1.
     */
    public void setData(int type, String title, String groupId) {
        this.type = type;
        this.title = title;
        this.groupId = groupId;
    }

    /**
     * Created in initRv, so it exists only after onCreateView has run; onResume relies on that
     * order.
     */
    private PublicPresenter mPublicPresenter;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_role_mode, null);
        init(view);
        return view;
    }

    public void init(View view) {
        context = getContext();

        topbar = view.findViewById(R.id.topbar);
        ll_search = view.findViewById(R.id.ll_search);
        line_top = view.findViewById(R.id.line_top);
        iv_add = view.findViewById(R.id.iv_add);
        ll_zwsj = view.findViewById(R.id.ll_zwsj);
        rv_content = view.findViewById(R.id.rv_content);

        // All header extras and the empty-state view start hidden; mode 1 shows the search row,
        // divider and top bar again, and ll_zwsj only appears once a load returns no rows.
        topbar.setVisibility(View.GONE);
        ll_search.setVisibility(View.GONE);
        line_top.setVisibility(View.GONE);
        ll_zwsj.setVisibility(View.GONE);

        // Listeners are attached in both modes, though the search row can only be tapped in mode
        // 1, where it is visible.
        ll_search.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        if (type == 1) {
            ll_search.setVisibility(View.VISIBLE);
            line_top.setVisibility(View.VISIBLE);
            topbar.setVisibility(View.VISIBLE);
            initTopBar();
        }
        initRv();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so coming back from the edit, detail or search screens shows
        // current data; group lists are requested with an empty argument.
        if (type == 1) {
            mPublicPresenter.getRole(groupId);
        } else {
            mPublicPresenter.getRoleGroup("");
        }
        super.onResume();
    }

    private void initTopBar() {
        // Only called in mode 1, where title holds the group name passed in through setData.
        topbar.setTitle(title).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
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
            // The loading dialog opened in before is closed first, whatever the method turns out
            // to be.
            dismissAllDialog();

            switch (method) {
                case "/newRole/getRoleGroup":                       // 获取角色组
                    // If parsing gives null, the list and empty-state views are left as they were.
                    // Otherwise a missing or empty data array hides the list and shows the
                    // empty-state view, and a non-empty one replaces the adapter's rows.
                    JSONObject groupJson = JsonResultUtils.parseJson(data);
                    if (groupJson != null) {
                        roleGroupModels = HelperManager.getEntityHelper().toListEntity(groupJson.getString("data"),
                                new TypeReference<LinkedList<RoleGroupModel>>() {
                                });
                        if (roleGroupModels == null || roleGroupModels.size() <= 0) {
                            rv_content.setVisibility(View.GONE);
                            ll_zwsj.setVisibility(View.VISIBLE);
                        } else {
                            rv_content.setVisibility(View.VISIBLE);
                            ll_zwsj.setVisibility(View.GONE);
                            roleGropAdapter.setData(roleGroupModels);
                            roleGropAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case "/newRole/getRole":
                    // Same handling as the group case, but for the roles of the current group,
                    // feeding roleAdapter.
                    JSONObject roleJson = JsonResultUtils.parseJson(data);
                    if (roleJson != null) {
                        roleModels = HelperManager.getEntityHelper().toListEntity(roleJson.getString("data"),
                                new TypeReference<LinkedList<RoleModel>>() {
                                });
                        if (roleModels == null || roleModels.size() <= 0) {
                            rv_content.setVisibility(View.GONE);
                            ll_zwsj.setVisibility(View.VISIBLE);
                        } else {
                            rv_content.setVisibility(View.VISIBLE);
                            ll_zwsj.setVisibility(View.GONE);
                            roleAdapter.setData(roleModels);
                            roleAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                // These writes return no list, so the affected list is fetched again to show the
                // change.
                case "/newRole/changeRoleGroup":                            // 新增或修改角色组
                case "/newRole/deleteRoleGroup":                            // 删除角色组
                    mPublicPresenter.getRoleGroup("");
                    break;
                case "/newRole/deleteRole":                          // 删除角色
                    mPublicPresenter.getRole(groupId);
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            // Failures only close the dialog; the list keeps its previous contents.
            dismissAllDialog();
        }
    };

    private void initRv() {
        // The presenter is given this fragment and the listener, so the reply to every request it
        // sends is routed to MyIBaseListener.
        mPublicPresenter = new PublicPresenter(RoleModeFragment.this, getContext(), MyIBaseListener);
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        roleGropAdapter = new RoleGropAdapter();
        roleAdapter = new RoleAdapter();
        // Opening a group pushes a new instance in mode 1, with groupCnname as its title and the
        // group's id as groupId.
        roleGropAdapter.setRoleGropClickListener(new RoleGropAdapter.RoleGropClickListener() {
            @Override
            public void onClick(RoleGroupModel roleGroupModel) {
                RoleModeFragment roleModeFragment = new RoleModeFragment();
                roleModeFragment.setData(1, roleGroupModel.groupCnname, roleGroupModel.id);
                startFragment(roleModeFragment);
            }
        });
        roleGropAdapter.setRoleGropLongClickListener(new RoleGropAdapter.RoleGropLongClickListener() {
            @Override
            public void onClick(RoleGroupModel roleGroupModel, View imageView) {
                // mMenuData is shared by both long-press menus and is rebuilt here each time. The
                // item handler matches on the text at the tapped index, so the list must stay
                // unchanged while the popup is open.
                mMenuData.clear();
                mMenuData.add("编辑");
                mMenuData.add("删除");

                ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.simple_list_item, mMenuData);
                final QMUIListPopup listPopup = new QMUIListPopup(context, QMUIPopup.DIRECTION_NONE, adapter);
                listPopup.create(QMUIDisplayHelper.dp2px(context, 100), QMUIDisplayHelper.dp2px(context, 200), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (mMenuData.get(i).equals("编辑")) {
                            changeRoleGroup(roleGroupModel.id, roleGroupModel.groupCnname);
                        } else if (mMenuData.get(i).equals("删除")) {
                            // A group that still holds roles is not deleted; a hint asks the user
                            // to remove its roles first. Deletion is requested only when roleSize
                            // is 0 or less.
                            if (roleGroupModel.roleSize > 0) {
                                PublicDialogUtils.roleHintDialog(context, "请移除该角色组下所有角色后，\n再删除");
                            } else {
                                mPublicPresenter.deleteRoleGroup(roleGroupModel.id);
                            }
                        }
                        listPopup.dismiss();
                    }
                });
                listPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                listPopup.setPreferredDirection(QMUIPopup.DIRECTION_NONE);
                // The popup is anchored to the view the adapter passes along with the long press.
                listPopup.show(imageView);
            }
        });
        roleAdapter.setRoleClickListener(new RoleAdapter.RoleClickListener() {
            @Override
            public void onClick(String userCode) {
                // Tapping a role opens its detail screen, keyed by userCode.
                CheckRoleFragment  checkRoleFragment = new CheckRoleFragment();
                checkRoleFragment.setData(userCode);
                startFragment(checkRoleFragment);
            }
        });
        roleAdapter.setRoleLongClickListener(new RoleAdapter.RoleLongClickListener() {
            @Override
            public void onClick(RoleModel roleModel, View imageView) {
                mMenuData.clear();
                mMenuData.add("编辑");
                mMenuData.add("删除");
                ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.simple_list_item, mMenuData);
                final QMUIListPopup listPopup = new QMUIListPopup(context, QMUIPopup.DIRECTION_NONE, adapter);
                listPopup.create(QMUIDisplayHelper.dp2px(context, 100), QMUIDisplayHelper.dp2px(context, 200), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (mMenuData.get(i).equals("编辑")) {
                            NewEditRoleFragment newEditRoleFragment = new NewEditRoleFragment();
                            // A role id with an empty title and group means editing an existing
                            // role; the add button passes the reverse, an empty id with the
                            // current title and groupId.
                            newEditRoleFragment.setData(roleModel.id, "", "");
                            startFragment(newEditRoleFragment);
                        } else if (mMenuData.get(i).equals("删除")) {
                            // Same guard as for groups: a role that still has users is kept and a
                            // hint is shown.
                            if (roleModel.userSize > 0) {
                                PublicDialogUtils.roleHintDialog(context, "请移除该角色下所有用户后，\n再删除");
                            } else {
                                mPublicPresenter.deleteRole(roleModel.id);
                            }
                        }
                        listPopup.dismiss();
                    }
                });
                listPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                listPopup.setPreferredDirection(QMUIPopup.DIRECTION_NONE);
                listPopup.show(imageView);
            }
        });
        // Both adapters are built with their listeners in either mode, but only the one matching
        // type is attached.
        if (type == 1) {
            rv_content.setAdapter(roleAdapter);
        } else {
            rv_content.setAdapter(roleGropAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                UserRoleSearchFragment userRoleSearchFragment = new UserRoleSearchFragment();
                // The search screen is opened with mode 1 and this group's title and id.
                userRoleSearchFragment.setData(1, title, groupId);
                startFragment(userRoleSearchFragment);
                break;
            case R.id.iv_add:
                // In group mode the add button opens the name dialog with no id; otherwise it
                // opens the role editor for a new role in this group.
                if (type == 0) {
                    changeRoleGroup("", "");
                } else {
                    NewEditRoleFragment newEditRoleFragment = new NewEditRoleFragment();
                    newEditRoleFragment.setData("", title, groupId);
                    startFragment(newEditRoleFragment);
                }
                break;
        }
    }

    /**
     * Shared by create and rename: an empty m_id means create, and content pre-fills the dialog.
     */
    private void changeRoleGroup(String m_id, String content) {
        PublicDialogUtils.roleSetDialog(context, new PublicDialogUtils.OnRoleSetListener() {
            @Override
            public void result(String result) {
                ChangeRoleGroupBody changeRoleGroupBody = new ChangeRoleGroupBody();
                // The id is left unset for a new group, so the serialized body carries only
                // groupCnname; for a rename it carries both. The success reply then triggers a
                // group reload in MyIBaseListener.
                if (!TextUtils.isEmpty(m_id)) {
                    changeRoleGroupBody.id = m_id;
                }
                changeRoleGroupBody.groupCnname = result;
                mPublicPresenter.changeRoleGroup(HelperManager.getEntityHelper().toString(changeRoleGroupBody));
            }
        }, content);
    }
}
