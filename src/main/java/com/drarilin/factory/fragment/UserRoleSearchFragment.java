/*
 * Provides a search screen that, as the user types, queries either users (type 0) or roles (any
 * other type) through PublicPresenter after a 500 ms pause and lists the results. setData must run
 * before the view is built, because init and initTopBar read type, title and groupId once. Each
 * text change stores searchContent and reschedules MyRunnable on the base handler. MyRunnable
 * sends the request that matches type. MyIBaseListener receives the replies, drops any whose
 * request content no longer matches searchContent, and switches between the loading view, the
 * ll_zwsj view and the list. Tapping a user opens its detail screen; tapping a role opens a popup
 * that edits or deletes it, and a finished delete reruns the role search.
 */
package com.drarilin.factory.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.RoleSearchAdapter;
import com.drarilin.factory.adapter.UserSearchAdapter;
import com.drarilin.factory.model.RoleSearchModel;
import com.drarilin.factory.model.UserSearchModel;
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
import java.util.Map;

import my.function_library.HelperClass.HelperManager;

public class UserRoleSearchFragment extends BaseFragment {
    private Context context;
    private LinearLayout ll_search;
    private TextView tv_cancel;
    private EditText et_search;
    private ImageView iv_close;
    private RecyclerView rv_content;
    /**
     * Last text seen in et_search. It starts empty, so the first non-empty input schedules a
     * search. MyRunnable sends it, and the listener compares each reply against it to drop stale
     * results.
     */
    private String searchContent = "";
    private PublicPresenter mPublicPresenter;
    private UserSearchAdapter userSearchAdapter;
    private RoleSearchAdapter roleSearchAdapter;
    private LinearLayout ll_loading,ll_zwsj;
    private ImageView title_iv;
    /**
     * Backing list for the role popup, rebuilt on every role tap. onItemClick reads it by the
     * clicked position to decide which action to take.
     */
    private List<String> mMenuData = new ArrayList<>();

    private String title;
    private QMUITopBar topbar;
    /**
     * A value of 0 selects user search, UserSearchAdapter and a transparent list background. Any
     * other value selects role search scoped by groupId, RoleSearchAdapter and a grey background.
     */
    private int type = 0;
    private String groupId;

