/*
 * Hosts two child fragments, a UserModeFragment and a RoleModeFragment, behind a two-tab
 * QMUITabSegment. Selecting a tab retitles the top bar and shows that child in fl_content while
 * hiding the other; a child is added only the first time its tab is selected. The UserModeFragment
 * is created without setData, so it runs with type 0 and an empty organization id and shows no top
 * bar of its own.
 */
package com.drarilin.factory.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.drarilin.factory.R;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户角色管理
 */

public class UserRoleManagementFragment extends BaseFragment {
    QMUITopBar topbar;
    QMUITabSegment tabs;
    /**
     * Positions match the tab order in initTabs, index 0 for users and 1 for roles;
     * showFragmentByIndex depends on this.
     */
    private List<BaseFragment> fragments=new ArrayList<>();
    private String[] mTabsName = {"用户", "角色"};

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_role_management, null);
        init(view);
        return view;
    }

    public void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        tabs = view.findViewById(R.id.tabs);

        fragments.add(new UserModeFragment());
        fragments.add(new RoleModeFragment());
        initTopBar();
        initTabs();
    }

    /**
     * 初始化TopBar
     */
    public void initTopBar() {
        topbar.setTitle("用户").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * 初始化 Tabs
     */
    public void initTabs() {
        // Registered before the tabs are added and selectTab(0) is called, so that initial
        // selection can reach selectTab and add the first child.
        tabs.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                selectTab(index);
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            @Override
            public void onDoubleTap(int index) {
            }
        });
        // Each tab takes a normal icon, a selected icon and its name, with the icon placed above
        // the text.
        QMUITabSegment.Tab tab_user = new QMUITabSegment.Tab(getResources().getDrawable(R.mipmap.img_user), getResources().getDrawable(R.mipmap.img_user_sel), mTabsName[0], false);
        tab_user.setIconPosition(QMUITabSegment.ICON_POSITION_TOP);
        tabs.addTab(tab_user);

        QMUITabSegment.Tab tab_role = new QMUITabSegment.Tab(getResources().getDrawable(R.mipmap.img_role), getResources().getDrawable(R.mipmap.img_role_sel), mTabsName[1], false);
        tab_role.setIconPosition(QMUITabSegment.ICON_POSITION_TOP);
        tabs.addTab(tab_role);

        tabs.setDefaultNormalColor(Color.parseColor("#A7B1D1"));
        tabs.setDefaultSelectedColor(Color.parseColor("#FFA029"));

        tabs.setMode(QMUITabSegment.MODE_FIXED);
        tabs.setHasIndicator(false);
        tabs.setIndicatorPosition(false);
        tabs.setIndicatorWidthAdjustContent(true);
        // Called after the tabs and colors are set so the segment renders them.
        tabs.notifyDataChanged();
        tabs.selectTab(0);

    }

    public void selectTab(int index) {
        // Index 0 is titled "用户" and any other index "角色组", which differs from the second tab's
        // own name "角色".
        if (index==0){
            topbar.setTitle("用户").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }else{
            topbar.setTitle("角色组").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
        showFragmentByIndex(index);
    }
    private void showFragmentByIndex(int index) {
        // Each child gets its own transaction: the selected one is shown, or added to fl_content
        // on first use, and the others are hidden only if already added. Selecting 1 for the first
        // time adds the role child and hides the user child; executePendingTransactions runs each
        // commit at once, so isAdded is current on the next selection.
        for (int i=0;i<fragments.size();i++){
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (i==index){
                if (fragments.get(i).isAdded()){
                    transaction.show(fragments.get(i)).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }else {
                    transaction.add(R.id.fl_content, fragments.get(i)).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            }else{
                if (fragments.get(i).isAdded()){
                    transaction.hide(fragments.get(i)).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            }
        }
    }
}
