/*
 * Shows one organization level of a role's user picker. It requests data for an organization id
 * and role id, then draws a breadcrumb header, a list of sub-organizations and a list of
 * selectable users. setData must be called before the view is created, because init sends the
 * request with those ids. Search, sub-organization and breadcrumb taps open new tabs through the
 * parent CheckRoleOperationFragment. User toggles are reported to that parent through
 * operationList, and the parent sends the current selection back through setBottomList, which is
 * also matched against users when the response arrives.
 */
package com.drarilin.factory.fragment;

import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.UserAddAdapter;
import com.drarilin.factory.adapter.UserModeMiddleAdapter;
import com.drarilin.factory.model.UserBottomModel;
import com.drarilin.factory.model.UserModeModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/****************************************************************
 * 查看用户数据
 ****************************************************************/

public class CheckRoleDataFragment extends BaseFragment {

    /**
     * Both ids start as empty strings and are sent unchanged in the request if setData is never
     * called.
     */
    private String organizationId = "", roleId = "";
    private PublicPresenter mPublicPresenter;
    private CheckRoleOperationFragment operationFragment;
    private LinearLayout ll_search, ll_zwsj, ll_head;
    private NestedScrollView nsv_content;
    private HorizontalScrollView hsl_head;
    private RecyclerView rv_content, rv_personnel;
    private UserModeMiddleAdapter middleAdapter;
    private UserAddAdapter userAddAdapter;
    private TextView tv_liner;
    private UserModeModel userModeModel;
    private List<UserModeModel.HeadDataBean> mHeads;
    /**
     * Holds the selection list last passed to setBottomList, by reference. It is used to mark
     * users that were already chosen when the response arrives.
     */
    private List<UserBottomModel> list = new ArrayList<>();//临时选择的用户数据

