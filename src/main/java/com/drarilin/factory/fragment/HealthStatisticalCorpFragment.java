/*
 * Shows one day's health registration statistics for a company and department, and exports that
 * day's data to an .xls file that it then opens. A caller sets the IDs and dates with setData, and
 * init builds the views. init then clicks a day in a five-day strip, which records the day and
 * asks the presenter for department statistics. The listener's success branch stores the model,
 * fills the header counts, feeds the adapter the list for the selected tab, and highlights the
 * clicked day. The export button requests export rows, which are written with ExcelUtils and
 * opened through an ACTION_VIEW intent.
 */
package com.drarilin.factory.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.codbking.widget.OnSureLisener;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.HealthStatisticalCorpAdapter;
import com.drarilin.factory.model.ExportExcelModel;
import com.drarilin.factory.model.HealthStatisticalCorpModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.ExcelUtils;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

import my.function_library.HelperClass.HelperManager;

/**
 * 健康信息统计-集团（公司和部门）
 */
public class HealthStatisticalCorpFragment extends BaseFragment {

    /**
     * Sent with every department statistics request; only departmentId is also sent with the
     * export request.
     */
    private String companyId;//公司标签ID

    private String departmentId;//部门标签ID

    private RecyclerView rv_content;

    /**
     * Holds the last export response; its title list becomes the header row of the sheet and its
     * value rows become the data rows.
     */
    private ExportExcelModel exportExcelModel;
    private TextView tv_sun, tv_office, tv_register, tv_exception;//总数，在职，登记，异常
    private TextView tv_title;
    private LinearLayout ll_day;
    private TextView tv_calendar;//日期选择
    /**
     * Last day of the five-day strip; initDay builds the four days before it plus this day.
     */
    private Date mCurrentDate;//当前日期
    /**
     * Day whose statistics are requested and shown; the export request and the export title both
     * use it.
     */
    private Date mClickDate;//点击时间(传递的时间)
    /**
     * Strip item that belongs to mClickDate; it is set only in dayItemClick and is highlighted
     * once the department response arrives.
     */
    private View mClickDateView;
    private HealthStatisticalCorpAdapter healthStatisticalCorpAdapter;
    QMUITopBar topbar;
    QMUITabSegment tabs;
    /**
     * Tab order must match the tab_index cases in initData: 0 normal, 1 abnormal, 2 not
     * registered.
     */
    private String mTabsName[] = new String[]{"正常", "异常", "未登记"};