    /**
     * Must be called before the fragment's view is created, since init reads these fields only
     * once. groupId is used only by the role search and by the refresh that follows a delete.
     */
    public void setData(int type, String title, String groupId) {
        this.type = type;
        this.title = title;
        this.groupId = groupId;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_role_search, null);
        init(view);
        return view;
    }

    public void init(View view) {
        context = getContext();
        topbar = view.findViewById(R.id.topbar);
        ll_search = view.findViewById(R.id.ll_search);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        et_search = view.findViewById(R.id.et_search);
        iv_close = view.findViewById(R.id.iv_close);
        rv_content = view.findViewById(R.id.rv_content);
        ll_loading = view.findViewById(R.id.ll_loading);
        title_iv = view.findViewById(R.id.title_iv);
        ll_zwsj = view.findViewById(R.id.ll_zwsj);
        // MyIBaseListener is a field initializer, so it is already assigned when init runs and the
        // presenter gets a non-null listener.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperManager.getInputMethodHelper().hideInputMethod(getActivity());
                popBackStack();
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperManager.getInputMethodHelper().showInputMethod(et_search, getActivity());
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Events that leave the text unchanged do not restart the search timer.
                if (!content.equals(searchContent)) {
                    searchContent = content;
                    // This is the debounce: each change cancels the pending search and posts a new
                    // one 500 ms later. For example, typing "a" then "b" within 500 ms gives a
                    // single request, for "ab", sent 500 ms after "b".
                    getMyHandler().removeCallbacks(MyRunnable);
                    if (!TextUtils.isEmpty(searchContent)) {
                        iv_close.setVisibility(View.VISIBLE);
                        getMyHandler().postDelayed(MyRunnable, 500);
                    } else {
                        rv_content.setVisibility(View.GONE);
                        iv_close.setVisibility(View.GONE);
                        ll_zwsj.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which hides the list and this close
                // button and shows ll_zwsj.
                et_search.setText("");
                HelperManager.getInputMethodHelper().hideInputMethod(getActivity());
            }
        });
        initTopBar();
        // The background must match the adapter attached in initData, which branches on the same
        // type value.
        if (type == 0) {
            rv_content.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            rv_content.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        initData();
    }

    private void initTopBar() {
        topbar.setTitle(title).setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperManager.getInputMethodHelper().hideInputMethod(getActivity());
                popBackStack();
            }
        });
    }


    /**
     * Reads searchContent when it runs, not when it is posted, so the request always carries the
     * latest text.
     */
    Runnable MyRunnable = new Runnable() {
        public void run() {
            if (type == 0) {
                mPublicPresenter.newRoleUserSearch(searchContent, "");
            } else {
                mPublicPresenter.role_search(searchContent, groupId);
            }
        }
    };

    @Override
    public void onResume() {
        // When the fragment comes back to the front, for example after editing a role or viewing a
        // user, the search is re-sent with the same 500 ms delay so the list reflects any changes.
        // Empty text just restores the ll_zwsj state.
        getMyHandler().removeCallbacks(MyRunnable);
        if (!TextUtils.isEmpty(searchContent)) {
            iv_close.setVisibility(View.VISIBLE);
            getMyHandler().postDelayed(MyRunnable, 500);
        } else {
            rv_content.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);
            ll_zwsj.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * Sets the starting state: ll_zwsj shown, loading and list hidden, keyboard raised. Both
     * adapters are created and given click listeners, but only the one chosen by type is attached
     * to rv_content.
     */
    public void initData() {
        iv_close.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        ll_zwsj.setVisibility(View.VISIBLE);
        rv_content.setVisibility(View.GONE);
        Glide.with(context)
                .load(com.drarilin.publiclib.R.mipmap.img_loading)
                .into(title_iv);
        HelperManager.getInputMethodHelper().showInputMethod(et_search, getActivity());
        userSearchAdapter = new UserSearchAdapter(context);
        roleSearchAdapter = new RoleSearchAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rv_content.setLayoutManager(manager);
        if (type == 0) {
            rv_content.setAdapter(userSearchAdapter);
        } else {
            rv_content.setAdapter(roleSearchAdapter);
        }
        userSearchAdapter.setUserSearchClickListener(new UserSearchAdapter.UserSearchClickListener() {
            @Override
            public void onClick(String id) {
                UserModeDetailsFragment userModeDetailsFragment = new UserModeDetailsFragment();
                userModeDetailsFragment.setData(id);
                startFragment(userModeDetailsFragment);
            }
        });
        roleSearchAdapter.setRoleSearchClickListener(new RoleSearchAdapter.RoleSearchClickListener() {
            @Override
            public void onClick(RoleSearchModel.RolesBean rolesBean, View v) {
                // Clearing first keeps repeated taps from adding duplicate entries to the menu.
                mMenuData.clear();
                mMenuData.add("编辑");
                mMenuData.add("删除");
                ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.simple_list_item, mMenuData);
                final QMUIListPopup popup = new QMUIListPopup(context, QMUIPopup.DIRECTION_NONE, adapter);
                // Creates the popup at 100 dp wide and at most 200 dp tall, in device pixels.
                popup.create(QMUIDisplayHelper.dp2px(context, 100), QMUIDisplayHelper.dp2px(context, 200), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (mMenuData.get(i).equals("编辑")) {
                            NewEditRoleFragment newEditRoleFragment = new NewEditRoleFragment();
                            // The first menu entry opens the role editor for this role id, passing
                            // empty strings for the other two arguments.
                            newEditRoleFragment.setData(rolesBean.roleId, "", "");
                            startFragment(newEditRoleFragment);
                        } else if (mMenuData.get(i).equals("删除")) {
                            // A role that still has users is not deleted; a hint dialog is shown
                            // and no request is sent.
                            if (rolesBean.userSize > 0) {
                                PublicDialogUtils.roleHintDialog(context, "请移除该角色下所有用户后，\n再删除");
                            } else {
                                mPublicPresenter.deleteRole(rolesBean.roleId);
                            }
                        }
                        // Runs for every menu choice.
                        popup.dismiss();
                    }
                });
                popup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                popup.setPreferredDirection(QMUIPopup.DIRECTION_NONE);
                popup.show(v);
            }
        });
    }



    /**
     * Receives the results of every presenter call made here. before() hides both the list and
     * ll_zwsj behind the loading view for every command, including the delete.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String cmd) {
            rv_content.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
            ll_zwsj.setVisibility(View.GONE);
        }

        @Override
        public void sucess(String cmd, String data) {
            switch (cmd) {
                case "/newRole/user/search":
                    ll_loading.setVisibility(View.GONE);
                    JSONObject jsonObject = JsonResultUtils.parseJson(data);
                    // If parsing fails, loading is hidden, but the list and ll_zwsj stay hidden as
                    // before() left them.
                    if (jsonObject == null) return;
                    Map<String, String> parms = getParms();
                    // Drops a stale reply. If the request for "ad" returns after the user has
                    // typed "adm", then "ad" differs from "adm" and nothing changes; the later
                    // request for "adm" fills the list. When getParms() returns null, the reply is
                    // applied.
                    if (parms != null && !searchContent.equals(parms.get("content"))) return;
                    List<UserSearchModel> userSearchModels = HelperManager.getEntityHelper().toListEntity(jsonObject.getString("data"),
                            new TypeReference<LinkedList<UserSearchModel>>() {
                            });
                    userSearchAdapter.setData(userSearchModels);
                    userSearchAdapter.notifyDataSetChanged();
                    if (userSearchModels == null || userSearchModels.size() == 0) {
                        ll_zwsj.setVisibility(View.VISIBLE);
                        rv_content.setVisibility(View.GONE);
                    } else {
                        ll_zwsj.setVisibility(View.GONE);
                        rv_content.setVisibility(View.VISIBLE);
                    }
                    break;
                case "/newRole/role/search":
                    ll_loading.setVisibility(View.GONE);
                    JSONObject roleJson = JsonResultUtils.parseJson(data);
                    if (roleJson == null) return;
                    Map<String, String> roleParms = getParms();
                    if (roleParms != null && !searchContent.equals(roleParms.get("content"))) return;
                    // Unlike the user search, the role reply's data is a single object that holds
                    // the roles list.
                    RoleSearchModel roleSearchModel = HelperManager.getEntityHelper().toEntity(roleJson.getString("data"), RoleSearchModel.class);
                    if (roleSearchModel == null) {
                        ll_zwsj.setVisibility(View.VISIBLE);
                        rv_content.setVisibility(View.GONE);
                        return;
                    }
                    roleSearchAdapter.setData(roleSearchModel.roles);
                    roleSearchAdapter.notifyDataSetChanged();
                    if (roleSearchModel.roles == null || roleSearchModel.roles.size() == 0) {
                        ll_zwsj.setVisibility(View.VISIBLE);
                        rv_content.setVisibility(View.GONE);
                    } else {
                        ll_zwsj.setVisibility(View.GONE);
                        rv_content.setVisibility(View.VISIBLE);
                    }
                    break;
                case "/newRole/deleteRole":
                    // Reruns the role search with the current text and groupId so the deleted role
                    // disappears. ll_loading stays visible until that search replies.
                    mPublicPresenter.role_search(searchContent, groupId);
                    break;
            }

        }

        @Override
        public void error(String cmd, Exception e) {
            // The loading view gives way to the empty view, since before() hid the list.
            ll_loading.setVisibility(View.GONE);
            ll_zwsj.setVisibility(View.VISIBLE);
        }
    };

}
