/*
 * Shows one organization member's profile. The user id set through setData is sent to the
 * presenter when the view is built, and the success callback fills the text fields, either the
 * avatar image or an initials badge, and a row of colored label chips. The parsed user is kept in
 * mUser, which the landline and short-number click handlers read to offer a confirmed phone call.
 * setData must run before onCreateView, since init reads mUserId only once.
 */
package com.drarilin.factory.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.List;

import my.function_library.HelperClass.HelperManager;

public class OrganizationDetailsFragment  extends BaseFragment {
    private QMUITopBar topbar;
    private QMUIRadiusImageView iv_logo;
    private TextView tv_name;
    private TextView tv_name2;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_mobile;
    private TextView tv_landline;
    private TextView tv_shortNum;
    private TextView tv_email;
    private TextView tv_logo;
    private LinearLayout ll_label;

    /**
     * mUserId comes from setData; mUser is null until the detail request succeeds, so the call
     * handlers do nothing before then.
     */
    private PublicPresenter mPublicPresenter;
    private String mUserId;
    private User mUser;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_organizationdetails, null);
        topbar = view.findViewById(R.id.topbar);
        iv_logo = view.findViewById(R.id.iv_logo);
        tv_logo = view.findViewById(R.id.tv_logo);
        tv_name = view.findViewById(R.id.tv_name);
        tv_name2 = view.findViewById(R.id.tv_name2);
        tv_sex = view.findViewById(R.id.tv_sex);
        tv_birthday = view.findViewById(R.id.tv_birthday);
        tv_mobile = view.findViewById(R.id.tv_mobile);
        ll_label = view.findViewById(R.id.ll_label);
        tv_landline = view.findViewById(R.id.tv_landline);
        tv_shortNum = view.findViewById(R.id.tv_shortNum);
        tv_email = view.findViewById(R.id.tv_email);
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);

        tv_landline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A call is offered only when a user is loaded and the number is neither empty nor
                // the literal "-"; confirming the dialog hands the number to the phone helper.
                if (mUser != null && !TextUtils.isEmpty(mUser.landline) && !"-".equals(mUser.landline)) {
                    showConfirmDialog("确定要拨打" + mUser.landline + "吗?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HelperManager.getStartContentHelper().startPhone(mUser.landline, getContext());
                        }
                    });
                }
            }
        });
        // Same rule as the landline handler, applied to the short number.
        tv_shortNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUser != null && !TextUtils.isEmpty(mUser.shortNum) && !"-".equals(mUser.shortNum)) {
                    showConfirmDialog("确定要拨打" + mUser.shortNum + "吗?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HelperManager.getStartContentHelper().startPhone(mUser.shortNum, getContext());
                        }
                    });
                }
            }
        });



        init();
        return view;
    }

    public void init() {
        initTopBar();
        // An empty id shows an error and sends no request, leaving every field at its layout
        // default.
        if (TextUtils.isEmpty(mUserId)){
            showErrorDialog("请传入UserId");
        }else {
            mPublicPresenter.organization_user_detail(mUserId);
        }

    }

    public void initTopBar() {
        topbar.setTitle("个人信息").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }
    /**
     * Shows a loading dialog before each request and dismisses all dialogs on success or error;
     * success is routed by request path.
     */
    IBaseListener MyIBaseListener=new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();
            switch (method) {
                case "/organization/user/detail"://用户详情信息
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        // The data key of the parsed response is mapped onto the private User
                        // class.
                        mUser = HelperManager.getEntityHelper().toEntity(json.getString("data"), User.class);
                        tv_name.setText(MyTextUtils.disposeString(mUser.name));
                        tv_name2.setText(MyTextUtils.disposeString(mUser.name));
                        tv_sex.setText(MyTextUtils.disposeString(mUser.sex));
                        tv_birthday.setText(MyTextUtils.disposeString(mUser.birthday));
                        tv_mobile.setText(MyTextUtils.disposeString(mUser.mobile));
                        tv_landline.setText(MyTextUtils.disposeString(mUser.landline));
                        tv_shortNum.setText(MyTextUtils.disposeString(mUser.shortNum));
                        tv_email.setText(MyTextUtils.disposeString(mUser.email));
                        HelperManager.getGlideHelper().loadImage(getContext(), mUser.headPortrait, iv_logo, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);

                        // Both avatar views are hidden first, then exactly one is shown: the image
                        // when headPortrait is non-empty, otherwise the text badge.
                        iv_logo.setVisibility(View.GONE);
                        tv_logo.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(mUser.headPortrait)) {
                            HelperManager.getGlideHelper().loadImage(getContext(), mUser.headPortrait, iv_logo, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);
                            iv_logo.setVisibility(View.VISIBLE);
                        } else {
                            tv_logo.setText("");
                            if (!TextUtils.isEmpty(mUser.name)) {
                                // The start index is the length minus 2, clamped to 0, so the
                                // badge keeps the last two characters: a 3-character name starts
                                // at 1 and keeps two, and a 1-character name starts at 0 and keeps
                                // it whole.
                                tv_logo.setText(mUser.name.substring(mUser.name.length()-2<0?0:mUser.name.length()-2));
                            }

                            tv_logo.setVisibility(View.VISIBLE);
                        }
                        //标签
                        ll_label.setVisibility(View.GONE);
                        // The label row stays hidden when the list is null or empty; otherwise old
                        // chips are removed first, so a repeated response does not append a second
                        // set.
                        if (mUser.label != null && mUser.label.size() > 0) {
                            ll_label.removeAllViews();
                            for (int i = 0; i < mUser.label.size(); i++) {
                                Label label = mUser.label.get(i);
                                TextView textView = new TextView(getContext());

                                // Each chip gets parsePx(5) padding on the left and right, 10sp
                                // text and the rounded background resource.
                                textView.setPadding(HelperManager.getDensityUtil().parsePx(5), 0, HelperManager.getDensityUtil().parsePx(5), 0);
                                textView.setTextSize(10);
                                textView.setBackgroundResource(R.drawable.my_bg_rectangle_corners_014);
                                textView.setText(label.name);
                                ll_label.addView(textView);
                                // With a color, both the text and the background stroke use it;
                                // the string must be one Color.parseColor accepts, and the
                                // background must be a GradientDrawable for the cast to succeed.
                                // Without a color the resource's own styling stays.
                                if (!TextUtils.isEmpty(label.color)) {

                                    textView.setTextColor(Color.parseColor(label.color));
                                    GradientDrawable myGrad = (GradientDrawable) textView.getBackground();

                                    myGrad.setStroke(HelperManager.getDensityUtil().parsePx(1), Color.parseColor(label.color));
                                }
                                // addView has already run, so the chip carries
                                // LinearLayout.LayoutParams from ll_label and the cast holds; the
                                // right margin spaces the chips apart.
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                                layoutParams.setMargins(0, 0, HelperManager.getDensityUtil().parsePx(5), 0);
                                textView.setLayoutParams(layoutParams);
                            }
                            ll_label.setVisibility(View.VISIBLE);

                        }
                    }
                    break;
            }
        }

        // Errors only close dialogs; mUser and the shown fields keep their previous values.
        @Override
        public void error(String method, Exception error) {
            dismissAllDialog();
        }
    };


    /**
     * Target of the detail response's data field; label holds the chips drawn under the profile.
     */
    private static class User {
        /**
         * 用户id
         */
        public String userId;
        /**
         * 用户名
         */
        public String name;
        /**
         * 性别
         */
        public String sex;
        /**
         * 生日
         */
        public String birthday;
        /**
         * 手机号
         */
        public String mobile;
        /**
         * 座机电话
         */
        public String landline;
        /**
         * 短号
         */
        public String shortNum;
        /**
         * 邮箱
         */
        public String email;
        /**
         * 头像
         */
        public String headPortrait;
        /**
         * 用户标签
         */
        public List<OrganizationDetailsFragment.Label> label;
    }

    /**
     * One chip: name is its text, and color is an optional color string for its text and border.
     */
    private static class Label {
        public String name;
        public String color;
    }

    /**
     * Stores the id that init requests; call before the view is created.
     */
    public void setData(String id) {
        this.mUserId = id;
    }
}
