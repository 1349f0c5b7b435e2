/*
 * Shows the role groups of one user, lets the user tick roles inside each group, and saves the
 * chosen role ids for that user. The list of groups (roleGroupModels) and the strip of chosen
 * roles (headlist) are shared state that every click handler and the presenter callback keep in
 * step. Requests go out through PublicPresenter and come back in MyIBaseListener, keyed by the
 * request path. Typing in the search box re-requests the groups after a 500 ms pause. setData must
 * be called before the view is built, because init sends the first request with userId.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.ChangeRoleContentAdapter;
import com.drarilin.factory.adapter.ChangeRoleHeadAdapter;
import com.drarilin.factory.model.RoleGroupModel;
import com.drarilin.factory.model.UserSaveBody;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.SimpleDividerItemDecoration;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * Handles clicks on the save button, the close icon and the search area, telling them apart by
 * view id.
 */
public class ChangeRoleFragment extends BaseFragment implements View.OnClickListener {

    private QMUITopBar topbar;
    private LinearLayout ll_search;
    private EditText et_search;
    private ImageView iv_close;
    private RecyclerView rv_head, rv_content;
    private PublicPresenter mPublicPresenter;
    private String userId;
    private ChangeRoleContentAdapter changeRoleContentAdapter;
    private ChangeRoleHeadAdapter changeRoleHeadAdapter;
    private SimpleDividerItemDecoration simpleDividerItemDecoration;
    /**
     * Stays null until the first successful fetch and is replaced on each later one; the click
     * listeners index straight into it.
     */
    private List<RoleGroupModel> roleGroupModels;
    /**
     * Roles currently chosen, in the order they were picked; it outlives refetches and is the only
     * source of the ids sent on save.
     */
    private List<RoleGroupModel.RoleListBean> headlist = new ArrayList<>();
    LinearLayoutManager layoutManager;
    /**
     * Set to false by the first success or error, so only the first request shows the loading
     * dialog.
     */
    private boolean isFirst=true;