    private PublicPresenter mPublicPresenter;
    /**
     * 设置传递数据
     *
     * @param date 点击日期例如2020-01-01
     * @param currentDate 当前日期
     * @param companyId 公司标签ID
     * @param departmentId 部门标签ID
     */
    public void setData(String date,String currentDate, String companyId, String departmentId) {
        // Only stores values; init reads them later, so this is expected to be called before the
        // view is created.
        this.companyId = companyId;
        this.departmentId = departmentId;
        // Both strings go through stringToDate, in the format shown in the doc comment, for
        // example 2020-01-01.
        mCurrentDate = HelperManager.getFormatHelper().stringToDate(currentDate);
        mClickDate = HelperManager.getFormatHelper().stringToDate(date);
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_health_statistical_corp, null);
        init(view);
        return view;
    }

    public void init(View view) {
        topbar = view.findViewById(R.id.topbar);

        tabs = view.findViewById(R.id.tabs);
        tv_sun = view.findViewById(R.id.tv_sun);
        tv_office = view.findViewById(R.id.tv_office);
        tv_register = view.findViewById(R.id.tv_register);
        tv_exception = view.findViewById(R.id.tv_exception);
        tv_title = view.findViewById(R.id.tv_title);
        rv_content = view.findViewById(R.id.rv_content);
        ll_day = view.findViewById(R.id.ll_day);

        tv_calendar = view.findViewById(R.id.tv_calendar);
        tv_calendar.setOnClickListener(tv_calendarClick);

        // The three-column grid shows one person per cell.
        rv_content.setLayoutManager(new GridLayoutManager(getContext(), 3));
        healthStatisticalCorpAdapter = new HealthStatisticalCorpAdapter();
        // Tapping a person opens that user's personal registration page.
        healthStatisticalCorpAdapter.setHealthClickListener(new HealthStatisticalCorpAdapter.HealthClickListener() {
            @Override
            public void onClick(String userId, String userName) {
                PersonalRegistrationFragment personalRegistrationFragment = new PersonalRegistrationFragment();
                personalRegistrationFragment.setData(userId, userName);
                startFragment(personalRegistrationFragment);
            }
        });
        rv_content.setAdapter(healthStatisticalCorpAdapter);

        //初始化网络请求
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);

        initTopBar();
        // The initial tab selection reaches initData, which does nothing yet because no model has
        // been loaded.
        initTabs();
        initDay();
        // Days are compared as formatted strings, so the time of day is ignored. For example, with
        // current date 2020-01-05 and click date 2020-01-03, child index 2 is clicked. A click
        // date outside the strip matches no item, so no request is sent.
        if (mClickDate != null) {
            for (int i = 0; i < ll_day.getChildCount(); i++) {
                Date item = (Date) ll_day.getChildAt(i).getTag();
                if (HelperManager.getFormatHelper().dateToString(mClickDate).equals(HelperManager.getFormatHelper().dateToString(item))) {
                    ll_day.getChildAt(i).callOnClick();
                }
            }
        } else {
            // With no click date passed in, the last item is clicked, which is mCurrentDate
            // itself.
            ll_day.getChildAt(ll_day.getChildCount() - 1).callOnClick();
        }
    }

    /**
     * 初始化头部
     */
    public void initTopBar() {
        topbar.setTitle("健康情况统计").setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        //导出按钮
        Button bt = topbar.addRightTextButton("导出", 1);
        bt.setTextColor(getResources().getColor(R.color.white));
        bt.setTextSize(14);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //导出数据
                mPublicPresenter.healthstatistics_export(HelperManager.getFormatHelper().dateToString(mClickDate), departmentId);
            }
        });
    }

    private void initTabs() {
        // Only a selection changes anything; the other callbacks are left empty.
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

        for (String s : mTabsName) {
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab("");
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_health, null);
            // Each tab is one third of the screen width minus parsePx(43) wide and parsePx(44)
            // tall.
            view.setLayoutParams(new RelativeLayout.LayoutParams(HelperManager.getAppConfigHelper().getScreenWidth() / 3 - HelperManager.getDensityUtil().parsePx(43), HelperManager.getDensityUtil().parsePx(44)));
            TextView tv = view.findViewById(R.id.title);
            tv.setText(s);
            tab.addCustomView(view);
            tabs.addTab(tab);
        }
        // No indicator is drawn, so selectTab's text styling and the second child's visibility are
        // the only sign of the selected tab.
        tabs.setMode(QMUITabSegment.MODE_FIXED);
        tabs.setHasIndicator(false);
        tabs.setIndicatorPosition(false);
        tabs.setIndicatorWidthAdjustContent(false);
        tabs.notifyDataChanged();
        // Starts on the "正常" tab, index 0.
        tabs.selectTab(0);
    }

    /**
     * Restyles every tab and then reloads the list. The selected title is bold orange and its
     * second child is visible; the others use normal weight and dark text with the second child
     * invisible. The cast assumes each tab's custom view is a LinearLayout whose first child is
     * the title TextView.
     */
    public void selectTab(int index) {
        tab_index = index;
        for (int i = 0; i < mTabsName.length; i++) {
            if (i == index) {
                QMUITabSegment.Tab tab = tabs.getTab(i);
                List<View> customViews = tab.getCustomViews();
                LinearLayout view = (LinearLayout) customViews.get(0);
                TextView tv = (TextView) view.getChildAt(0);
                tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tv.setTextColor(Color.parseColor("#ffffa029"));
                view.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                QMUITabSegment.Tab tab = tabs.getTab(i);
                List<View> customViews = tab.getCustomViews();
                LinearLayout view = (LinearLayout) customViews.get(0);
                TextView tv = (TextView) view.getChildAt(0);
                tv.setTypeface(Typeface.DEFAULT);
                tv.setTextColor(Color.parseColor("#ff26324e"));
                view.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }
        initData();
    }

    /**
     * Index of the selected tab; initData uses it to choose which of the model's lists to show.
     */
    private int tab_index;

    /**
     * 根据选择一栏刷新数据
     */
    private void initData() {
        // Does nothing until the first department response. A null or empty list is replaced by a
        // new empty list, so rows from the previous tab or day are cleared.
        if (healthStatisticalCorpModel != null) {
            switch (tab_index) {
                case 0:
                    //正常数据
                    if (healthStatisticalCorpModel.normal != null && healthStatisticalCorpModel.normal.size() > 0) {
                        healthStatisticalCorpAdapter.setData(healthStatisticalCorpModel.normal);
                    } else {
                        healthStatisticalCorpAdapter.setData(new ArrayList<>());
                    }
                    break;
                case 1:
                    //异常
                    if (healthStatisticalCorpModel.abnormal != null && healthStatisticalCorpModel.abnormal.size() > 0) {
                        healthStatisticalCorpAdapter.setData(healthStatisticalCorpModel.abnormal);
                    } else {
                        healthStatisticalCorpAdapter.setData(new ArrayList<>());
                    }
                    break;
                case 2:
                    //未登记
                    if (healthStatisticalCorpModel.notRegistered != null && healthStatisticalCorpModel.notRegistered.size() > 0) {
                        healthStatisticalCorpAdapter.setData(healthStatisticalCorpModel.notRegistered);
                    } else {
                        healthStatisticalCorpAdapter.setData(new ArrayList<>());
                    }
                    break;
            }
            healthStatisticalCorpAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaced on every department response; a tab switch reuses it without a new request.
     */
    private HealthStatisticalCorpModel healthStatisticalCorpModel;

    View.OnClickListener tv_calendarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is given the strip's end date and today's date.
            PublicDialogUtils.showCalendarDialog(getContext(), "选择日期", mCurrentDate, new Date(), new OnSureLisener() {
                @Override
                public void onSure(Date date) {
                    // The chosen date becomes the strip's end, so clicking the last rebuilt item
                    // requests statistics for exactly that date.
                    mCurrentDate = date;
                    //上方日期改变
                    initDay();
                    //日期刷新
                    ll_day.getChildAt(ll_day.getChildCount() - 1).callOnClick();
                }
            });
        }
    };

    /**
     * Callbacks are routed by request path; before shows a loading dialog, and every success
     * branch and error dismisses it.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            switch (method) {
                case "/healthStatistics/department":
                    dismissAllDialog();
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        JSONObject jsonData = json.getJSONObject("data");
                        // The "data" object is mapped onto the statistics model; a null result
                        // leaves the screen unchanged.
                        healthStatisticalCorpModel = HelperManager.getEntityHelper().toEntity(jsonData, HealthStatisticalCorpModel.class);
                        if (healthStatisticalCorpModel != null) {

                            // Without a head block, the title and the four counts keep their
                            // previous text.
                            if (healthStatisticalCorpModel.head != null) {
                                tv_title.setText(MyTextUtils.disposeString(healthStatisticalCorpModel.head.name) + "数据");

                                tv_sun.setText(MyTextUtils.disposeString(healthStatisticalCorpModel.head.total));//总数
                                tv_office.setText(MyTextUtils.disposeString(healthStatisticalCorpModel.head.work));//在职
                                tv_register.setText(MyTextUtils.disposeString(healthStatisticalCorpModel.head.register));//登记
                                tv_exception.setText(MyTextUtils.disposeString(healthStatisticalCorpModel.head.abnormal));//异常
                            }

                            // Refreshes the list for the current tab, then clears every day's
                            // highlight so that only the requested day is marked.
                            initData();
                            for (int i = 0; i < ll_day.getChildCount(); i++) {
                                ll_day.getChildAt(i).setActivated(false);
                            }
                            // Set in dayItemClick before the request went out, so it refers to the
                            // day this response answers.
                            mClickDateView.setActivated(true);
                        }
                    }
                    break;
                case "/healthStatistics/export":
                    dismissAllDialog();
                    JSONObject jsonExport = JsonResultUtils.parseJson(data);
                    if (jsonExport != null) {
                        JSONObject jsonData = jsonExport.getJSONObject("data");
                        exportExcelModel = HelperManager.getEntityHelper().toEntity(jsonData, ExportExcelModel.class);
                        if (exportExcelModel != null) {
                            // Copied into the title field, which exportExcel reads as the column
                            // header row.
                            title = new String[exportExcelModel.title.size()];
                            for (int i = 0; i < exportExcelModel.title.size(); i++) {
                                title[i] = exportExcelModel.title.get(i);
                            }
                            // For a header "X数据" and date 2020-01-05 this gives
                            // "X数据2020年01月05日员工健康登记情况统计". The same string is used as the file
                            // name, the sheet name and the first line.
                            String exportTitle = tv_title.getText().toString() + HelperManager.getFormatHelper().dateToString(mClickDate, "yyyy年MM月dd日") + "员工健康登记情况统计";
                            exportExcel(exportTitle, exportTitle, exportExcelModel.value);
                        }
                    }
                    break;
                default:
                    dismissAllDialog();
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            dismissAllDialog();
        }
    };

    /**
     * Column headers from the last export response, filled just before exportExcel runs.
     */
    String[] title;

    /**
     * 导出excel
     *
     * @param tableName  表名 如：员工信息表
     * @param firstTitle 第一行标题
     * @param value      第二行到最后一行的内容
     */
    private void exportExcel(String tableName, String firstTitle, List<List<String>> value) {
        //自定义导出路径
        ExcelUtils excelUtils = ExcelUtils.getInstance().create(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "excel", tableName);
        try {
            WritableCellFormat titleCf = new WritableCellFormat();
            titleCf.setVerticalAlignment(VerticalAlignment.CENTRE);
            titleCf.setAlignment(Alignment.CENTRE);
            titleCf.setFont(new WritableFont(WritableFont.ARIAL, 18, WritableFont.BOLD));

            WritableCellFormat cf = new WritableCellFormat();
            cf.setAlignment(Alignment.LEFT);
            cf.setFont(new WritableFont(WritableFont.ARIAL, 11, WritableFont.NO_BOLD));

            // titleCf formats the first title line (Arial 18, bold, centred). cf formats the header
            // row and all data rows (Arial 11, left-aligned).
            excelUtils.createSheetSetTitle(tableName, firstTitle, title, titleCf, cf)
                    .fillStringData(value, cf)
                    .close();
            // This path assumes ExcelUtils wrote the workbook as tableName.xls in the same excel
            // directory passed to create above.
            allShare(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "excel" + "/" + tableName + ".xls");
        } catch (WriteException e) {
            e.printStackTrace();
            // Only a jxl WriteException reaches here; the user sees a write-failure message.
            showErrorDialog("文件写入失败");
        }
    }

    /**
     * 文件分享
     */
    public void allShare(String fileName) {
        // Any exception, including having no app that can open the file, shows a message that the
        // export succeeded and where the file is stored.
        try {
            if (fileName != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From API 24 the content Uri needs a temporary read grant for the receiving app.
                if (Build.VERSION.SDK_INT >= 24) {//>=7.0
                    //临时授权读取
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                Uri uri = pathToUri(fileName);
                // The type is chosen by a ".xls" substring in the path; exportExcel always passes
                // such a path.
                if (fileName.contains(".xls")) {
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                } else {
                    intent.setDataAndType(uri, "text/plain");
                }
                startActivity(intent);

            }
        } catch (Exception e) {
            showSuccessDialog("导出成功没有找到打开该文件的应用程序，文件存放在excel目录下");
        }
    }

    private Uri pathToUri(String path) {
        Uri uri;
        // API 23 and below use a plain file Uri. API 24 and up go through FileProvider, whose
        // authority string must match the one declared for the provider.
        if (Build.VERSION.SDK_INT <= 23) {
            uri = Uri.fromFile(new File(path));
        } else {
            // 7.0及以上需要使用Provider
            uri = FileProvider.getUriForFile(getContext(), "com.drarilin.fileProvider", new File(path));

        }
        return uri;
    }


    /**
     * 生成前几天日期
     */
    public void initDay() {
        // Clearing first keeps the strip at exactly five items on each rebuild.
        ll_day.removeAllViews();
        // i runs from -4 to 0. For mCurrentDate 2020-01-05 this adds 01/01 through 01/05, so the
        // last child is always mCurrentDate.
        for (int i = -4; i < 1; i++) {
            addDay(HelperManager.getDateHelper().addDay(mCurrentDate, i));
        }
    }

    /**
     * 添加日期
     */
    public View addDay(final Date date) {
        LinearLayout ll_day_item = new LinearLayout(getContext());
        ll_day_item.setOrientation(LinearLayout.VERTICAL);
        ll_day_item.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        ll_day_item.setPadding(0, HelperManager.getDensityUtil().parsePx(8), 0, HelperManager.getDensityUtil().parsePx(8));
        ll_day_item.setBackgroundResource(R.drawable.my_bg_rectangle_corners_001);

        TextView tv_week = new TextView(getContext());
        tv_week.setTextColor(getResources().getColorStateList(R.drawable.font_calendar));
        // A day equal to the current system date by formatted string reads "今天"; any other day
        // shows its weekday.
        if (HelperManager.getFormatHelper().dateToString(date).equals(HelperManager.getFormatHelper().dateToString(new Date()))) {
            tv_week.setText("今天");
        } else {
            tv_week.setText("周" + HelperManager.getDateHelper().getWeekString(date));
        }
        tv_week.setTextSize(14);
        tv_week.setGravity(Gravity.CENTER);
        tv_week.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        ll_day_item.addView(tv_week);

        TextView tv_day = new TextView(getContext());
        tv_day.setTextColor(getResources().getColorStateList(R.drawable.font_calendar));
        tv_day.setText(HelperManager.getFormatHelper().dateToString(date, "MM/dd"));
        tv_day.setTextSize(12);
        tv_day.setGravity(Gravity.CENTER);
        ll_day_item.addView(tv_day);

        // The item is added first because the parent assigns the LinearLayout params that are cast
        // and adjusted below.
        ll_day.addView(ll_day_item);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_day_item.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Weight 1 on every item gives the five days equal widths.
        params.weight = 1;
        params.leftMargin = HelperManager.getDensityUtil().parsePx(5);
        ll_day_item.setLayoutParams(params);
        ll_day_item.setMinimumHeight(HelperManager.getDensityUtil().parsePx(50));
        ll_day_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayItemClick(v, date);
            }
        });
        // init reads this tag to find the item that matches mClickDate.
        ll_day_item.setTag(date);
        return ll_day_item;
    }

    /**
     * 日期item点击事件
     */
    public void dayItemClick(View v, Date date) {
        // The request uses this date at once, but the highlight moves only when the success
        // callback runs.
        mClickDate = date;
        mClickDateView = v;
        mPublicPresenter.healthStatistics_department(HelperManager.getFormatHelper().dateToString(date), companyId, departmentId);
    }

}
