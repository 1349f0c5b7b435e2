/*
 * Shows one user's profile: name, department path, sex icon, avatar or name letters, colored
 * labels and a roles list. setData must supply the user id before the view is built, because init
 * sends the detail request at its end. The listener closes the dialog, maps the response into
 * userModeDetails and calls fillData. userModeDetails is shared state: fillData reads it, and the
 * role click handler changes its roles in place. The operation icon opens ChangeRoleFragment for a
 * result. A RESULT_OK return reloads the same user's details.
 */
package com.drarilin.factory.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.UserModeDetailsAdapter;
import com.drarilin.factory.model.UserModeDetailsModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import my.function_library.HelperClass.HelperManager;

public class UserModeDetailsFragment extends BaseFragment {

    private QMUIRadiusImageView iv_head;
    private TextView tv_name;
    private TextView tv_deptPath;
    private TextView tv_head;
    private ImageView iv_sex;
    private ImageView iv_operation;
    private LinearLayout ll_label;
    private RecyclerView rv_content;

    private QMUITopBar topbar;

    private PublicPresenter mPublicPresenter;
    private String userId;

    public void setData(String userId) {
        this.userId = userId;
    }

    /**
     * Holds the latest parsed response. It stays null until the first success, and the role click
     * handler dereferences it without a check.
     */
    private UserModeDetailsModel userModeDetails;
    private UserModeDetailsAdapter userModeDetailsAdapter;

