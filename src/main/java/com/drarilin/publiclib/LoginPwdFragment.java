/*
 * Validates the typed user code and password, posts them with the password hashed, and on a valid
 * reply stores the token, request code, user data and face-recognition flag in the app config. It
 * then either selects the only app or lets the user pick one in AppsFragment; both paths end in
 * selectApp. Every check runs before anything is stored, so a rejected login leaves previously
 * stored values untouched.
 */
package com.drarilin.publiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarilin.publiclib.model.AppModel;
import com.drarilin.publiclib.model.UserModel;
import com.drarilin.publiclib.utils.BaseApplication;
import com.drarilin.publiclib.utils.BaseFragment;
import com.drarilin.publiclib.utils.Constants;
import com.drarilin.publiclib.utils.ConstantsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.function_library.HelperClass.DownNetWorkHelper;
import my.function_library.HelperClass.HelperManager;
import my.function_library.HelperClass.Model.DefaultErrorListener;

/**
 * Password login.
 *
 * Request: form POST to Constants.TOKEN_CENTER_URL + Constants.LOGIN_PWD
 * (http://token-center.example:8080/factory-token-center/token/login), no custom headers, fields
 *   userCode = the typed user code
 *   userPwd  = MD5 (32 lower-case hex chars) of the typed password, as the app's password change sends it
 *
 * Reply: {"success":true,"code":200,"codeMessage":"…","data":{
 *   "token": "…",                  stored as "token"
 *   "requestCode": "…",            stored as "requestCode"
 *   "faceRecognition": "0" | "1",  optional, stored as "faceRecognition" (default "0")
 *   "user": {"userCnName":"…","signature":"…","icon":"http…","hr":0|1,"companyName":"…",
 *            "departmentName":"…","position":"…","landline":"…","shortNum":"…","email":"…"},
 *                                  stored as "userModel" (UserModel JSON); userCnName also as "userCnName"
 *   "apps": [{"type":"30","name":"工厂","url":"http://tms.factory.example:8080/factory-gateway"}, …]
 *                                  the user's apps; url is the app's base URL (see BaseApplication.getAppUrl)
 * }}
 * A refusal is {"success":false,"code":500,"codeMessage":"<reason>"}; the reason is shown in an error dialog.
 *
 * With one app it is selected ("select_app") and the launcher activity restarts; with several the
 * user picks one in AppsFragment first.
 */
public class LoginPwdFragment extends BaseFragment {

    private EditText et_userCode;
    private EditText et_password;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.publiclib_fragment_login, null);
        et_userCode = view.findViewById(R.id.publiclib_et_user_code);
        et_password = view.findViewById(R.id.publiclib_et_password);
        view.findViewById(R.id.publiclib_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return view;
    }

    private void login() {
        // The user code is trimmed but the password is not, so spaces in a password are kept.
        String userCode = et_userCode.getText().toString().trim();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(userCode)) {
            showErrorDialog("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorDialog("请输入密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("userPwd", HelperManager.getMD5Helper().getMD5(password));
        showLoadingDialog();
        HelperManager.getDownNetWorkHelper().postString(Constants.TOKEN_CENTER_URL + Constants.LOGIN_PWD, params,
                new DownNetWorkHelper.SuccessListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Replies that arrive after the fragment is destroyed are dropped before
                        // touching dialogs.
                        if (isDestroy()) {
                            return;
                        }
                        dismissAllDialog();
                        onLoginResponse(response);
                    }
                }, new DefaultErrorListener() {
                    @Override
                    public <T extends Exception> void ErrorResponse(T e) {
                        if (isDestroy()) {
                            return;
                        }
                        dismissAllDialog();
                        showErrorDialog("网络连接失败，请稍后重试");
                    }
                });
    }

    private void onLoginResponse(String response) {
        JSONObject json;
        try {
            // Text that is not valid JSON is treated like an empty reply.
            json = JSON.parseObject(response);
        } catch (Exception e) {
            json = null;
        }
        if (json == null) {
            showErrorDialog("登录失败");
            return;
        }
        // The code field decides, not success; fastjson's getIntValue gives 0 for a missing code,
        // so such a reply is a refusal.
        if (json.getIntValue("code") != 200) {
            String message = json.getString("codeMessage");
            showErrorDialog(TextUtils.isEmpty(message) ? "登录失败" : message);
            return;
        }
        JSONObject data = json.getJSONObject("data");
        // A reply without a token fails before anything is stored.
        if (data == null || TextUtils.isEmpty(data.getString("token"))) {
            showErrorDialog("登录失败");
            return;
        }
        JSONArray appArray = data.getJSONArray("apps");
        List<AppModel> apps = appArray == null ? null : appArray.toJavaList(AppModel.class);
        if (apps == null || apps.isEmpty()) {
            showErrorDialog("当前账号没有可用的应用");
            return;
        }
        UserModel user = data.getObject("user", UserModel.class);
        if (user == null) {
            // A missing user is stored as an empty UserModel, so "userModel" always holds JSON
            // after a login.
            user = new UserModel();
        }
        String faceRecognition = data.getString("faceRecognition");

        HelperManager.getAppConfigHelper().putData(Constants.KEY_TOKEN, data.getString("token"));
        HelperManager.getAppConfigHelper().putData(Constants.KEY_REQUEST_CODE, data.getString("requestCode"));
        HelperManager.getAppConfigHelper().putData(Constants.KEY_USER_MODEL, HelperManager.getEntityHelper().toString(user));
        HelperManager.getAppConfigHelper().putData(Constants.KEY_USER_CN_NAME, user.userCnName == null ? "" : user.userCnName);
        // Any value other than "1", including a missing one, is stored as "0".
        HelperManager.getAppConfigHelper().putData(Constants.KEY_FACE_RECOGNITION, "1".equals(faceRecognition) ? "1" : "0");
        BaseApplication.setApps(apps);

        // A single app skips the picker.
        if (apps.size() == 1) {
            selectApp(this, apps.get(0));
        } else {
            AppsFragment appsFragment = new AppsFragment();
            appsFragment.setData(apps);
            startFragment(appsFragment);
        }
    }

    /**
     * Stores app as "select_app", refreshes the registered Constants and restarts the launcher
     * activity in a new task, which then opens the selected app's main screen.
     */
    static void selectApp(BaseFragment fragment, AppModel app) {
        // The selection is saved and the Constants refreshed before any activity check, so both
        // happen even if the fragment is already detached.
        HelperManager.getAppConfigHelper().putData(Constants.KEY_SELECT_APP, HelperManager.getEntityHelper().toString(app));
        ConstantsManager.initConstants();

        Activity activity = fragment.getActivity();
        // Without an activity nothing is restarted.
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        // If the package has no launch intent, the main activity is named explicitly.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
            intent.setClassName(context.getPackageName(), "com.drarilin.factory.activity.MainActivity");
        }
        // NEW_TASK with CLEAR_TASK discards the current task's activities, so the restarted
        // launcher starts a fresh back stack; finish closes the current activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
