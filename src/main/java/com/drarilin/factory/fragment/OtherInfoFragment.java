/*
 * Edits one contact field of the cached user, which is the landline, short number or email.
 * setData selects the field with type and supplies the current value before the view is built.
 * Only the matching row is shown, pre-filled with value, where "-" is shown as empty. The top-bar
 * finish button is enabled only while the text is non-empty. Pressing it sends
 * "/user/modifyOtherInfo" through the presenter. A parsed reply writes the new value into the
 * "userModel" entry, returns RESULT_OK and pops back.
 */
package com.drarilin.factory.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.publiclib.model.UserModel;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import my.function_library.HelperClass.HelperManager;

public class OtherInfoFragment extends BaseFragment implements TextWatcher {
    private EditText et_landline;
    private EditText et_shortNum;
    private EditText et_email;

    private LinearLayout ll_landline;
    private LinearLayout ll_shortNum;
    private LinearLayout ll_email;

    QMUITopBar topbar;
    private TextView tv_accomplish;
    /**
     * Any value other than the three handled cases matches no switch case, so no row is made
     * visible by code and the title stays empty.
     */
    private String type = "landline";
    /**
     * Holds the text that pre-fills the field on entry. The finish handler overwrites it with the
     * submitted text, which sucess then stores in user.
     */
    private String value = "";
    private String title = "";

    private PublicPresenter mPublicPresenter;
    private UserModel user;

    /**
     * Must be called before the view is created, because init and initTopBar read type and value.
     */
    public void setData(String type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    protected View onCreateView() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_other_info, null);
        // The cached user comes from the "userModel" app-config entry. sucess checks it for null
        // before changing it.
        this.user = HelperManager.getEntityHelper().toEntity(HelperManager.getAppConfigHelper().getDataString("userModel", ""), UserModel.class);
        init(view);

        return view;
    }

    public void init(final View view) {
        topbar = view.findViewById(R.id.topbar);
        ll_landline = view.findViewById(R.id.ll_landline);
        ll_shortNum = view.findViewById(R.id.ll_shortNum);
        ll_email = view.findViewById(R.id.ll_email);
        et_landline = view.findViewById(R.id.et_landline);
        et_shortNum = view.findViewById(R.id.et_shortNum);
        et_email = view.findViewById(R.id.et_email);

        // One watcher serves all three fields, so any of them edited drives the finish button's
        // state.
        et_landline.addTextChangedListener(this);
        et_shortNum.addTextChangedListener(this);
        et_email.addTextChangedListener(this);

        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        switch (type) {
            case "landline":
                title = "设置座机";
                ll_landline.setVisibility(View.VISIBLE);
                break;
            case "shortNum":
                title = "设置短号";
                ll_shortNum.setVisibility(View.VISIBLE);
                break;
            case "email":
                title = "设置邮箱";
                ll_email.setVisibility(View.VISIBLE);
                break;
        }
        initTopBar();
    }

    public void initTopBar() {
        topbar.setBackgroundAlpha(1);
        // Hides the keyboard before leaving the screen.
        topbar.addLeftBackImageButton().setOnClickListener(view -> {
            HelperManager.getInputMethodHelper().hideInputMethod(getActivity());
            popBackStack();
        });

        View right_view = LayoutInflater.from(getActivity()).inflate(R.layout.topbar_my_right, null);
        tv_accomplish = right_view.findViewById(R.id.tv_accomplish);
        tv_accomplish.setClickable(false);
        topbar.addRightView(right_view, 2);
        tv_accomplish.setOnClickListener(view -> {
            // Takes the text from the field that matches type. sucess later writes that same value
            // into the cached user.
            switch (type) {
                case "landline":
                    value = et_landline.getText().toString();
                    break;
                case "shortNum":
                    value = et_shortNum.getText().toString();
                    break;
                case "email":
                    value = et_email.getText().toString();
                    break;
            }
            mPublicPresenter.user_modifyOtherInfo(type, value);
        });

        // Setting the text fires onTextChanged, so the finish button's clickable state and
        // background follow the pre-filled text. This must come after tv_accomplish is assigned,
        // or the watcher would use a null field.
        switch (type) {
            case "landline":
                // "-" is treated as no value and shown as an empty field.
                if ("-".equals(value)) {
                    et_landline.setText("");
                } else {
                    et_landline.setText(MyTextUtils.disposeStringEmpty(value));
                }
                break;
            case "shortNum":
                if ("-".equals(value)) {
                    et_shortNum.setText("");
                } else {
                    et_shortNum.setText(MyTextUtils.disposeStringEmpty(value));
                }
                break;
            case "email":
                if ("-".equals(value)) {
                    et_email.setText("");
                } else {
                    et_email.setText(MyTextUtils.disposeStringEmpty(value));
                }
                break;
        }
        topbar.setTitle(title).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Empty text makes the finish button unclickable, so an empty value cannot be submitted
        // from here.
        String text = charSequence.toString();
        if ("".equals(text)) {
            tv_accomplish.setClickable(false);
            tv_accomplish.setBackgroundResource(R.drawable.bg_tv_right);
        } else {
            tv_accomplish.setClickable(true);
            tv_accomplish.setBackgroundResource(R.drawable.bg_tv_right2);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String url) {
            // The dialog shown here is dismissed by both sucess and error.
            showLoadingDialog();
        }

        @Override
        public void sucess(String url, String result) {
            dismissAllDialog();
            switch (url) {
                case "/user/modifyOtherInfo":
                    JSONObject json = JsonResultUtils.parseJson(result);
                    // If the reply does not parse, the dialog closes but the screen stays open and
                    // no result is set.
                    if (json != null) {
                        // With no stored user there is nothing to update.
                        if (user != null) {
                        switch (type) {
                            case "landline":
                                user.landline = value;
                                break;
                            case "shortNum":
                                user.shortNum = value;
                                break;
                            case "email":
                                user.email = value;
                                break;
                        }
                        // Saving the updated user back under "userModel" lets
                        // PersonalDetailsFragment pick up the change when it reloads after
                        // RESULT_OK.
                        HelperManager.getAppConfigHelper().putData("userModel", HelperManager.getEntityHelper().toString(user));
                        }
                        setFragmentResult(RESULT_OK, new Intent());
                        popBackStack();
                    }
                    break;
            }
        }

        @Override
        public void error(String url, Exception e) {
            // On failure only the dialog is closed, and the user can try again.
            dismissAllDialog();
        }
    };
}
