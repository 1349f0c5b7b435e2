/*
 * Lets the user toggle which authorities of one type are granted to a role, working on a private
 * copy of the role model and returning it as a fragment result. setData stores the type and the
 * copy, and init wires the views and calls initData. initData fills fl with checked entries and
 * fl2 with unchecked ones. Tapping an entry flips its checked flag through delete and rebuilds
 * both layouts, and submit hands the edited copy back and pops the fragment.
 */
package com.drarilin.factory.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.NewEditRoleModel;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

import my.function_library.HelperClass.HelperManager;

public class AddAuthorityOneFragment extends BaseFragment {

    private QMUITopBar topbar;
    private QMUIFloatLayout fl;
    private QMUIFloatLayout fl2;
    private TextView tv_submit;

    /**
     * Only authority groups whose type equals this value are listed. It stays 10 unless setData
     * changes it.
     */
    private int type=10;

    private NewEditRoleModel newEditRoleModel;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_authority_one, null);
        init(view);
        return view;
    }


    // 通过序列化再反序列化复制一份模型，避免修改传入的对象
    public void setData(int type, NewEditRoleModel newEditRoleModel) {
        // This needs to run before the view is created so that initData finds the model. A later
        // call updates the fields but does not rebuild the layouts.
        this.type = type;
        String jsonString = HelperManager.getEntityHelper().toString(newEditRoleModel);
        this.newEditRoleModel = HelperManager.getEntityHelper().toEntity(jsonString, NewEditRoleModel.class);
    }

    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        fl = view.findViewById(R.id.fl);
        fl2 = view.findViewById(R.id.fl2);
        tv_submit = view.findViewById(R.id.tv_submit);
        initTopBar();

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The edited copy travels under the key newEditRoleModel.
                intent.putExtra("newEditRoleModel", newEditRoleModel);
                setFragmentResult(RESULT_OK, intent);
                popBackStack();
            }
        });
        initData();
    }

    private void initTopBar() {
        topbar.setTitle("添加权限").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }


    private void initData() {
        if (newEditRoleModel == null) return;
        // Both layouts are emptied first because delete calls this after every tap; without this,
        // old views would pile up beside the rebuilt ones.
        fl.removeAllViews();
        fl2.removeAllViews();

        for (NewEditRoleModel.AuthorityListBean bean : newEditRoleModel.authorityList) {
            if (type == bean.type) {
                addData(bean);
            }
        }


    }

    private void addData(NewEditRoleModel.AuthorityListBean bean) {
        if (bean.list != null && bean.list.size() > 0) {
            for (final NewEditRoleModel.AuthorityListBean.ListBean listBean : bean.list) {
                // A checked value of 1 puts the entry in fl with the layout's default close icon.
                // Any other value puts it in fl2 with the add icon.
                if (listBean.checked == 1) {
                    final View view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_authority_item, null);
                    TextView tv_name = view.findViewById(R.id.tv_name);
                    ImageView iv_close = view.findViewById(R.id.iv_close);
                    tv_name.setText(listBean.authorityCnname);
                    iv_close.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This removal only gives immediate feedback, since delete ends with
                            // initData, which rebuilds fl and fl2 from the model.
                            fl.removeView(view);
                            delete(listBean.id, 1);
                        }
                    });
                    fl.addView(view);
                } else {
                    final View view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_authority_item, null);
                    TextView tv_name = view.findViewById(R.id.tv_name);
                    ImageView iv_close = view.findViewById(R.id.iv_close);
                    tv_name.setText(listBean.authorityCnname);
                    iv_close.setImageResource(R.mipmap.img_authority_add);
                    iv_close.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fl2.removeView(view);
                            delete(listBean.id, 2);
                        }
                    });
                    fl2.addView(view);
                }

            }
        }
    }

    private void delete(String id, int type) {
        // Every group is scanned, not just the shown type, so an id found in several groups flips
        // in all of them. Mode 1 unchecks and any other mode checks. For example, tapping a
        // checked entry in fl sets checked to 0, and the rebuild moves it to fl2.
        for (NewEditRoleModel.AuthorityListBean bean : newEditRoleModel.authorityList) {
            if (bean.list != null && bean.list.size() > 0)
                for (int i = 0; i < bean.list.size(); i++) {
                    NewEditRoleModel.AuthorityListBean.ListBean listBean = bean.list.get(i);
                    if (id.equals(listBean.id)) {
                        if (type == 1) {
                            listBean.checked = 0;
                        } else {
                            listBean.checked = 1;
                        }
                        bean.list.set(i, listBean);
                    }
                }
        }
        initData();
    }

}
