/*
 * Shows one work order's header and six tabbed child lists. A caller must call setData before the
 * view is created, because init reads the stored keys once and, if any of the six required ones is
 * empty, shows an error dialog and builds neither tabs nor request. With all present, init creates
 * one WorkOrderItemFragment per tab name, wires the tab bar and asks the presenter for detail type
 * "10", whose reply fills the header from data.jobInfo. Selecting a tab swaps the visible child
 * through the child fragment manager and makes that child fetch its own list again.
 */
package com.drarilin.factory.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.model.WorkOrderDetailsModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * @Description: 工单详情
 */
public class WorkOrderDetailsFragment extends BaseFragment {

    QMUITopBar topbar;
    QMUITabSegment tabs;
    private TextView tv_shopOrder;
    private LinearLayout ll_head;
    ImageView iv;
    ImageView iv_status;
    ImageView iv_qz;
    TextView tv_productId;
    TextView tv_productionDate;
    TextView tv_product;
    TextView tv_planNum;
    TextView tv_finishNum;
    TextView tv_completionRate;
    TextView tv_qualified;

    private List<WorkOrderItemFragment> fragments = new ArrayList<>();
    /**
     * Tab titles; their order fixes each child's type code, since the child built for the i-th
     * title (counting from one) gets i*10, so the sixth, "巡检", gets "60".
     */
    private String[] mTabsName = new String[]{"BOM信息", "产品报废信息", "组件报废信息", "人员信息", "首检", "巡检"};
    /**
     * Child chosen by the latest selectTab call.
     */
    private WorkOrderItemFragment mCurrentFragment;
    private PublicPresenter mPublicPresenter;

    /**
     * Empty until setData fills them; init treats an empty or null value of any of the first six
     * as a missing key, while the two status flags are not checked.
     */
    private String shopOrder = "";
    private String date = "";
    private String workShop = "";
    private String regionCode = "";
    private String shift = "";
    private String resourceCode = "";
    private String cp_status = "";
    private String jj_status = "";

    /**
     * Must run before onCreateView, since init reads these values once. cp_status "1" selects the
     * grouped image and jj_status "1" shows iv_qz; any other value, empty included, takes the
     * other branch.
     */
    public void setData(String shopOrder, String date, String workShop, String regionCode, String shift, String resourceCode, String cp_status, String jj_status) {
        this.shopOrder = shopOrder;
        this.date = date;
        this.workShop = workShop;
        this.regionCode = regionCode;
        this.shift = shift;
        this.resourceCode = resourceCode;
        this.cp_status = cp_status;
        this.jj_status = jj_status;
    }

    @Override
    protected View onCreateView() {
        // Inflated without a parent, so the root's layout attributes are not applied by inflation;
        // init then binds the views and starts loading.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_work_order_details, null);
        init(view);
        return view;
    }

    public void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        tabs = view.findViewById(R.id.tabs);
        tv_shopOrder = view.findViewById(R.id.tv_shopOrder);
        ll_head = view.findViewById(R.id.ll_head);
        iv = view.findViewById(R.id.iv);
        iv_status = view.findViewById(R.id.iv_status);
        iv_qz = view.findViewById(R.id.iv_qz);
        tv_productId = view.findViewById(R.id.tv_productId);
        tv_productionDate = view.findViewById(R.id.tv_productionDate);
        tv_product = view.findViewById(R.id.tv_product);

        tv_planNum = view.findViewById(R.id.tv_planNum);
        tv_finishNum = view.findViewById(R.id.tv_finishNum);
        tv_completionRate = view.findViewById(R.id.tv_completionRate);
        tv_qualified = view.findViewById(R.id.tv_qualified);

        // MyIBaseListener is a field initializer, so it already exists when the presenter is built
        // here.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        initTopBar();

