/*
 * Shows one level of an organization tree: a breadcrumb of its ancestors, a list of child
 * organizations and a list of people, all loaded from "/newRole/user/data" through
 * PublicPresenter. init builds the views with every section hidden, wires both adapters and fires
 * the request, and MyIBaseListener fills the model, rebuilds the breadcrumb and shows or hides
 * each section from the response. Tapping a child organization or a non-last breadcrumb entry
 * pushes a new instance of this fragment with type 1, and tapping a person opens
 * UserModeDetailsFragment. setData has to be called before the view is created, because init reads
 * type and organizationId only while it builds the view.
 */
package com.drarilin.factory.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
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
import com.drarilin.factory.adapter.UserModeBottomAdapter;
import com.drarilin.factory.adapter.UserModeMiddleAdapter;
import com.drarilin.factory.model.UserModeModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * 用户模式
 */
public class UserModeFragment extends BaseFragment implements View.OnClickListener {
    private QMUITopBar topbar;
    private LinearLayout ll_search, ll_zwsj,ll_head;
    private NestedScrollView nsv_content;
    private HorizontalScrollView hsl_head;
    private RecyclerView rv_content, rv_personnel;
    private TextView tv_liner;

    private UserModeMiddleAdapter middleAdapter;
    private UserModeBottomAdapter bottomAdapter;

    /**
     * Any nonzero value shows the top bar with a back button; only setData changes it.
     */
    private int type = 0;//0、正常状态 1、查看下级组织（显示头部）
    /**
     * Passed unchanged as the first argument of newRoleUserData, so an instance created without
     * setData requests with an empty id.
     */
    private String organizationId = "";

    private PublicPresenter mPublicPresenter;
    private UserModeModel userModeModel;
    private List<UserModeModel.HeadDataBean> mHeads;

