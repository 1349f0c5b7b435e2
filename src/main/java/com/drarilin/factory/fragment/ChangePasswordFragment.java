/*
 * Lets the user change their password. Clicking save checks the three fields in a fixed order and
 * shows the first error found. If all pass, it sends MD5 digests of the old, new and confirm
 * passwords through PublicPresenter. MyIBaseListener receives the request's before, success and
 * error callbacks: it shows a loading dialog at the start and dismisses it when a result comes.
 */
package com.drarilin.factory.fragment;

import android.graphics.Typeface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import my.function_library.HelperClass.HelperManager;

/**
 * Explain: 修改密码
 */
public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    QMUITopBar topbar;
    private EditText et_oldPwd, et_newPwd, et_confirmPwd;
    private PublicPresenter mPublicPresenter;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_password, null);
        init(view);
        return view;
    }


    public void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        et_oldPwd = view.findViewById(R.id.et_oldPwd);
        et_newPwd = view.findViewById(R.id.et_newPwd);
        et_confirmPwd = view.findViewById(R.id.et_confirmPwd);

        // The password variation masks what is typed in all three fields.
        et_oldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_confirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        view.findViewById(R.id.pwd_save).setOnClickListener(this);

        // MyIBaseListener is a field initializer, so it is already set when init runs and can be
        // passed here.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        initTopBar();
    }

    public void initTopBar() {
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        topbar.setTitle("修改密码").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pwd_save:
                // Only a fully empty field is rejected; a field of spaces passes this check.
                if ("".equals(et_oldPwd.getText().toString())) {
                    showErrorDialog("请输入原密码");
                    return;
                }

                if ("".equals(et_newPwd.getText().toString())) {
                    showErrorDialog("请输入新密码");
                    return;
                }

                if ("".equals(et_confirmPwd.getText().toString())) {
                    showErrorDialog("请输入确认密码");
                    return;
                }

                // Confirm must equal the new password exactly; after that, the new password must
                // differ from the old one.
                if (!et_newPwd.getText().toString().equals(et_confirmPwd.getText().toString())) {
                    showErrorDialog("请重新输入确认密码");
                    return;
                }
                if (et_oldPwd.getText().toString().equals(et_newPwd.getText().toString())) {
                    showErrorDialog("新密码不能与原密码一样");
                    return;
                }
                // Each of the three plain texts is replaced by its MD5 digest before it is sent.
                mPublicPresenter.user_modifyPwd(HelperManager.getMD5Helper().getMD5(et_oldPwd.getText().toString()), HelperManager.getMD5Helper().getMD5(et_newPwd.getText().toString()), HelperManager.getMD5Helper().getMD5(et_confirmPwd.getText().toString()));
                break;
        }
    }

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            switch (method) {
                case "/user/modifyPwd":
                    showLoadingDialog();
                    break;
            }
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            // Dismisses dialogs before parsing, so a null parse result leaves the user on this
            // screen with no dialog.
            dismissAllDialog();
            switch (method) {

                case "/user/modifyPwd":
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json == null) {
                        return;
                    }
                    // Goes back first, then shows the server's codeMessage, if present, as the
                    // success message.
                    back();
                    if (json.get("codeMessage") != null) {
                        showSuccessDialog(json.getString("codeMessage"));
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            // Dismisses every dialog for any failed method, with or without a matching case; no
            // error message is shown.
            switch (method) {
                case "/user/modifyPwd":
                    dismissAllDialog();
                    break;
            }
            dismissAllDialog();
        }
    };

    public void back() {
        // Hides the soft keyboard before popping, for both the back button and a successful
        // change.
        HelperManager.getInputMethodHelper().hideInputMethod(getActivity());
        popBackStack();
    }
}