        // Checks run in this order and only the first empty key is reported; on any failure no
        // children, tabs or requests are created.
        if (TextUtils.isEmpty(shopOrder)) {
            showErrorDialog("工单号不能为空");
        } else if (TextUtils.isEmpty(date)) {
            showErrorDialog("日期不能为空");
        } else if (TextUtils.isEmpty(workShop)) {
            showErrorDialog("骨架车间不能为空");
        } else if (TextUtils.isEmpty(regionCode)) {
            showErrorDialog("区域编号不能为空");
        } else if (TextUtils.isEmpty(shift)) {
            showErrorDialog("班次不能为空");
        } else if (TextUtils.isEmpty(resourceCode)) {
            showErrorDialog("机器编号不能为空");
        } else {
            tv_shopOrder.setText("工单号" + shopOrder);
            if ("1".equals(cp_status)) {
                iv.setImageResource(R.mipmap.img_group);
            } else {
                iv.setImageResource(R.mipmap.img_ungroup);
            }

            if ("1".equals(jj_status)) {
                iv_qz.setVisibility(View.VISIBLE);
            } else {
                iv_qz.setVisibility(View.GONE);
            }

            // each tab requests its own detail type: 10, 20, 30, ...
            for (int i = 1; i <= mTabsName.length; i++) {
                WorkOrderItemFragment workOrderItemFragment = new WorkOrderItemFragment();
                workOrderItemFragment.setData("" + (i * 10), shopOrder, date, workShop, regionCode, shift, resourceCode);
                fragments.add(workOrderItemFragment);
            }
            // Must follow the loop: initTabs selects tab 0, the listener passes that index to
            // selectTab, and selectTab reads fragments.get(0).
            initTabs();
            // The header asks for type "10", the same type the first tab's child requests; this
            // fragment's listener reads only data.jobInfo from the reply.
            mPublicPresenter.machine_sodetail(shopOrder, "10", date, workShop, regionCode, shift, resourceCode);
        }
    }

    public void initTopBar() {

        topbar.setTitle("工单详情").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.setBackgroundAlpha(1);

        // The back arrow only pops the back stack; no state is saved.
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * Listener for this fragment's presenter: a loading dialog before each request, dismissal on
     * success or error, and only the "/machine/soDetail" reply updates the header.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String tag) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String tag, String result) {
            switch (tag) {
                case "/machine/soDetail":
                    dismissAllDialog();
                    // When parsing gives null, the dialog is still dismissed but the header keeps
                    // its previous text.
                    JSONObject jsonObject = JsonResultUtils.parseJson(result);
                    if (jsonObject != null) {
                        WorkOrderDetailsModel workOrderDetailsModel = HelperManager.getEntityHelper().toEntity(jsonObject.getString("data"), WorkOrderDetailsModel.class);
                        if (workOrderDetailsModel != null && workOrderDetailsModel.jobInfo != null) {
                            tv_productId.setText(MyTextUtils.disposeString(workOrderDetailsModel.jobInfo.productId));
                            // The date string is parsed to a Date and formatted again, so the text
                            // follows the helper's output format rather than the server's string.
                            tv_productionDate.setText("生产日期：" + MyTextUtils.disposeString(HelperManager.getFormatHelper().dateToString(HelperManager.getFormatHelper().stringToDate(workOrderDetailsModel.jobInfo.productionDate))));
                            tv_product.setText(MyTextUtils.disposeString(workOrderDetailsModel.jobInfo.product));

                            tv_planNum.setText(MyTextUtils.disposeString(workOrderDetailsModel.jobInfo.planNum));
                            tv_finishNum.setText(MyTextUtils.disposeString(workOrderDetailsModel.jobInfo.finishNum));
                            // An empty rate shows "-"; otherwise the value is appended as sent,
                            // e.g. "85" becomes "85%" and "85.5" becomes "85.5%".
                            tv_completionRate.setText(TextUtils.isEmpty(workOrderDetailsModel.jobInfo.completionRate) ? "-" : workOrderDetailsModel.jobInfo.completionRate + "%");
                            tv_qualified.setText(TextUtils.isEmpty(workOrderDetailsModel.jobInfo.qualificationRate) ? "-" : workOrderDetailsModel.jobInfo.qualificationRate + "%");

                            //头部图片样式
                            iv_status.setVisibility(View.VISIBLE);
                            // A status not listed here, or none, changes neither the background
                            // nor the image, although iv_status has just been made visible.
                            switch (MyTextUtils.disposeStringEmpty(workOrderDetailsModel.jobInfo.soStatus)) {
                                case "新建":
                                    ll_head.setBackgroundResource(R.mipmap.img_mask_new_one);
                                    iv_status.setImageResource(R.mipmap.img_status_xj);
                                    break;
                                // "下达" and "挂起" share the same header background and differ only
                                // in the status image.
                                case "下达":
                                    ll_head.setBackgroundResource(R.mipmap.img_mask_new_two);
                                    iv_status.setImageResource(R.mipmap.img_status_xd);
                                    break;
                                case "挂起":
                                    ll_head.setBackgroundResource(R.mipmap.img_mask_new_two);
                                    iv_status.setImageResource(R.mipmap.img_status_gq);
                                    break;
                                case "暂停":
                                    ll_head.setBackgroundResource(R.mipmap.img_mask_new_three);
                                    iv_status.setImageResource(R.mipmap.img_status_zt);
                                    break;
                                case "关闭":
                                    ll_head.setBackgroundResource(R.mipmap.img_mask_new_four);
                                    iv_status.setImageResource(R.mipmap.img_status_gb);
                                    break;
                            }

                        }
                    }
                    break;
                // Replies with any other tag only close the dialogs.
                default:
                    dismissAllDialog();
                    break;
            }
        }

        @Override
        public void error(String tag, Exception ex) {
            // On failure the dialog closes and the header keeps its previous text; no message is
            // shown.
            dismissAllDialog();
        }
    };

    /**
     * The listener is registered before the tabs are added and tab 0 is selected, so that first
     * selection reaches selectTab and loads the first child.
     */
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

        for (String name : mTabsName) {
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab(name);
            tabs.addTab(tab);
        }

        //设置默认颜色
        tabs.setDefaultNormalColor(Color.parseColor("#ff26324e"));
        tabs.setDefaultSelectedColor(Color.parseColor("#ffffa029"));
        //设置标签模式
        tabs.setMode(0);
        //设置是否具有下划线，默认无
        tabs.setHasIndicator(false);
        tabs.setIndicatorPosition(false);
        tabs.setIndicatorWidthAdjustContent(false);

        // Tabs added above are drawn only after this refresh, which is why it comes before
        // selectTab(0).
        tabs.notifyDataChanged();
        tabs.selectTab(0);
    }

    /**
     * Shows the chosen child, then asks it to reload, so every selection, including a return to an
     * earlier tab, fetches its list again. The bar is scrolled so the tab's left edge sits 300 px
     * in from the bar's left, e.g. a tab starting at 700 gives scrollTo(400, 0).
     */
    public void selectTab(int index) {
        showFragmentByIndex(index);
        mCurrentFragment = fragments.get(index);
        mCurrentFragment.mautoRefresh();
        tabs.scrollTo(tabs.getTab(index).getContentLeft() - 300, 0);
    }

    /**
     * One transaction per child: the chosen one is added into fl_work_order_content the first time
     * and shown afterwards, added ones are hidden, and never-added ones are left alone.
     * executePendingTransactions runs each commit at once, so isAdded is current on the next
     * selection; commitAllowingStateLoss lets this run even after state is saved, though such a
     * change may be lost on restore.
     */
    public void showFragmentByIndex(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (i == index) {
                if (fragments.get(i).isAdded()) {
                    transaction.show(fragments.get(i)).commitAllowingStateLoss();
                    fm.executePendingTransactions();
                } else {
                    transaction.add(R.id.fl_work_order_content, fragments.get(i)).commitAllowingStateLoss();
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