    /**
     * If this is not called before onCreateView, the first fetch is sent with a null userId.
     */
    public void setData(String userId) {
        this.userId = userId;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_role, null);
        init(view);
        return view;
    }

    /**
     * Static, so every instance shares it; init clears it, and the text watcher compares against
     * it to ignore callbacks that leave the text unchanged.
     */
    public static String searchContent = "";

    public void init(View view) {
        searchContent="";
        topbar = view.findViewById(R.id.topbar);
        ll_search = view.findViewById(R.id.ll_search);
        et_search = view.findViewById(R.id.et_search);
        iv_close = view.findViewById(R.id.iv_close);
        rv_head = view.findViewById(R.id.rv_head);
        rv_content = view.findViewById(R.id.rv_content);
        changeRoleContentAdapter = new ChangeRoleContentAdapter(getContext());
        changeRoleHeadAdapter = new ChangeRoleHeadAdapter(getContext());
        layoutManager = new LinearLayoutManager(getContext());
        // Kept in a field so the handlers can scroll the chip strip to its last entry after it
        // changes.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_head.setLayoutManager(layoutManager);
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        simpleDividerItemDecoration = new SimpleDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        rv_content.addItemDecoration(simpleDividerItemDecoration);
        rv_head.setAdapter(changeRoleHeadAdapter);
        rv_content.setAdapter(changeRoleContentAdapter);
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        changeRoleHeadAdapter.setChangeRoleHeadClickListener(new ChangeRoleHeadAdapter.ChangeRoleHeadClickListener() {
            @Override
            public void onClick(int position) {
                // Clears the role's flag in the group data before the chip is removed; the id has
                // to be read from headlist before remove(position) shifts the list.
                delete(headlist.get(position).id);
                changeRoleContentAdapter.setData(roleGroupModels);
                changeRoleContentAdapter.notifyDataSetChanged();
                headlist.remove(position);
                changeRoleHeadAdapter.setData(headlist);
                changeRoleHeadAdapter.notifyDataSetChanged();
            }
        });
        changeRoleContentAdapter.setChangeRoleContentClickListener(new ChangeRoleContentAdapter.ChangeRoleContentClickListener() {
            @Override
            public void onClick(int position) {
                // Toggles the group's state; 1 becomes 0 and any other value, such as 2, becomes
                // 1; only that row is redrawn.
                RoleGroupModel roleGroupModel = roleGroupModels.get(position);
                if (roleGroupModel.state == 1) {
                    roleGroupModel.state = 0;
                } else {
                    roleGroupModel.state = 1;
                }
                roleGroupModels.set(position, roleGroupModel);
                changeRoleContentAdapter.setData(roleGroupModels);
                changeRoleContentAdapter.notifyItemChanged(position);
            }
        });
        changeRoleContentAdapter.setChangeRoleContentItemClickListener(new ChangeRoleContentAdapter.ChangeRoleContentItemClickListener() {
            @Override
            public void onClick(int position, int index) {
                RoleGroupModel roleGroupModel = roleGroupModels.get(position);
                RoleGroupModel.RoleListBean roleListBean = roleGroupModel.roleList.get(index);
                // Toggles the role's chooseFlag the same way as a group's state, then mirrors the
                // change in headlist.
                if (roleListBean.chooseFlag == 1) {
                    roleListBean.chooseFlag = 0;
                } else {
                    roleListBean.chooseFlag = 1;
                }
                roleGroupModel.roleList.set(index, roleListBean);
                roleGroupModels.set(position, roleGroupModel);
                changeRoleContentAdapter.setData(roleGroupModels);
                changeRoleContentAdapter.notifyItemChanged(position);
                if (roleListBean.chooseFlag == 0) {
                    // On deselect, removes every chip with that id; the i-- keeps the index on the
                    // element that slid into the removed slot, so adjacent duplicates are removed
                    // too.
                    for (int i = 0; i < headlist.size(); i++) {
                        if (headlist.get(i).id.equals(roleListBean.id)) {
                            headlist.remove(i--);
                        }
                    }
                } else {
                    // On select, the role is appended, so chips keep the order in which roles were
                    // picked.
                    headlist.add(roleListBean);
                }
                changeRoleHeadAdapter.setData(headlist);
                changeRoleHeadAdapter.notifyDataSetChanged();
                layoutManager.scrollToPosition(headlist.size() - 1);
            }
        });
        iv_close.setVisibility(View.GONE);
        et_search.addTextChangedListener(searchTextWatch);
        ll_search.setOnClickListener(this);
        view.findViewById(R.id.dialog_save).setOnClickListener(this);
        iv_close.setOnClickListener(this);
        initTopBar();
        // The first fetch; its result is handled in the "/newRole/getRoleGroup" branch of sucess.
        mPublicPresenter.getRoleGroup(userId);
    }

    private void initTopBar() {
        topbar.setTitle("更改角色").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_save) {
            UserSaveBody userSaveBody = new UserSaveBody();
            userSaveBody.userId = userId;
            userSaveBody.roleIds = new ArrayList<>();
            // The roleIds list follows headlist order, one id per chip.
            for (int i = 0; i < headlist.size(); i++) {
                userSaveBody.roleIds.add(headlist.get(i).id);
            }
            // The body is turned into a string by the entity helper; on success the
            // "/newRole/user/save" branch closes the page.
            mPublicPresenter.user_save(HelperManager.getEntityHelper().toString(userSaveBody));
        } else if (id == R.id.iv_close) {
            et_search.setText("");
        } else if (id == R.id.ll_search) {
            HelperManager.getInputMethodHelper().showInputMethod(et_search,getActivity());
        }
    }

    /**
     * Seeds headlist from the server's chooseFlag values, but only while it is empty, so picks the
     * user made survive refetches. For example, if the server marks roles A and C with flag 1,
     * headlist becomes [A, C]. If the user clears every chip, the next fetch seeds it again from
     * the server flags. Groups whose roleSize is 0 or less are skipped.
     */
    private void setHeadlist() {
        if (headlist.size() > 0) {
            return;
        }
        for (RoleGroupModel roleGroupModel : roleGroupModels) {
            if (roleGroupModel.roleSize > 0) {
                for (RoleGroupModel.RoleListBean roleListBean : roleGroupModel.roleList) {
                    if (roleListBean.chooseFlag == 1) {
                        headlist.add(roleListBean);
                    }
                }
            }
        }
    }

    /**
     * Sets chooseFlag to 0 on each role with this id in each group whose roleSize is above 0;
     * headlist is left to the caller.
     */
    private void delete(String id) {
        for (RoleGroupModel roleGroupModel : roleGroupModels) {
            if (roleGroupModel.roleSize > 0) {
                for (int i = 0; i < roleGroupModel.roleList.size(); i++) {
                    RoleGroupModel.RoleListBean roleListBean = roleGroupModel.roleList.get(i);
                    if (id.equals(roleListBean.id)) {
                        roleListBean.chooseFlag = 0;
                        roleGroupModel.roleList.set(i, roleListBean);
                    }
                }
            }
        }
    }

    /**
     * Posted by the search watcher; each keystroke removes the pending copy first, so only text
     * left unchanged for 500 ms triggers a fetch.
     */
    Runnable MyRunnable = new Runnable() {
        @Override
        public void run() {
            mPublicPresenter.getRoleGroup(userId);
        }
    };

    private TextWatcher searchTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!s.toString().equals(searchContent)) {
                searchContent = s.toString();
                getMyHandler().removeCallbacks(MyRunnable);
                // An empty box sends no request; the current data is only redrawn and the close
                // icon hidden.
                if (!TextUtils.isEmpty(searchContent)) {
                    iv_close.setVisibility(View.VISIBLE);
                    getMyHandler().postDelayed(MyRunnable, 500);
                } else {
                    changeRoleContentAdapter.notifyDataSetChanged();
                    iv_close.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Receives the results of both presenter requests and tells them apart by the method path.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            if(isFirst){
                showLoadingDialog();
            }
        }

        @Override
        public void sucess(String method, String data) {
            if(isFirst){
                dismissAllDialog();
                isFirst=false;
            }
            switch (method) {
                case "/newRole/getRoleGroup":
                    // When parsing yields null, roleGroupModels and the adapters keep their
                    // previous data.
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        // The "data" field becomes a new LinkedList, so the flags the user set on
                        // the old objects are lost until the loop below applies headlist to it.
                        roleGroupModels = HelperManager.getEntityHelper().toListEntity(json.getString("data"), new TypeReference<LinkedList<RoleGroupModel>>() {
                        });
                        if (roleGroupModels != null && roleGroupModels.size() > 0) {
                            setHeadlist();
                            // Applies headlist to the fresh data: each role's flag becomes 1 only
                            // if its id is in headlist, otherwise 0. For example, with headlist
                            // [B] and server flags A=1, B=0, the result is A=0, B=1. On the first
                            // load headlist was seeded from these same flags, so nothing changes.
                            if (headlist.size() > 0) {
                                for (int i = 0; i < roleGroupModels.size(); i++) {
                                    RoleGroupModel roleGroupModel = roleGroupModels.get(i);
                                    // This loop checks roleList for null rather than testing
                                    // roleSize as setHeadlist and delete do.
                                    if(roleGroupModel.roleList!=null){
                                        for(int n=0;n<roleGroupModel.roleList.size();n++){
                                            RoleGroupModel.RoleListBean roleListBean = roleGroupModel.roleList.get(n);
                                            roleListBean.chooseFlag = 0;
                                            for (RoleGroupModel.RoleListBean r : headlist) {
                                                if (roleListBean.id.equals(r.id)) {
                                                    roleListBean.chooseFlag = 1;
                                                }
                                            }
                                            roleGroupModel.roleList.set(n,roleListBean);
                                        }
                                    }
                                    roleGroupModels.set(i,roleGroupModel);
                                }
                            }
                            // The divider decoration gets the same list, so it can draw its
                            // dividers from the group data.
                            simpleDividerItemDecoration.setData(roleGroupModels);
                            changeRoleContentAdapter.setData(roleGroupModels);
                            changeRoleContentAdapter.notifyDataSetChanged();
                            changeRoleHeadAdapter.setData(headlist);
                            changeRoleHeadAdapter.notifyDataSetChanged();
                            layoutManager.scrollToPosition(headlist.size() - 1);
                        }
                    }
                    break;
                case "/newRole/user/save":
                    JSONObject saveJson = JsonResultUtils.parseJson(data);
                    if (saveJson != null) {
                        // Returns RESULT_OK with an empty Intent to the fragment that opened this
                        // one, then closes this page.
                        setFragmentResult(Activity.RESULT_OK,new Intent());
                        popBackStack();
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            // A failed request only closes the first-load dialog; the lists and adapters are left
            // as they were.
            if(isFirst){
                dismissAllDialog();
                isFirst=false;
            }
        }
    };
}