    /**
     * Nothing in this class reloads when these change later; they only take effect the next time
     * init runs.
     */
    public void setData(int type, String organizationId) {
        this.type = type;
        this.organizationId = organizationId;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_mode, null);
        init(view);
        return view;
    }

    public void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        ll_search = view.findViewById(R.id.ll_search);
        ll_zwsj = view.findViewById(R.id.ll_zwsj);
        ll_head = view.findViewById(R.id.ll_head);
        nsv_content = view.findViewById(R.id.nsv_content);
        hsl_head = view.findViewById(R.id.hsl_head);
        rv_content = view.findViewById(R.id.rv_content);
        rv_personnel = view.findViewById(R.id.rv_personnel);
        tv_liner = view.findViewById(R.id.tv_liner);

        // Every section starts hidden, including the empty-state view, and the success callback
        // reveals only what the response fills, so nothing is visible while the request is
        // pending.
        rv_content.setVisibility(View.GONE);
        rv_personnel.setVisibility(View.GONE);
        tv_liner.setVisibility(View.GONE);
        ll_zwsj.setVisibility(View.GONE);
        nsv_content.setVisibility(View.GONE);
        topbar.setVisibility(View.GONE);

        //判断头部是否显示
        if (type != 0) {
            topbar.setVisibility(View.VISIBLE);
            initTopBar();
        }

        middleAdapter = new UserModeMiddleAdapter();
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(middleAdapter);
        // With nested scrolling off, both lists scroll together inside the enclosing
        // NestedScrollView instead of scrolling on their own.
        rv_content.setNestedScrollingEnabled(false);

        bottomAdapter = new UserModeBottomAdapter(getContext());
        rv_personnel.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_personnel.setAdapter(bottomAdapter);
        rv_personnel.setNestedScrollingEnabled(false);

        // MyIBaseListener is an instance field initialized at construction, so it is already
        // non-null here even though it is declared further down.
        mPublicPresenter = new PublicPresenter(UserModeFragment.this, getContext(), MyIBaseListener);

        middleAdapter.setUserModeMiddleClickListener(new UserModeMiddleAdapter.UserModeMiddleClickListener() {
            @Override
            public void onClick(String id) {
                // Drilling into a child organization reuses this fragment with type 1, giving the
                // new screen its own top bar and back button.
                UserModeFragment userModeFragment = new UserModeFragment();
                userModeFragment.setData(1, id);
                startFragment(userModeFragment);
            }
        });

        bottomAdapter.setUserModeBottomClickListener(new UserModeBottomAdapter.UserModeBottomClickListener() {
            @Override
            public void onClick(String id) {
                UserModeDetailsFragment userModeDetailsFragment = new UserModeDetailsFragment();
                userModeDetailsFragment.setData(id);
                startFragment(userModeDetailsFragment);
            }
        });

        ll_search.setOnClickListener(this);

        // Sent last, after the adapters and views exist, because the callback writes straight into
        // them.
        mPublicPresenter.newRoleUserData(organizationId, "");
    }

    private void initTopBar() {
        topbar.setTitle("用户").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    //Head数据
    private void initHead() {
        // The breadcrumb is rebuilt from scratch on every response, so old entries must be cleared
        // first.
        ll_head.removeAllViews();
        // Each entry is a row holding an arrow icon and a name; for heads A, B, C this reads A > B
        // > C, because the first arrow is hidden.
        for (int i = 0; i < mHeads.size(); i++) {
            UserModeModel.HeadDataBean item = mHeads.get(i);
            LinearLayout ll_item = new LinearLayout(getContext());
            ll_item.setGravity(Gravity.CENTER_VERTICAL);
            ll_head.addView(ll_item);

            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    HelperManager.getDensityUtil().parsePx(20),
                    HelperManager.getDensityUtil().parsePx(20)));
            imageView.setImageResource(R.mipmap.icon_to);
            ll_item.addView(imageView);
            if (i == 0){
                imageView.setVisibility(View.GONE);
            }

            TextView textView = new TextView(getContext());
            textView.setTextSize(16);
            // The last entry is the organization being shown, so it gets its own text color and no
            // click listener below.
            if (i == mHeads.size() - 1) {
                textView.setTextColor(Color.parseColor("#26324E"));
            } else {
                textView.setTextColor(Color.parseColor("#FFA029"));

            }
            textView.setText(item.name);
            ll_item.addView(textView);

            // The bean is stored on the view so the click listener reads its target from v instead
            // of from the loop variable.
            ll_item.setTag(item);

            if (i != mHeads.size() - 1) {
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserModeModel.HeadDataBean target = (UserModeModel.HeadDataBean) v.getTag();

                        // Entries with an empty orgId are still shown but do nothing when tapped.
                        if (!TextUtils.isEmpty(target.orgId)) {
                            UserModeFragment userModeFragment = new UserModeFragment();
                            userModeFragment.setData(1, target.orgId);
                            startFragment(userModeFragment);
                        }
                    }
                });
            }
        }
        // Posted so it runs after layout, when the last entry's right edge is measured; scrolling
        // to it keeps the current organization in view.
        ll_head.post(new Runnable() {
            @Override
            public void run() {
                // Without this guard an empty breadcrumb would make getChildAt(-1) return null.
                if (mHeads.size() > 0) {
                    hsl_head.scrollTo(ll_head.getChildAt(ll_head.getChildCount() - 1).getRight(), 0);
                }
            }
        });
    }

    /**
     * Shared callback for every request this presenter makes; only "/newRole/user/data" is parsed,
     * and any other method just closes the dialog.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            // The loading dialog opened here is closed in both sucess and error.
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();
            switch (method) {
                case "/newRole/user/data"://用户
                    JSONObject json = JsonResultUtils.parseJson(data);
                    // If parsing or the entity conversion gives null, no view changes, so the
                    // screen keeps the all-hidden state set in init.
                    if (json != null) {
                        JSONObject jsonData = json.getJSONObject("data");
                        userModeModel = HelperManager.getEntityHelper()
                                .toEntity(jsonData, UserModeModel.class);

                        if (userModeModel != null) {
                            mHeads = userModeModel.headData;
                            if (mHeads == null){
                                // An empty list stands in for null so initHead and its posted
                                // scroll check can call size() safely.
                                mHeads = new LinkedList<>();
                            }
                            initHead();

                            // The separator is shown here when there are child organizations and
                            // hidden again below when there are no people; with 2 middle items and
                            // 0 bottom items it ends up gone, so it stays visible only when both
                            // lists have items.
                            if (userModeModel.middleData != null && userModeModel.middleData.size() > 0) {
                                rv_content.setVisibility(View.VISIBLE);
                                tv_liner.setVisibility(View.VISIBLE);
                            }
                            // The adapters get the lists exactly as parsed, null included.
                            middleAdapter.setData(userModeModel.middleData);
                            middleAdapter.notifyDataSetChanged();

                            if (userModeModel.bottomData != null && userModeModel.bottomData.size() > 0) {
                                rv_personnel.setVisibility(View.VISIBLE);
                            } else {
                                tv_liner.setVisibility(View.GONE);
                            }
                            bottomAdapter.setData(userModeModel.bottomData);
                            bottomAdapter.notifyDataSetChanged();

                            // The empty-state view appears only when both lists are null or empty;
                            // otherwise the scroll container replaces it.
                            if ((userModeModel.middleData != null && userModeModel.middleData.size() > 0)
                                    || (userModeModel.bottomData != null && userModeModel.bottomData.size() > 0)) {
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
        public void error(String method, Exception error) {
            // A failed request only closes the dialog, leaving the views as they were.
            dismissAllDialog();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_search) {//搜索
            // The arguments 0, "用户" and "" are passed to UserRoleSearchFragment unchanged.
            UserRoleSearchFragment userRoleSearchFragment=new UserRoleSearchFragment();
            userRoleSearchFragment.setData(0,"用户","");
            startFragment(userRoleSearchFragment);
        }

    }
}
