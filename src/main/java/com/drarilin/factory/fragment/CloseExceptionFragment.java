/*
 * Closes an exception record once the user has entered a description and submitted it. setId must
 * be called before the view is created; if the id is empty, init shows an error and never attaches
 * the submit handler. On submit, the id, the typed text and a flowType of 30 are serialized into a
 * body and passed to abnormalReminder_deal. When the response parses, MyIBaseListener sets
 * RESULT_OK for the calling fragment and pops back once the success dialog is dismissed. A text
 * watcher keeps a character counter in tv_sub up to date.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.model.ExceptionHandleModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import my.function_library.HelperClass.HelperManager;

public class CloseExceptionFragment extends BaseFragment {
    private PublicPresenter mPublicPresenter;
    private TextView tv_submit;
    /**
     * Starts as the empty string, so if setId is never called, init's emptiness check treats the
     * id as missing.
     */
    private String mExceptionId = "";
    private EditText et_description;
    private TextView tv_sub;

    /**
     * Has an effect only if called before onCreateView, because init reads the id a single time.
     */
    public void setId(String id) {
        mExceptionId = id;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_closeexception, null);
        topbar = view.findViewById(R.id.topbar);
        tv_submit = view.findViewById(R.id.tv_submit);
        // All views are looked up before init runs, because init and initTopBar use
        // et_description, tv_sub and topbar directly.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        et_description = view.findViewById(R.id.et_description);
        tv_sub = view.findViewById(R.id.tv_sub);


        init(view);
        return view;
    }

    public void init(View view) {
        initTopBar();
        et_description.addTextChangedListener(watcher);
        if (TextUtils.isEmpty(mExceptionId)) {
            showErrorDialog("异常详情id不能为空");
        } else {
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only completely empty text is rejected; text made of spaces alone is still
                    // submitted.
                    if ("".equals(et_description.getText().toString())) {
                        showErrorDialog("关闭描述不能为空");
                    } else {

                        ExceptionHandleModel exceptionHandleModel = new ExceptionHandleModel();
                        exceptionHandleModel.id = mExceptionId;
                        exceptionHandleModel.description = et_description.getText().toString();
                        // Every submission from this screen sends the constant flowType 30.
                        exceptionHandleModel.flowType = 30;
                        // The request body is the model serialized to a string by the entity
                        // helper.
                        String body = HelperManager.getEntityHelper().toString(exceptionHandleModel);
                        mPublicPresenter.abnormalReminder_deal(body);
                    }
                }
            });

        }
    }

    QMUITopBar topbar;

    public void initTopBar() {

        topbar.setTitle("关闭异常").setTypeface(Typeface.DEFAULT, Typeface.BOLD); //加粗显示
        //显示左边的返回按钮
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }


    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the current length over 200; for example, typing 15 characters
            // displays "15/200".
            tv_sub.setText(s.length() + "/200");
        }
    };

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();
            switch (method) {
                case "/abnormalReminder/deal":
                    dismissAllDialog();
                    JSONObject json = JsonResultUtils.parseJson(data);
                    // If parseJson returns null, no result is set and the fragment stays open.
                    if (json != null) {
                        // The result is set before the dialog appears, so the previous fragment
                        // receives RESULT_OK when this one pops on dismissal.
                        setFragmentResult(Activity.RESULT_OK, new Intent());
                        showSuccessDialog("操作成功", new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                popBackStack();
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            // Only the loading dialog is closed; the user stays on the screen and can press submit
            // again.
            dismissAllDialog();

        }
    };
}
