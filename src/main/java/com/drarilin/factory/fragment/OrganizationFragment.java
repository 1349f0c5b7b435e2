/*
 * Shows one level of an organization tree: a clickable path of ancestor units, a list of sub-units
 * and a list of people. setData must run before the view is built. init then wires the views and
 * adapters and requests the level's data through PublicPresenter, whose callback MyIBaseListener
 * fills the path, both adapters and the visibility of every area. Opening a sub-unit or an
 * ancestor in the path pushes a new instance of this fragment for that id, so each level sits on
 * the back stack. A person opens OrganizationDetailsFragment, and the search bar, shown on the
 * first level only, opens OrganizationSearchFragment.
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
 * 组织架构（工作台"organization"）：当前组织的路径、下级组织和人员。
 */
public class OrganizationFragment extends BaseFragment implements View.OnClickListener {
    private QMUITopBar topbar;
    private LinearLayout ll_search, ll_zwsj, ll_head;
    private NestedScrollView nsv_content;
    private HorizontalScrollView hsl_head;
    private RecyclerView rv_content, rv_personnel;
    private TextView tv_liner;

    /**
     * middleAdapter shows the sub-units (middleData) and bottomAdapter the people (bottomData) of
     * the current level.
     */
    private UserModeMiddleAdapter middleAdapter;
    private UserModeBottomAdapter bottomAdapter;

    private String title = "";
    /**
     * Empty or null loads the root of the tree.
     */
    private String organizationId = "";
    /**
     * false: the directory opened from the workbench (with the search bar); true: a lower level
     * opened by drilling down.
     */
    private boolean isSubLevel = false;

    private PublicPresenter mPublicPresenter;
    /**
     * The last parsed response; mHeads is its path, swapped for an empty list when absent so
     * initHead never iterates null.
     */
    private UserModeModel organizationModel;
    private List<UserModeModel.HeadDataBean> mHeads;