    /**
     * Only takes effect if called before onCreateView, since init sends the request once; calling
     * it later does not reload.
     */
    public void setData(String organizationId, String roleId) {
        this.organizationId = organizationId;
        this.roleId = roleId;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_check_role_data, null);
        init(view);
        return view;
    }

    private void init(View view) {
        // The cast throws ClassCastException unless this fragment is nested in a
        // CheckRoleOperationFragment, which receives every new tab and selection change.
        operationFragment = (CheckRoleOperationFragment) getParentFragment();

        ll_search = view.findViewById(R.id.ll_search);
        ll_zwsj = view.findViewById(R.id.ll_zwsj);
        ll_head = view.findViewById(R.id.ll_head);
        nsv_content = view.findViewById(R.id.nsv_content);
        hsl_head = view.findViewById(R.id.hsl_head);
        rv_content = view.findViewById(R.id.rv_content);
        rv_personnel = view.findViewById(R.id.rv_personnel);
        tv_liner = view.findViewById(R.id.tv_liner);
        // Everything starts hidden so that a failed load shows neither the lists nor the
        // empty-state view; the success callback decides what to reveal.
        rv_content.setVisibility(View.GONE);
        rv_personnel.setVisibility(View.GONE);
        tv_liner.setVisibility(View.GONE);
        ll_zwsj.setVisibility(View.GONE);
        nsv_content.setVisibility(View.GONE);

        middleAdapter = new UserModeMiddleAdapter();
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(middleAdapter);
        // Nested scrolling is off so the list scrolls with the enclosing NestedScrollView instead
        // of on its own.
        rv_content.setNestedScrollingEnabled(false);

        userAddAdapter = new UserAddAdapter(getContext());
        rv_personnel.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_personnel.setAdapter(userAddAdapter);
        rv_personnel.setNestedScrollingEnabled(false);

        // Created after both adapters exist, because the success callback fills them.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search tab receives only the role id, not this level's organization id.
                CheckRoleDataFragment2 checkRoleDataFragment2 = new CheckRoleDataFragment2();
                checkRoleDataFragment2.setData(0, new ArrayList<>(), roleId);
                operationFragment.addTab(checkRoleDataFragment2);
            }
        });
        middleAdapter.setUserModeMiddleClickListener(new UserModeMiddleAdapter.UserModeMiddleClickListener() {
            @Override
            public void onClick(String id) {
                // Drilling into a sub-organization opens another instance of this same fragment
                // with the clicked id and the same role, so each level is its own tab.
                CheckRoleDataFragment checkRoleDataFragment = new CheckRoleDataFragment();
                checkRoleDataFragment.setData(id, roleId);
                operationFragment.addTab(checkRoleDataFragment);
            }
        });

        userAddAdapter.setUserAddClickListener(new UserAddAdapter.UserAddClickListener() {
            @Override
            public void onClick(int position, UserModeModel.BottomDataBean item) {
                // Flips the user's select flag and reports it to the parent: code 1 when
                // deselecting, 0 when selecting, with a UserBottomModel built from the user's id,
                // name and portrait.
                if (item.select) {
                    item.select = false;

                    UserBottomModel userBottomModel = new UserBottomModel();
                    userBottomModel.id = item.userId;
                    userBottomModel.username = item.name;
                    userBottomModel.headPortrait = item.headPortrait;

                    operationFragment.operationList(1, userBottomModel);
                } else {
                    item.select = true;

                    UserBottomModel userBottomModel = new UserBottomModel();
                    userBottomModel.id = item.userId;
                    userBottomModel.username = item.name;
                    userBottomModel.headPortrait = item.headPortrait;

                    operationFragment.operationList(0, userBottomModel);
                }
                // The row is written back at the same position and only that row is redrawn.
                userModeModel.bottomData.set(position, item);

                userAddAdapter.setData(userModeModel.bottomData);
                userAddAdapter.notifyItemChanged(position);
            }
        });
        // Runs once per view creation; the result arrives in MyIBaseListener.sucess under the
        // "/newRole/user/data" url.
        mPublicPresenter.newRoleUserData(organizationId, roleId);
    }

    /**
     * Only type 1 recomputes the flags; type 0 just stores the list. Example: if list holds ids A
     * and C and the users are A, B, C, the loop leaves A and C selected and B unselected.
     */
    public void setBottomList(int type, List<UserBottomModel> list) {
        this.list = list;
        //type 0：选择，1：取消
        if (type == 1) {
            if (userModeModel.bottomData != null && userModeModel.bottomData.size() > 0) {
                for (int i = 0; i < userModeModel.bottomData.size(); i++) {
                    UserModeModel.BottomDataBean item = userModeModel.bottomData.get(i);
                    // Reset before matching, so a user no longer in the list becomes unselected.
                    item.select = false;
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).id.equals(userModeModel.bottomData.get(i).userId)) {
                            item.select = true;
                        }
                    }
                    userModeModel.bottomData.set(i, item);
                }
            }
            userAddAdapter.setData(userModeModel.bottomData);
            userAddAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the breadcrumb: each entry is an arrow plus a name. The first entry hides its arrow.
     * The last entry is the current level, drawn dark and not clickable. Earlier entries are
     * orange and open a tab for their orgId when it is not empty.
     */
    private void initHead() {
        ll_head.removeAllViews();
        for (int i = 0; i < mHeads.size(); i++) {
            UserModeModel.HeadDataBean item = mHeads.get(i);
            LinearLayout ll_item = new LinearLayout(getContext());
            ll_item.setGravity(Gravity.CENTER_VERTICAL);
            ll_head.addView(ll_item);

            ImageView imageView = new ImageView(getContext());
            // The arrow is sized 20 by 20 through the density helper's parsePx.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(HelperManager.getDensityUtil().parsePx(20), HelperManager.getDensityUtil().parsePx(20)));
            imageView.setImageResource(R.mipmap.icon_to);
            ll_item.addView(imageView);
            if (i == 0) {
                imageView.setVisibility(View.GONE);
            }

            TextView textView = new TextView(getContext());
            textView.setTextSize(16);
            if (i == mHeads.size() - 1) {
                textView.setTextColor(Color.parseColor("#26324E"));
            } else {
                textView.setTextColor(Color.parseColor("#FFA029"));
            }
            textView.setText(item.name);
            ll_item.addView(textView);
            // The bean is stored as the tag so the click handler can read which entry was tapped.
            ll_item.setTag(item);

            if (i != mHeads.size() - 1) {
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserModeModel.HeadDataBean data = (UserModeModel.HeadDataBean) view.getTag();
                        if (!TextUtils.isEmpty(data.orgId)) {
                            CheckRoleDataFragment checkRoleDataFragment = new CheckRoleDataFragment();
                            checkRoleDataFragment.setData(data.orgId, roleId);
                            operationFragment.addTab(checkRoleDataFragment);
                        }
                    }
                });
            }
        }
        // Posted so it runs after layout, when the last child's right edge is known; it scrolls
        // the header to show the current level. The size check avoids reading a child when there
        // are none.
        ll_head.post(new Runnable() {
            @Override
            public void run() {
                if (mHeads.size() > 0) {
                    hsl_head.scrollTo(ll_head.getChildAt(ll_head.getChildCount() - 1).getRight(), 0);
                }
            }
        });
    }

    /**
     * Presenter callbacks: before shows the loading dialog, while sucess and error dismiss it.
     * Only the user-data url is handled.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {

        @Override
        public void before(String url) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String url, String result) {
            dismissAllDialog();
            switch (url) {
                case "/newRole/user/data":
                    JSONObject jsonObject = JsonResultUtils.parseJson(result);
                    if (jsonObject != null) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        userModeModel = HelperManager.getEntityHelper().toEntity(data, UserModeModel.class);
                        if (userModeModel != null) {
                            mHeads = userModeModel.headData;
                            // A missing header list becomes empty so that initHead and its posted
                            // scroll can read its size.
                            if (mHeads == null) {
                                mHeads = new LinkedList<>();
                            }
                            initHead();

                            if (userModeModel.middleData != null && userModeModel.middleData.size() > 0) {
                                rv_content.setVisibility(View.VISIBLE);
                                tv_liner.setVisibility(View.VISIBLE);
                            }
                            middleAdapter.setData(userModeModel.middleData);
                            middleAdapter.notifyDataSetChanged();

                            if (userModeModel.bottomData != null && userModeModel.bottomData.size() > 0) {
                                rv_personnel.setVisibility(View.VISIBLE);

                                // Restores earlier choices by marking every user whose userId
                                // matches an id in list. It only sets flags to true and never
                                // clears them.
                                if (list.size() > 0) {
                                    for (int i = 0; i < userModeModel.bottomData.size(); i++) {
                                        for (int j = 0; j < list.size(); j++) {
                                            if (list.get(j).id.equals(userModeModel.bottomData.get(i).userId)) {
                                                UserModeModel.BottomDataBean bottomDataBean = userModeModel.bottomData.get(i);
                                                bottomDataBean.select = true;
                                                userModeModel.bottomData.set(i, bottomDataBean);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // With no users the divider is hidden, so it shows only when both
                                // lists have entries.
                                tv_liner.setVisibility(View.GONE);
                            }
                            userAddAdapter.setData(userModeModel.bottomData);
                            userAddAdapter.notifyDataSetChanged();

                            // && binds tighter than ||, so the content shows when either list has
                            // entries; otherwise the empty-state view shows.
                            if (userModeModel.middleData != null && userModeModel.middleData.size() > 0 || userModeModel.bottomData != null && userModeModel.bottomData.size() > 0) {
                                ll_zwsj.setVisibility(View.GONE);
                                nsv_content.setVisibility(View.VISIBLE);
                            } else {
                                ll_zwsj.setVisibility(View.VISIBLE);
                                nsv_content.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void error(String url, Exception e) {
            // On failure only the dialog closes, and the views stay hidden as init left them.
            dismissAllDialog();
        }
    };
}