    /**
     * The same code starts ChangeRoleFragment and is matched in onFragmentResult.
     */
    private final int REQUESTCODE_USERMODEDETAILSFRAGMENT = 1;

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String api) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String api, String returnInfo) {
            // The dialog is closed before the switch, so every api, known or not, closes it.
            dismissAllDialog();
            switch (api) {
                case "/newRole/user/detail":
                    JSONObject json = JsonResultUtils.parseJson(returnInfo);
                    if (json != null) {
                        JSONObject data = json.getJSONObject("data");
                        // The data object is mapped straight to the model. A null result makes
                        // fillData do nothing.
                        userModeDetails = HelperManager.getEntityHelper().toEntity(data, UserModeDetailsModel.class);
                        fillData();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void error(String api, Exception error) {
            dismissAllDialog();
        }
    };

    @Override
    protected View onCreateView() {
        //创建并返回视图
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_mode_details, null);

        init(view);

        return view;
    }

    public void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        iv_head = view.findViewById(R.id.iv_head);
        tv_head = view.findViewById(R.id.tv_head);
        tv_name = view.findViewById(R.id.tv_name);
        tv_deptPath = view.findViewById(R.id.tv_deptPath);
        iv_sex = view.findViewById(R.id.iv_sex);
        iv_operation = view.findViewById(R.id.iv_operation);
        ll_label = view.findViewById(R.id.ll_label);

        userModeDetailsAdapter = new UserModeDetailsAdapter(getContext());
        rv_content = view.findViewById(R.id.rv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(userModeDetailsAdapter);
        // Turns off nested scrolling so the list does not take part in nested scrolling with its
        // parent.
        rv_content.setNestedScrollingEnabled(false);
        userModeDetailsAdapter.setUserModeDetailsClickListener(new UserModeDetailsAdapter.UserModeDetailsClickListener() {
            @Override
            public void onClick(int position) {
                // Flips only the tapped role's state in memory, and no request is sent. A 0
                // becomes 1, and any other value, such as 1 or 2, becomes 0.
                UserModeDetailsModel.RolesBean rolesBean = userModeDetails.roles.get(position);
                if (rolesBean.state == 0) {
                    rolesBean.state = 1;
                } else {
                    rolesBean.state = 0;
                }
                userModeDetails.roles.set(position, rolesBean);

                // The adapter gets the same list again, but only the tapped row is redrawn.
                userModeDetailsAdapter.setData(userModeDetails.roles);
                userModeDetailsAdapter.notifyItemChanged(position);
            }
        });

        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        iv_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeRoleFragment changeRoleFragment = new ChangeRoleFragment();
                changeRoleFragment.setData(userId);
                // The returned result arrives in onFragmentResult under this request code.
                startFragmentForResult(changeRoleFragment, REQUESTCODE_USERMODEDETAILSFRAGMENT);
            }
        });


        initTopBar();

        // Sent last, after the presenter and adapter exist, so the response can be handled and
        // shown.
        mPublicPresenter.newRoleUserDetail(userId);
    }

    private void initTopBar() {
        topbar.setTitle("用户详情").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void fillData() {
        if (userModeDetails != null) {
            // Both avatar views are hidden first, and exactly one is made visible again below.
            iv_head.setVisibility(View.GONE);
            tv_head.setVisibility(View.GONE);

            tv_name.setText(MyTextUtils.disposeString(userModeDetails.name));
            tv_deptPath.setText(MyTextUtils.disposeString(userModeDetails.deptPath));

            // The icon is made visible only for a non-empty sex. The image below is still chosen
            // either way: "男" gives the man icon, and any other value, including empty, gives the
            // woman icon.
            if (!TextUtils.isEmpty(userModeDetails.sex)) {

                iv_sex.setVisibility(View.VISIBLE);
            }

            if ("男".equals(userModeDetails.sex)) {
                iv_sex.setImageResource(R.mipmap.img_sex_man);
            } else {
                iv_sex.setImageResource(R.mipmap.img_sex_woman);
            }

            if (!TextUtils.isEmpty(userModeDetails.headPortrait)) {//有头像
                HelperManager.getGlideHelper().loadImage(getContext(), userModeDetails.headPortrait, iv_head, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);
                iv_head.setVisibility(View.VISIBLE);
            } else {
                tv_head.setText("");
                if (!TextUtils.isEmpty(userModeDetails.name)) {
                    // Shows the last two characters of the name, or the whole name if it is
                    // shorter. A three-letter name "ABC" gives "BC", and "A" gives "A".
                    tv_head.setText(userModeDetails.name.substring(userModeDetails.name.length() - 2 < 0 ? 0 : userModeDetails.name.length() - 2));
                }
                tv_head.setVisibility(View.VISIBLE);
            }

            // The label row stays hidden when labels are null or empty. Otherwise old chips are
            // removed before new ones are added, so a reload does not duplicate them.
            ll_label.setVisibility(View.GONE);
            if (userModeDetails.label != null && userModeDetails.label.size() > 0) {
                ll_label.removeAllViews();
                for (int i = 0; i < userModeDetails.label.size(); i++) {
                    UserModeDetailsModel.LabelBean label = userModeDetails.label.get(i);
                    TextView textView = new TextView(getContext());
                    textView.setPadding(HelperManager.getDensityUtil().parsePx(5.0f), 0, HelperManager.getDensityUtil().parsePx(5.0f), 0);
                    textView.setTextSize(10.0f);
                    textView.setBackgroundResource(R.drawable.my_bg_rectangle_corners_014);
                    textView.setText(label.name);
                    ll_label.addView(textView);
                    if (!TextUtils.isEmpty(label.color)) {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, and the same holds for backgroundColor below.
                        textView.setTextColor(Color.parseColor(label.color));
                    }

                    if (!TextUtils.isEmpty(label.backgroundColor)) {
                        // mutate gives this chip its own drawable state, so recoloring does not
                        // affect other views using the same background resource. The cast requires
                        // that resource to be a GradientDrawable. The stroke width is parsePx(0)
                        // in the fill color.
                        GradientDrawable drawable = (GradientDrawable)textView.getBackground().mutate();
                        drawable.setColor(Color.parseColor(label.backgroundColor));
                        drawable.setCornerRadius(7.0f);
                        drawable.setStroke(HelperManager.getDensityUtil().parsePx(0.0f), Color.parseColor(label.backgroundColor));
                        textView.setBackgroundDrawable(drawable);
                    }

                    // The layout params exist only because addView above has already attached the
                    // view to the LinearLayout. Reading them before that call would give null.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    lp.setMargins(0,0,HelperManager.getDensityUtil().parsePx(5.0f),0);
                    textView.setLayoutParams(lp);
                }
                ll_label.setVisibility(View.VISIBLE);
            }


            // Runs on every load, including the reload after a role change, so local state toggles
            // are replaced by the server's values.
            userModeDetailsAdapter.setData(userModeDetails.roles);
            userModeDetailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_USERMODEDETAILSFRAGMENT:
                // Other result codes leave the screen as it is.
                if (resultCode == RESULT_OK) {
                    mPublicPresenter.newRoleUserDetail(userId);
                }
                break;
            default:
                break;
        }

        super.onFragmentResult(requestCode, resultCode, data);
    }
}
