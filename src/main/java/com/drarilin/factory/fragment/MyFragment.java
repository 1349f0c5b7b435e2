/*
 * Profile screen that builds its contents from the user cached as JSON under "userModel" in app
 * config. It fills name, signature and avatar, and shows the role row only when `hr == 1` and the
 * switch row only when more than one app is registered. Rows open other fragments, and logout
 * clears app resources before starting the login screen. Editing the signature runs dialog, then
 * presenter "/user/modifySignature", then on success the label is updated and the cached user
 * rewritten. The face-entry row reflects the "faceRecognition" config value and is rechecked on
 * refresh and after the face activity returns OK. The unread badge built in initTopBar is updated
 * through setMessage.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.factory.utils.PublicUtils;
import com.drarilin.publiclib.AppsFragment;
import com.drarilin.publiclib.DownloadAppFragment;
import com.drarilin.publiclib.LoginPwdFragment;
import com.drarilin.publiclib.PrivacyFragment;
import com.drarilin.publiclib.model.UserModel;
import com.drarilin.publiclib.utils.BaseApplication;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import my.function_library.HelperClass.HelperManager;
import my.function_library.HelperClass.Model.LogUtils;

/**
 * 我的
 */
public class MyFragment extends BaseFragment {
    private QMUITopBar topbar;
    private TextView left_number;
    private TextView tv_signature, tv_name, tv_face;
    private ImageView iv_head, iv_faceGo;
    private PublicPresenter mPublicPresenter;
    /**
     * Parsed from the cached "userModel"; every use checks it for null first.
     */
    private UserModel user;
    /**
     * Starting text for the signature dialog, and the value written to the label and cache when
     * the modify request succeeds.
     */
    private String signature = "";

