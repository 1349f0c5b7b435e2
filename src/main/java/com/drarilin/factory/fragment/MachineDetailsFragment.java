/*
 * Shows one machine's details in three tabs, each backed by a MachineWorkFragment that gets its
 * type code from the matching entry in mTypes. The caller sets the machine id, region, date,
 * shift, workshop and both status strings through the setters before the view is created. init
 * checks the required values in turn and shows an error for the first empty one. When all are
 * present, it builds one child fragment per tab and calls initTabs. initTabs registers its
 * listener and then selects tab 0, so each tab change goes through selectTab. selectTab shows that
 * tab's fragment in the child fragment manager, refreshes it, and highlights its label.
 */
package com.drarilin.factory.fragment;

import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

public class MachineDetailsFragment extends BaseFragment {
    QMUITabSegment tabs;
    QMUITopBar topbar;
    private LinearLayout ll_tilte;
    /**
     * Tab titles and the type codes in mTypes share indexes, so tab i always loads type mTypes[i].
     */
    private String[] mTabsName = {"工单信息", "异常信息", "线边信息"};
    private String[] mTypes = {"10", "20", "40"};
    /**
     * The fragment of the last selected tab; it is set on every selection.
     */
    private MachineWorkFragment mCurrentFragment;
    private String id = "";
    private String regionCode = "";
    private String date = "";
    private String shift = "";
    private String workShop = "";
    /**
     * Filled in tab order by init, so an index from the tab strip is also an index into this list.
     */
    private List<MachineWorkFragment> fragments = new ArrayList<>();

    private String cp_status = "";
    private String jj_status = "";

    public void setCp_status(String cp_status) {
        this.cp_status = cp_status;
    }

    public void setJj_status(String jj_status) {
        this.jj_status = jj_status;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_machine_details, null);
        init(view);
        return view;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public void setWorkShop(String workShop) {
        this.workShop = workShop;
    }

    public void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        tabs = view.findViewById(R.id.tabs);
        ll_tilte = view.findViewById(R.id.ll_title);

        initTopBar();
        // Measures the title bar at its natural size before the background image is set, then
        // fixes that height so the image cannot change the bar's height.
        ll_tilte.measure(0, 0);
        int height = ll_tilte.getMeasuredHeight();
        ll_tilte.setBackgroundResource(R.mipmap.icon_bg_board);
        ViewGroup.LayoutParams layoutParams = ll_tilte.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        ll_tilte.setLayoutParams(layoutParams);
        ll_tilte.requestLayout();
        // With no id, the title leaves out the id and no tabs are built. The remaining checks stop
        // at the first empty value, so the fragments are created only when every checked field has
        // text.
        if (TextUtils.isEmpty(id)) {
            showErrorDialog("机器id不能为空");
            topbar.setTitle("详细信息").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            topbar.setTitle(id + "详细信息").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            if (TextUtils.isEmpty(regionCode)) {
                showErrorDialog("区域编号不能为空");
            } else if (TextUtils.isEmpty(date)) {
                showErrorDialog("日期不能为空");
            } else if (TextUtils.isEmpty(cp_status)) {
                showErrorDialog("cp_status不能为空");
            } else if (TextUtils.isEmpty(cp_status)) {
                showErrorDialog("cp_status不能为空");
            } else if (TextUtils.isEmpty(jj_status)) {
                showErrorDialog("jj_status不能为空");
            } else if (TextUtils.isEmpty(workShop)) {
                showErrorDialog("骨架车间不能为空");
            } else {
                // Each child gets the same machine values; only the type differs, so index 1 gets
                // "20" for the exception tab.
                for (int i = 0; i < mTabsName.length; i++) {
                    MachineWorkFragment machineWorkFragment = new MachineWorkFragment();
                    machineWorkFragment.setType(mTypes[i]);
                    machineWorkFragment.setDate(date);
                    machineWorkFragment.setId(id);
                    machineWorkFragment.setRegionCode(regionCode);
                    machineWorkFragment.setShift(shift);
                    machineWorkFragment.setCp_status(cp_status);
                    machineWorkFragment.setJj_status(jj_status);
                    machineWorkFragment.setWorkShop(workShop);
                    fragments.add(machineWorkFragment);
                }
                initTabs();
            }

        }



    }

    public void initTopBar() {
        // Sets the top bar background alpha to 1.
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MachineDetailsFragment.this.popBackStack();
            }
        });
    }

    private void initTabs() {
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

        // Each tab has an empty title and shows a TextView instead, so selectTab can later change
        // that view's background to mark the selection.
        for (String name : mTabsName) {
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab("");
            TextView textView = new TextView(getContext());
            textView.setText(name);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(14);
            // Padding is 8 horizontally and 1 vertically, converted by the density helper before
            // use.
            textView.setPadding(HelperManager.getDensityUtil().parsePx(8), HelperManager.getDensityUtil().parsePx(1), HelperManager.getDensityUtil().parsePx(8), HelperManager.getDensityUtil().parsePx(1));
            textView.setGravity(Gravity.CENTER);
            tab.addCustomView(textView);
            tabs.addTab(tab);
        }

        // Turns the underline indicator off; the selected tab is shown by its TextView background
        // instead.
        tabs.setMode(0);
        //禁用选中下掉横线
        tabs.setHasIndicator(false);
        tabs.setIndicatorPosition(false);
        tabs.setIndicatorWidthAdjustContent(false);
        tabs.notifyDataChanged();
        // Selecting the first tab after the listener is added shows the first fragment as soon as
        // the page opens.
        tabs.selectTab(0);
    }

    public void selectTab(int index) {
        showFragmentByIndex(index);
        // Index comes from the tab strip, which has one tab per fragment.
        mCurrentFragment = fragments.get(index);
        mCurrentFragment.mautoRefresh();
        // Gives the chosen tab the rounded background and makes every other tab transparent, so
        // only one label is highlighted at a time.
        for (int i = 0; i < mTabsName.length; i++) {
            if (i == index) {
                QMUITabSegment.Tab tab = tabs.getTab(i);
                List<View> customViews = tab.getCustomViews();
                TextView view = (TextView) customViews.get(0);
                view.setBackgroundResource(R.drawable.bg_text_rectangle5);
            } else {
                QMUITabSegment.Tab tab = tabs.getTab(i);
                List<View> customViews = tab.getCustomViews();
                TextView view = (TextView) customViews.get(0);
                view.setBackgroundResource(R.color.transparent);
            }
        }

        //设置当前tab在滑动条中的显示位置
        tabs.scrollTo(tabs.getTab(index).getContentLeft() - 300, 0);
    }

    /**
     * Uses a separate transaction for each fragment and runs it at once. The chosen fragment is
     * added on first use and shown later, while the others are hidden. A fragment that was never
     * added is skipped when hiding. Running each transaction right away keeps isAdded current for
     * the next call. It also makes sure the fragment is attached before selectTab asks it to
     * refresh.
     */
    public void showFragmentByIndex(int postion) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (i == postion) {
                if (fragments.get(i).isAdded()) {
                    transaction.show(fragments.get(i)).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                } else {
                    transaction.add(R.id.fl_machine_content, fragments.get(i)).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            } else {
                if (fragments.get(i).isAdded()) {
                    transaction.hide(fragments.get(i)).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            }

        }
    }
}
