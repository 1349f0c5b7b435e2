/*
 * Lets the user edit which authorities a role holds, shown as two four-column grids: authorities
 * already chosen, and workbench groups none of whose authorities is chosen yet. setData must run
 * before the view is built, because init ends with initData, which does nothing while
 * newEditRoleModel is null. Removing a chosen item or adding one from a group changes the checked
 * flags inside newEditRoleModel and the shared list, then calls initData to rebuild the group
 * grid. Submit returns the edited model to the caller as a fragment result.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.adapter.WorkbenchAddAdapter;
import com.drarilin.factory.adapter.WorkbenchEditRoleAdapter;
import com.drarilin.factory.model.NewEditRoleModel;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * 添加权限
 */
public class AddAuthorityTwoFragment extends BaseFragment {

    private QMUITopBar topbar;
    private RecyclerView rv_content, rv_content2;
    private TextView tv_submit;
    /**
     * Shows the entries of list; tapping one removes it.
     */
    private WorkbenchEditRoleAdapter workbenchEditRoleAdapter;//添加权限已选列表
    /**
     * Shows listBeans; tapping a group starts the add flow.
     */
    private WorkbenchAddAdapter workbenchAddAdapter;//添加权限未选列表
    private NewEditRoleModel newEditRoleModel;
    /**
     * Chosen authorities, built once by initData from the checked flags, then edited in place by
     * the add and remove listeners.
     */
    private List<NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean> list;
    /**
     * Rebuilt by every initData call from newEditRoleModel.
     */
    private List<NewEditRoleModel.AppWorkBenchListBean> listBeans=new ArrayList<>();