    /**
     * Call before the fragment's view is created: init reads the values once.
     */
    public void setData(String title, String organizationId, boolean isSubLevel) {
        this.title = title;
        this.organizationId = organizationId;
        this.isSubLevel = isSubLevel;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_organization, null);
        init(view);
        return view;
    }

    /**
     * Order matters: both adapters and the presenter exist before the request on the last line,
     * because the response callback fills both adapters.
     */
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

        // Every content area starts hidden and is shown only by a successful response.
        rv_content.setVisibility(View.GONE);
        rv_personnel.setVisibility(View.GONE);
        tv_liner.setVisibility(View.GONE);
        ll_zwsj.setVisibility(View.GONE);
        nsv_content.setVisibility(View.GONE);
        // The search covers the whole directory, so it is offered on the first level only.
        ll_search.setVisibility(isSubLevel ? View.GONE : View.VISIBLE);

        initTopBar();

        middleAdapter = new UserModeMiddleAdapter();
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(middleAdapter);
        rv_content.setNestedScrollingEnabled(false);

        bottomAdapter = new UserModeBottomAdapter(getContext());
        rv_personnel.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_personnel.setAdapter(bottomAdapter);
        rv_personnel.setNestedScrollingEnabled(false);

        // MyIBaseListener is a field initializer, so it is already set when onCreateView reaches
        // this line.
        mPublicPresenter = new PublicPresenter(OrganizationFragment.this, getContext(), MyIBaseListener);

        // A sub-unit opens a new instance of this fragment for that id, one fragment per level.
        middleAdapter.setUserModeMiddleClickListener(new UserModeMiddleAdapter.UserModeMiddleClickListener() {
            @Override
            public void onClick(String id) {
                OrganizationFragment organizationFragment = new OrganizationFragment();
                // The drilled level inherits this level's title and gets isSubLevel true, which
                // hides its search bar.
                organizationFragment.setData(title, id, true);
                startFragment(organizationFragment);
            }
        });

        bottomAdapter.setUserModeBottomClickListener(new UserModeBottomAdapter.UserModeBottomClickListener() {
            @Override
            public void onClick(String id) {
                OrganizationDetailsFragment organizationDetailsFragment = new OrganizationDetailsFragment();
                organizationDetailsFragment.setData(id);
                startFragment(organizationDetailsFragment);
            }
        });

        ll_search.setOnClickListener(this);

        // The reply arrives in MyIBaseListener.sucess under "/organization/data"; before() shows
        // the loading dialog meanwhile.
        mPublicPresenter.organization_data(organizationId);
    }

    private void initTopBar() {
        // An empty title falls back to the default heading.
        topbar.setTitle(TextUtils.isEmpty(title) ? "组织架构" : title).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    //Head数据：组织路径，最后一项为当前组织
    private void initHead() {
        // Cleared first because each response replaces the whole path.
        ll_head.removeAllViews();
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
            // The first item has no arrow, so arrows only appear between items; for a path
            // [Company, Plant, Line] the row reads Company > Plant > Line.
            if (i == 0) {
                imageView.setVisibility(View.GONE);
            }

            TextView textView = new TextView(getContext());
            textView.setTextSize(16);
            // The last item is the current organization and gets the dark color; ancestors get the
            // accent color.
            if (i == mHeads.size() - 1) {
                textView.setTextColor(Color.parseColor("#26324E"));
            } else {
                textView.setTextColor(Color.parseColor("#FFA029"));
            }
            textView.setText(item.name);
            ll_item.addView(textView);

            // The click listener reads the bean back from the tag rather than from the loop
            // variable.
            ll_item.setTag(item);

            // Only ancestors get a click listener; the last item, the level already on screen,
            // stays inert.
            if (i != mHeads.size() - 1) {
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserModeModel.HeadDataBean target = (UserModeModel.HeadDataBean) v.getTag();
                        // An ancestor without an orgId is ignored instead of opening a new level.
                        if (!TextUtils.isEmpty(target.orgId)) {
                            OrganizationFragment organizationFragment = new OrganizationFragment();
                            organizationFragment.setData(title, target.orgId, true);
                            startFragment(organizationFragment);
                        }
                    }
                });
            }
        }
        // Keeps the end of a long path in view once it is laid out.
        ll_head.post(new Runnable() {
            @Override
            public void run() {
                // With an empty path the row has no child to scroll to.
                if (mHeads.size() > 0) {
                    // Scrolls to the right edge of the last item; HorizontalScrollView clamps this
                    // to its maximum scroll, so the current organization ends up visible on the
                    // right.
                    hsl_head.scrollTo(ll_head.getChildAt(ll_head.getChildCount() - 1).getRight(), 0);
                }
            }
        });
    }

    /**
     * before shows the loading dialog; sucess and error both dismiss it, whatever the method.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();
            switch (method) {
                case "/organization/data"://组织架构
                    // When parsing yields null, nothing is changed, so on a first load every
                    // content area stays hidden.
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        organizationModel = HelperManager.getEntityHelper()
                                .toEntity(json.getJSONObject("data"), UserModeModel.class);
                        if (organizationModel != null) {
                            mHeads = organizationModel.headData;
                            if (mHeads == null) {
                                mHeads = new LinkedList<>();
                            }
                            initHead();

                            // A null list and an empty list count the same.
                            boolean hasUnits = organizationModel.middleData != null && organizationModel.middleData.size() > 0;
                            boolean hasUsers = organizationModel.bottomData != null && organizationModel.bottomData.size() > 0;

                            rv_content.setVisibility(hasUnits ? View.VISIBLE : View.GONE);
                            middleAdapter.setData(organizationModel.middleData);
                            middleAdapter.notifyDataSetChanged();

                            rv_personnel.setVisibility(hasUsers ? View.VISIBLE : View.GONE);
                            bottomAdapter.setData(organizationModel.bottomData);
                            bottomAdapter.notifyDataSetChanged();

                            // The separator shows only between two non-empty lists.
                            tv_liner.setVisibility(hasUnits && hasUsers ? View.VISIBLE : View.GONE);

                            // Either the empty-state view ll_zwsj or the scroll content is shown.
                            // Example: 3 sub-units and 0 people show rv_content and nsv_content,
                            // while rv_personnel, tv_liner and ll_zwsj stay gone.
                            if (hasUnits || hasUsers) {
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
            // A failed request only closes the dialog; the views keep the state from init or from
            // the last success.
            dismissAllDialog();
        }
    };

    @Override
    public void onClick(View v) {
        // ll_search is the only view that registers this fragment as its listener.
        if (v.getId() == R.id.ll_search) {//搜索
            OrganizationSearchFragment organizationSearchFragment = new OrganizationSearchFragment();
            startFragment(organizationSearchFragment);
        }
    }
}