    LinearLayout ll_checkUpdate, ll_switch, ll_userrole, ll_yszc, ll_download, ll_face;
    TextView tv_versionName;


    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my, null);
        // Read before init, because init fills the views from `user`.
        user = HelperManager.getEntityHelper().toEntity(HelperManager.getAppConfigHelper().getDataString("userModel", ""), UserModel.class);
        init(view);
        return view;
    }

    public void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        tv_signature = view.findViewById(R.id.tv_signature);
        tv_name = view.findViewById(R.id.tv_name);
        tv_face = view.findViewById(R.id.tv_face);
        iv_head = view.findViewById(R.id.iv_head);
        ll_checkUpdate = view.findViewById(R.id.ll_checkUpdate);
        tv_versionName = view.findViewById(R.id.tv_versionName);
        ll_switch = view.findViewById(R.id.ll_switch);
        ll_userrole = view.findViewById(R.id.ll_userrole);
        ll_yszc = view.findViewById(R.id.ll_yszc);
        ll_download = view.findViewById(R.id.ll_download);
        ll_face = view.findViewById(R.id.ll_face);
        iv_faceGo = view.findViewById(R.id.iv_faceGo);

        // Created before the click listeners below can fire, since several of them use the
        // presenter.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);


        view.findViewById(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalDetailsFragment personalDetailsFragment = new PersonalDetailsFragment();
                // The result returns to onFragmentResult under MY_REQUESTCODE, where the avatar is
                // reloaded.
                startFragmentForResult(personalDetailsFragment, MY_REQUESTCODE);
            }
        });
        view.findViewById(R.id.log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出登录
                getMyHandler().removeCallbacksAndMessages(null);
                BaseApplication.clearAppResources();
                LoginPwdFragment loginFragment = new LoginPwdFragment();
                startFragmentAndDestroyCurrent(loginFragment);

            }
        });
        view.findViewById(R.id.ll_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //修改密码
                ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                startFragment(changePasswordFragment);
            }
        });
        //检查更新
        ll_checkUpdate.setOnClickListener(ll_checkUpdateClick);
        //切换身份
        ll_switch.setOnClickListener(ll_switchClick);
        //角色管理（是否显示）
        ll_userrole.setVisibility(View.GONE);
        ll_userrole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRoleManagementFragment userRoleManagementFragment = new UserRoleManagementFragment();
                startFragment(userRoleManagementFragment);
            }
        });
        //隐私政策
        ll_yszc.setOnClickListener(ll_yszcClick);
        //应用下载
        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadAppFragment downloadAppFragment = new DownloadAppFragment();
                startFragment(downloadAppFragment);
            }
        });
        //人脸识别
        ll_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PublicUtils.startFaceActivity(getActivity(), "faceInput");
                // The result arrives in onActivityResult under Result_FaceLivenessExpActivity,
                // where the face row is rechecked.
                startActivityForResult(intent, Result_FaceLivenessExpActivity);
            }
        });

        initTopBar(view);
        if (user != null) {
            tv_name.setText(user.userCnName);
            tv_signature.setText(user.signature);
            // An empty or null signature shows a hint instead, while the `signature` field keeps
            // the real value, so the dialog never gets the hint as text.
            if (tv_signature.getText().toString().equals(""))
                tv_signature.setText("点击右上角编辑我的签名");
            signature = user.signature;
            HelperManager.getGlideHelper().loadImage(getContext(), user.icon, iv_head, R.mipmap.icon_user, R.mipmap.icon_user);

            if (user.hr == 1)
                ll_userrole.setVisibility(View.VISIBLE);
        }
        tv_versionName.setText("当前版本" + HelperManager.getAppConfigHelper().getVersionName());
        ll_switch.setVisibility(View.GONE);
        // A null app list or a list with one entry keeps the switch row hidden.
        if (BaseApplication.getApps() != null && BaseApplication.getApps().size() > 1)
            ll_switch.setVisibility(View.VISIBLE);
        checkFase();
    }

    @Override
    public void refresh() {
        checkFase();
    }

    public void checkFase() {
        // A missing key counts as "0", meaning not entered. Any other value marks face data as
        // entered and disables the row, so entry can't be started again from here.
        String faceRecognition = HelperManager.getAppConfigHelper().getDataString("faceRecognition", "0");
        if ("0".equals(faceRecognition)) {
            tv_face.setText("未录入");
            iv_faceGo.setVisibility(View.VISIBLE);
            ll_face.setEnabled(true);
        } else {
            tv_face.setText("已录入");
            iv_faceGo.setVisibility(View.GONE);
            ll_face.setEnabled(false);
        }
    }

    /**
     * 显示未读消息数量
     *
     * @param count 未读消息数
     */
    public void setMessage(int count) {
        // `left_number` exists only after initTopBar, so earlier calls do nothing. Example: 0
        // hides the badge, 42 shows "42", and 150 shows "99+".
        if (null != left_number) {
            if (count == 0) {
                left_number.setVisibility(View.INVISIBLE);
            } else {
                left_number.setVisibility(View.VISIBLE);
                left_number.setText(count > 99 ? "99+" : "" + count);
            }
        }
    }

    public void initTopBar(View view) {
        topbar.setBackgroundAlpha(1);
        View left_view = LayoutInflater.from(getActivity()).inflate(R.layout.topbar_my_left, null);
        left_number = left_view.findViewById(R.id.my_left_number);
        left_number.setVisibility(View.INVISIBLE);
        topbar.addLeftView(left_view, 2);
        left_view.findViewById(R.id.my_left_xiaoxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMessageFragment myMessageFragment = new MyMessageFragment();
                startFragment(myMessageFragment);
            }
        });
        topbar.addRightImageButton(R.mipmap.img_bianji, 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is prefilled with the current signature. Its callback stores the new
                // text before sending it, so the success handler can apply that text.
                PublicDialogUtils.signatureDialog(getContext(), new SignatureClickListener() {
                    @Override
                    public void onClick(String s) {
                        signature = s;
                        mPublicPresenter.user_modifySignature(signature);
                    }
                }, signature);
            }
        });
        topbar.setTitle("我的").setTypeface(Typeface.DEFAULT, Typeface.BOLD);

    }

    /**
     * Distinct request codes route results: 1 returns from personal details and 3 from the face
     * activity.
     */
    private static final int MY_REQUESTCODE = 1;
    private static final int Result_FaceLivenessExpActivity = 3;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the avatar is reloaded from the re-read cache; the name and signature labels keep
        // their current text.
        if (requestCode == MY_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            user = HelperManager.getEntityHelper().toEntity(HelperManager.getAppConfigHelper().getDataString("userModel", ""), UserModel.class);
            if (user != null)
                HelperManager.getGlideHelper().loadImage(getContext(), user.icon, iv_head, R.mipmap.icon_user, R.mipmap.icon_user);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; other request codes fall through the switch with no effect.
        if (resultCode == Activity.RESULT_OK) {   // resultCode：RESULT_OK -1
            switch (requestCode) {
                case Result_FaceLivenessExpActivity:
                    checkFase();
                    break;
            }
        }
    }

    /**
     * 回调获取信息
     */
    public interface SignatureClickListener {
        void onClick(String signature);
    }

    /**
     * 切换身份
     */
    View.OnClickListener ll_switchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switching identity drops pending handler work and unbinds the push alias before
            // listing the registered apps to choose from.
            getMyHandler().removeCallbacksAndMessages(null);
            BaseApplication.unBindAlias();

            AppsFragment appsFragment = new AppsFragment();
            appsFragment.setData(BaseApplication.getApps());
            startFragment(appsFragment);
        }
    };
    /**
     * 检查更新
     */
    View.OnClickListener ll_checkUpdateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no upgrade info available, a success dialog says the app is up to date.
            // Otherwise the library's upgrade check runs and the download URL is logged.
            UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
            if (upgradeInfo == null) {
                showSuccessDialog("当前已是最新版本");
            } else {
                //主动检测更新
                Beta.checkUpgrade(true, false);
                LogUtils.d("debug", "升级地址：" + upgradeInfo.apkUrl);
            }
        }
    };
    View.OnClickListener ll_yszcClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {//隐私保护
            PrivacyFragment privacyFragment = new PrivacyFragment();
            startFragment(privacyFragment);
        }
    };

    /**
     * 请求结果监听
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            switch (method) {
                case "/user/modifySignature":
                    showLoadingDialog();
                    break;
                default:
                    break;
            }
            // Runs for every method, so the modifySignature case above shows the loading dialog
            // twice.
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            switch (method) {
                case "/user/modifySignature":
                    // The dialog is closed before parsing, so it also closes when the response
                    // can't be parsed.
                    dismissAllDialog();
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        //修改本地签名
                        tv_signature.setText(signature);
                        // Persisted so later reads of "userModel" (onCreateView, onFragmentResult)
                        // see the new signature. With no stored user there is nothing to update.
                        if (user != null) {
                            user.signature=signature;
                            HelperManager.getAppConfigHelper().putData("userModel", HelperManager.getEntityHelper().toString(user));
                        }
                        // The server message is shown only when the response includes
                        // `codeMessage`.
                        if (json.get("codeMessage") != null)
                            showSuccessDialog(json.getString("codeMessage"));
                    }
                    break;
            default:
                // Closes the loading dialog that before() opened for any other method.
                dismissAllDialog();
                break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            switch (method) {
                case "/user/modifySignature":
                    dismissAllDialog();
                    break;
                default:
                    break;
            }
            // Every failed request closes the dialog; the label and cached user are left as they
            // were.
            dismissAllDialog();
        }
    };
}