    /**
     * Round-trips the given model through a JSON string with the entity helper and keeps the
     * rebuilt object, not the argument.
     */
    public void setData(NewEditRoleModel model){
        String jsonString = HelperManager.getEntityHelper().toString(model);
        this.newEditRoleModel = HelperManager.getEntityHelper().toEntity(jsonString, NewEditRoleModel.class);
    }


    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_authority_two, null);
        init(view);
        return view;
    }

    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        rv_content = view.findViewById(R.id.rv_content);
        rv_content2 = view.findViewById(R.id.rv_content2);
        tv_submit = view.findViewById(R.id.tv_submit);
        initTopBar();

        workbenchEditRoleAdapter = new WorkbenchEditRoleAdapter(getContext());
        rv_content.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_content.setAdapter(workbenchEditRoleAdapter);

        workbenchAddAdapter = new WorkbenchAddAdapter(getContext());
        rv_content2.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_content2.setAdapter(workbenchAddAdapter);


        workbenchEditRoleAdapter.setWorkbenchEditRoleClickListener(new WorkbenchEditRoleAdapter.WorkbenchEditRoleClickListener() {
            @Override
            public void onClick(int position,String id) {
                // Drops the tapped row by position, then clears the checked flag of every
                // authority with the same id across all groups, so that group can show up again in
                // the group grid.
                list.remove(position);
                for (NewEditRoleModel.AppWorkBenchListBean e:newEditRoleModel.appWorkBenchList) {
                    if (e.sysAuthorityList==null) continue;
                    for (int i = 0; i < e.sysAuthorityList.size(); i++) {
                        NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean authorityListBean = e.sysAuthorityList.get(i);
                        if (authorityListBean.id.equals(id)){
                            authorityListBean.checked=0;
                            e.sysAuthorityList.set(i,authorityListBean);
                        }
                    }
                }
                workbenchEditRoleAdapter.setData(list);
                workbenchEditRoleAdapter.notifyDataSetChanged();
                // list is already non-null, so initData only rebuilds the group grid here.
                initData();
            }
        });

        workbenchAddAdapter.setWorkbenchAddClickListener(new WorkbenchAddAdapter.WorkbenchAddClickListener() {
            @Override
            public void onClick(int position) {
                final NewEditRoleModel.AppWorkBenchListBean appWorkBenchListBean = listBeans.get(position);
                // Groups with a null or empty authority list do nothing when tapped.
                if (appWorkBenchListBean.sysAuthorityList!=null&&appWorkBenchListBean.sysAuthorityList.size()>0) {
                    int count=0;
                    for (NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean e : appWorkBenchListBean.sysAuthorityList) {
                        if (e.checked==1){
                            count++;
                        }
                    }
                    // Blocks adding from a group that already has a chosen authority, so a group
                    // adds at most one item this way.
                    if (count>0){
                        PublicDialogUtils.roleHintDialog(getContext(),"请先移除已选"+appWorkBenchListBean.title);
                        return;
                    }


                    // A group with several authorities opens the dialog with 50 and uses the index
                    // it returns; a group with one authority opens it with that item's type and
                    // always takes item 0.
                    if (appWorkBenchListBean.sysAuthorityList.size() > 1) {
                        PublicDialogUtils.addAuthority(getContext(), 50, appWorkBenchListBean, new PublicDialogUtils.OnAddAuthorityListener() {
                            @Override
                            public void result(final int index) {
                                final NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean sysAuthorityListBean = appWorkBenchListBean.sysAuthorityList.get(index);
                                // Chosen items show their group's picture, not an icon of their
                                // own.
                                sysAuthorityListBean.authorityIcon=appWorkBenchListBean.picUrl;
                                sysAuthorityListBean.checked=1;
                                list.add(sysAuthorityListBean);
                                appWorkBenchListBean.sysAuthorityList.set(index,sysAuthorityListBean);
                                workbenchEditRoleAdapter.setData(list);
                                workbenchEditRoleAdapter.notifyDataSetChanged();
                                // Writes the group back into the model at every index whose id
                                // matches, so the model holds this group object.
                                for (int i = 0; i < newEditRoleModel.appWorkBenchList.size(); i++) {
                                    if (newEditRoleModel.appWorkBenchList.get(i).id.equals(appWorkBenchListBean.id)){
                                        newEditRoleModel.appWorkBenchList.set(i,appWorkBenchListBean);
                                    }
                                }
                                // The group now has a checked item, so initData leaves it out of
                                // the group grid.
                                initData();
                            }
                        });
                    } else {
                        final NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean listBean = appWorkBenchListBean.sysAuthorityList.get(0);
                        PublicDialogUtils.addAuthority(getContext(), listBean.type, appWorkBenchListBean, new PublicDialogUtils.OnAddAuthorityListener() {
                            @Override
                            public void result(final int index) {
                                // The returned index is not used here, since the group has only
                                // item 0.
                                listBean.authorityIcon=appWorkBenchListBean.picUrl;
                                listBean.checked=1;
                                list.add(listBean);
                                appWorkBenchListBean.sysAuthorityList.set(0,listBean);
                                workbenchEditRoleAdapter.setData(list);
                                workbenchEditRoleAdapter.notifyDataSetChanged();
                                for (int i = 0; i < newEditRoleModel.appWorkBenchList.size(); i++) {
                                    if (newEditRoleModel.appWorkBenchList.get(i).id.equals(appWorkBenchListBean.id)){
                                        newEditRoleModel.appWorkBenchList.set(i,appWorkBenchListBean);
                                    }
                                }
                                initData();
                            }
                        });
                    }
                }
            }
        });



        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // Puts the whole edited model, checked flags included, into the result Intent
                // under this key.
                intent.putExtra("newEditRoleModel",newEditRoleModel);
                setFragmentResult(Activity.RESULT_OK, intent);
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
        // With no model, neither grid is filled.
        if (newEditRoleModel!=null){

            //添加权限已选列表
            if (list==null){
                list = new ArrayList<>();
                for (NewEditRoleModel.AppWorkBenchListBean e:newEditRoleModel.appWorkBenchList) {
                    if (e.sysAuthorityList==null) continue;
                    for (NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean element:e.sysAuthorityList) {
                        if (element.checked==1){
                            // Copies the group picture onto each chosen authority, as the add flow
                            // does.
                            element.authorityIcon=e.picUrl;
                            list.add(element);
                        }
                    }
                }
                workbenchEditRoleAdapter.setData(list);
                workbenchEditRoleAdapter.notifyDataSetChanged();
            }


            /**
             * 如果下面一级列表有选项  那么一级列表就不显示
             */

            //添加权限未选列表
            listBeans.clear();
            for (NewEditRoleModel.AppWorkBenchListBean appWorkBenchListBean : newEditRoleModel.appWorkBenchList) {
                // A group goes into the grid only if it has at least one authority and none is
                // checked; with one checked out of three it stays out.
                if (appWorkBenchListBean.sysAuthorityList!=null&&appWorkBenchListBean.sysAuthorityList.size()>0){
                    int count=0;
                    for (NewEditRoleModel.AppWorkBenchListBean.SysAuthorityListBean e : appWorkBenchListBean.sysAuthorityList) {
                        if (e.checked==1){
                            count++;
                        }
                    }
                    if (count==0){
                        listBeans.add(appWorkBenchListBean);
                    }
                }
            }

            workbenchAddAdapter.setData(listBeans);
            workbenchAddAdapter.notifyDataSetChanged();
        }
    }
}
