/*
 * Lets the user pick users to add to or remove from a role, then submits the picks. setData fixes
 * the mode (0 adds, any other value removes), a copy of the role's users and the role id. init
 * then shows one child page in fl_content: a CheckRoleDataFragment for adding, or a
 * CheckRoleDataFragment2 preloaded with the users for removing. Picks build up in list through
 * operationList and appear in a horizontal bottom strip, where a tap drops an item and the visible
 * page is told through setBottomList. Child pages form a stack in fragments that addTab pushes
 * onto and the top bar's back button pops, and submitting sends the picked ids to
 * /newRole/user/add or /newRole/user/remove and returns RESULT_OK on success.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.CheckRoleOperationAdapter;
import com.drarilin.factory.model.CheckRoleOperationBody;
import com.drarilin.factory.model.RoleDetailModel;
import com.drarilin.factory.model.UserBottomModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

public class CheckRoleOperationFragment extends BaseFragment {
    QMUITopBar topbar;
    private TextView tv_submit;
    private RecyclerView rv_bottom;
    private PublicPresenter mPublicPresenter;
    private CheckRoleOperationAdapter checkRoleOperationAdapter;

    /**
     * Set by setData before the view is built; init, the top bar title, the submit request and the
     * error text all branch on it.
     */
    private int type;//0添加，1移除
    /**
     * Stack of child pages whose last element is the visible page; the first page is never popped,
     * because removeTab leaves the screen when only one remains.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Page last chosen by selectTab; it is the page told about changes to list.
     */
    private BaseFragment currentFragment;
    /**
     * Users picked so far, in pick order; the bottom strip shows it and submit sends its ids.
     */
    private List<UserBottomModel> list = new ArrayList<>();

    private List<RoleDetailModel.SysUserDTOListBean> listBeans;
    private String roleId;

    /**
     * Must run before onCreateView, since init builds the child page from type, listBeans and
     * roleId.
     */
    public void setData(int type, List<RoleDetailModel.SysUserDTOListBean> listBeans, String roleId) {
        this.type = type;
        // deep copy through JSON so the caller's list stays untouched
        String json = HelperManager.getEntityHelper().toString(listBeans);
        this.listBeans = HelperManager.getEntityHelper().toListEntity(json, new TypeReference<LinkedList<RoleDetailModel.SysUserDTOListBean>>() {
        });
        this.roleId = roleId;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_check_role_operation, null);
        init(view);
        return view;
    }

    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        tv_submit = view.findViewById(R.id.tv_submit);
        rv_bottom = view.findViewById(R.id.rv_bottom);

        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);

        // Only the removal page receives listBeans; the add page gets an empty string and the role
        // id.
        if (type == 0) {
            tv_submit.setText("添加");

            CheckRoleDataFragment checkRoleDataFragment = new CheckRoleDataFragment();
            checkRoleDataFragment.setData("", roleId);
            fragments.add(checkRoleDataFragment);
        } else {
            tv_submit.setText("移除");

            CheckRoleDataFragment2 checkRoleDataFragment2 = new CheckRoleDataFragment2();
            checkRoleDataFragment2.setData(1, listBeans, roleId);
            fragments.add(checkRoleDataFragment2);
        }
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a body with the role id and one entry per picked user carrying only its
                // id, then serializes it for the request that type selects; for example, picks A
                // and B give sysUserDTOList [{id A}, {id B}].
                if (list.size() > 0) {
                    CheckRoleOperationBody checkRoleOperationBody = new CheckRoleOperationBody();
                    checkRoleOperationBody.id = roleId;
                    checkRoleOperationBody.sysUserDTOList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        UserBottomModel userBottomModel = list.get(i);
                        CheckRoleOperationBody.SysUserDTOListBean sysUserDTOListBean = new CheckRoleOperationBody.SysUserDTOListBean();
                        sysUserDTOListBean.id = userBottomModel.id;
                        checkRoleOperationBody.sysUserDTOList.add(sysUserDTOListBean);
                    }

                    if (type == 0) {
                        mPublicPresenter.user_add(HelperManager.getEntityHelper().toString(checkRoleOperationBody));
                    } else {
                        mPublicPresenter.user_remove(HelperManager.getEntityHelper().toString(checkRoleOperationBody));
                    }
                } else {
                    // With nothing picked, no request is sent and an error dialog is shown that
                    // depends on the mode.
                    if (type == 0) {
                        showErrorDialog("请选择要添加的用户");
                    } else {
                        showErrorDialog("请选择要移除的用户");
                    }
                }
            }
        });

        checkRoleOperationAdapter = new CheckRoleOperationAdapter(getContext());
        checkRoleOperationAdapter.setCheckRoleOperationClickListener(new CheckRoleOperationAdapter.CheckRoleOperationClickListener() {
            @Override
            public void onClick(int position) {
                // Position indexes into list, because every setData call in this class passes list
                // itself.
                list.remove(position);
                checkRoleOperationAdapter.setData(list);
                checkRoleOperationAdapter.notifyDataSetChanged();

                // Scrolls to the newest pick so the end of the strip stays visible; an empty list
                // skips this, as index -1 would be invalid.
                if (list.size() > 0) {
                    manager.scrollToPosition(list.size() - 1);
                }

                // The visible page is given the updated list, so its own state can follow the
                // deselection.
                if (currentFragment != null) {
                    if (currentFragment instanceof CheckRoleDataFragment) {
                        ((CheckRoleDataFragment) currentFragment).setBottomList(1, list);
                    } else if (currentFragment instanceof CheckRoleDataFragment2) {
                        ((CheckRoleDataFragment2) currentFragment).setBottomList(1, list);
                    }
                }
            }
        });
        // The strip listener above reads this manager field, which is assigned here before the
        // strip can receive any tap.
        manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_bottom.setLayoutManager(manager);
        rv_bottom.setAdapter(checkRoleOperationAdapter);

        initTopBar();
        // Shows the single initial page at index 0 and makes it currentFragment.
        selectTab(fragments.size() - 1);
    }

    public void initTopBar() {
        if (type == 0) {
            topbar.setTitle("添加用户").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            topbar.setTitle("移除用户").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps down the page stack instead of leaving the screen directly.
                removeTab();
            }
        });
    }

    /**
     * Mode 0 appends the user without checking for duplicates; any other mode removes the first
     * entry with the same id and does nothing when none matches.
     */
    public void operationList(int type, UserBottomModel userBottomModel) {
        if (type == 0) {
            list.add(userBottomModel);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(userBottomModel.id)) {
                    list.remove(i);
                    break;
                }
            }
        }
        checkRoleOperationAdapter.setData(list);
        checkRoleOperationAdapter.notifyDataSetChanged();

        if (list.size() > 0) {
            manager.scrollToPosition(list.size() - 1);
        }
    }

    private void removeTab() {
        // With one page left the screen closes. Otherwise the previous page is shown first, then
        // the top page is taken off the stack and out of the child fragment manager, and the newly
        // current page gets the latest list; for example [P0, P1] shows P0 and removes P1.
        if (fragments.size() == 1) {
            popBackStack();
        } else {
            selectTab(fragments.size() - 2);
            getChildFragmentManager().beginTransaction().remove(fragments.remove(fragments.size() - 1)).commitAllowingStateLoss();

            if (currentFragment != null) {
                if (currentFragment instanceof CheckRoleDataFragment) {
                    ((CheckRoleDataFragment) currentFragment).setBottomList(1, list);
                } else if (currentFragment instanceof CheckRoleDataFragment2) {
                    ((CheckRoleDataFragment2) currentFragment).setBottomList(1, list);
                }
            }
        }
    }

    /**
     * Pushes a page and shows it, then passes it the current picks with 0 as the first argument,
     * where deselection and popping pass 1.
     */
    public void addTab(BaseFragment fragment) {
        fragments.add(fragment);
        selectTab(fragments.size() - 1);

        if (currentFragment != null) {
            if (currentFragment instanceof CheckRoleDataFragment) {
                ((CheckRoleDataFragment) currentFragment).setBottomList(0, list);
            } else if (currentFragment instanceof CheckRoleDataFragment2) {
                ((CheckRoleDataFragment2) currentFragment).setBottomList(0, list);
            }
        }
    }

    private void selectTab(int index) {
        // With an empty stack, nothing is shown and currentFragment stays unchanged.
        if (fragments.size() > 0) {
            showFragmentByIndex(index);
            currentFragment = fragments.get(index);
        }
    }

    /**
     * Runs one transaction per page: the chosen page is shown, or added to fl_content the first
     * time, and every other added page is hidden. executePendingTransactions after each commit
     * applies it at once, so isAdded is up to date for later calls.
     */
    private void showFragmentByIndex(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (i == index) {
                if (fragments.get(i).isAdded()) {
                    transaction.show(fragments.get(i)).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                } else {
                    transaction.add(R.id.fl_content, fragments.get(i)).commitAllowingStateLoss();

                    fm.executePendingTransactions();
                }
            } else {
                if (fragments.get(i).isAdded()) {
                    transaction.hide(fragments.get(i)).commitAllowingStateLoss();

                    fm.executePendingTransactions();
                }
            }
        }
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
                case "/newRole/user/add":
                case "/newRole/user/remove":
                    // A null parse keeps the screen open with the picks intact; on success the
                    // caller gets RESULT_OK, which makes the role screen reload its detail, and
                    // this screen closes.
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        setFragmentResult(Activity.RESULT_OK, new Intent());
                        popBackStack();
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            dismissAllDialog();
            // The message follows type rather than the failed method, which matches because each
            // mode sends only its own request.
            showErrorDialog(type == 0 ? "添加失败" : "移除失败");
        }
    };

    /**
     * Horizontal layout manager of the bottom strip; it is assigned in init and used to scroll to
     * the newest pick.
     */
    LinearLayoutManager manager;
}
