/*
 * Shows health statistics for one of five consecutive days and exports that day's figures as a
 * spreadsheet. init builds the views and fills ll_day with five day items through initDay, then
 * clicks the last item in code. That click makes dayItemClick store mClickDate and the clicked
 * view and ask the presenter for the group statistics. Replies come back through MyIBaseListener,
 * keyed by request path: the group reply fills the totals and the company list and highlights the
 * clicked day. The export reply fills the title field and passes the rows to exportExcel, which
 * writes the file and hands its path to allShare.
 */
package com.drarilin.factory.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.codbking.widget.OnSureLisener;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.HealthStatisticalAdapter;
import com.drarilin.factory.model.ExportExcelModel;
import com.drarilin.factory.model.HealthStatisticalModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.ExcelUtils;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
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

public class HealthStatisticalFragment extends BaseFragment{
    QMUITopBar topbar;

    private TextView tv_sun;
    private TextView tv_office;
    private TextView tv_register;
    private TextView tv_exception;
    private TextView tv_title;
    private TextView tv_zwsj;
    private RecyclerView rv_content;

    private HealthStatisticalAdapter healthStatisticalAdapter;
    private PublicPresenter mPublicPresenter;
    private ExportExcelModel exportExcelModel;

    private LinearLayout ll_day;

    /**
     * Formatted to a string and parsed back, so it keeps only what the format helper's default
     * pattern holds. It is the newest of the five days shown.
     */
    private Date mCurrentDate = HelperManager.getFormatHelper().stringToDate(HelperManager.getFormatHelper().dateToString(new Date()));
    private TextView tv_calendar;
    /**
     * Set by dayItemClick and read later by the replies and the drill-down. The group reply
     * carries no date, so this field and mClickDateView are the only link between a request and
     * the day it was made for.
     */
    private Date mClickDate;
    private View mClickDateView;
    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_health_statistical, null);
        init(view);
        return view;
    }
    View.OnClickListener tv_calendarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picked date becomes the newest of the five days. The strip is rebuilt and its
            // last item clicked, so the picked day loads at once.
            PublicDialogUtils.showCalendarDialog(getContext(),"选择日期",mCurrentDate,new Date(),new OnSureLisener(){
                @Override
                public void onSure(Date date) {
                    mCurrentDate = date;
                    initDay();
                    // initDay removed the old items, so mClickDateView still points at a detached
                    // view until this click replaces it.
                    ll_day.getChildAt(ll_day.getChildCount()-1).callOnClick();
                }
            });
        }
    };

    public void init(View view){
        topbar = view.findViewById(R.id.topbar);
        tv_sun = view.findViewById(R.id.tv_sun);
        tv_office = view.findViewById(R.id.tv_office);
        tv_register = view.findViewById(R.id.tv_register);
        tv_exception = view.findViewById(R.id.tv_exception);
        tv_title = view.findViewById(R.id.tv_title);
        tv_zwsj = view.findViewById(R.id.tv_zwsj);
        rv_content = view.findViewById(R.id.rv_content);

        ll_day = view.findViewById(R.id.ll_day);
        tv_calendar = view.findViewById(R.id.tv_calendar);
        tv_calendar.setOnClickListener(tv_calendarClick);

        healthStatisticalAdapter = new HealthStatisticalAdapter(getContext());
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        healthStatisticalAdapter.setHealthClickListener(new HealthStatisticalAdapter.HealthClickListener() {
            @Override
            public void onClick(String companyId, String departmentId) {
                HealthStatisticalCorpFragment healthStatisticalCorpFragment = new HealthStatisticalCorpFragment();
                // The drill-down gets the selected day and the newest day of the strip, both as
                // formatted strings, along with the ids of the tapped row.
                healthStatisticalCorpFragment.setData(HelperManager.getFormatHelper().dateToString(mClickDate),HelperManager.getFormatHelper().dateToString(mCurrentDate),companyId,departmentId);
                startFragment(healthStatisticalCorpFragment);
            }
        });
        rv_content.setAdapter(healthStatisticalAdapter);
        // MyIBaseListener is a field set when the fragment is constructed, so it is already
        // non-null here.
        mPublicPresenter = new PublicPresenter(this,getContext(),MyIBaseListener);
        initTopBar();
        initDay();
        // callOnClick runs the listener right away, so mClickDate is set before the export button
        // or a company row can be used.
        ll_day.getChildAt(ll_day.getChildCount()-1).callOnClick();
    }
    public void initTopBar(){

        topbar.setTitle("健康情况统计").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.setBackgroundAlpha(1);

        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        Button bt = topbar.addRightTextButton("导出",1);
        bt.setTextColor(getResources().getColor(R.color.white));
        bt.setTextSize(14);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exports only the selected day; the second argument is passed empty.
                mPublicPresenter.healthstatistics_export(HelperManager.getFormatHelper().dateToString(mClickDate),"");
            }
        });
    }
    /**
     * Column headers filled by the export reply just before exportExcel runs. Inside exportExcel
     * the parameter named title hides this field, hence this.title there.
     */
    String[] title;

    private void exportExcel(String fileName, String title, List<List<String>> values) {
        // The file goes in an "excel" folder under external storage. The path later given to
        // allShare assumes the file is saved as that folder plus fileName plus ".xls".
        ExcelUtils excelUtils = ExcelUtils.getInstance().create(Environment.getExternalStorageDirectory().getAbsolutePath() + "/excel", fileName);
        try {
            //字体
            WritableCellFormat titleCf = new WritableCellFormat();
            titleCf.setVerticalAlignment(VerticalAlignment.CENTRE);//设置垂直居中
            titleCf.setAlignment(Alignment.CENTRE);//设置水平居中
            titleCf.setFont(new WritableFont(WritableFont.ARIAL, 18, WritableFont.BOLD));

            WritableCellFormat cf = new WritableCellFormat();
            cf.setVerticalAlignment(VerticalAlignment.CENTRE);//设置垂直居中
            cf.setAlignment(Alignment.LEFT);//设置左对齐
            cf.setFont(new WritableFont(WritableFont.ARIAL, 11, WritableFont.NO_BOLD));

            // The file name doubles as the sheet name. The bold 18-point format is for the big
            // title, and cf is used for headers and data.
            excelUtils
                    .createSheetSetTitle(fileName, title, this.title, titleCf, cf).fillStringData(values, cf).close();
            // Runs only if writing succeeded; a WriteException skips the open step and shows a
            // failure dialog instead.
            allShare(Environment.getExternalStorageDirectory().getAbsolutePath() + "/excel/" + fileName + ".xls");
        } catch (WriteException e) {
            e.printStackTrace();
            showErrorDialog("文件写入失败");
        }

    }
    /**
     * A null path does nothing. Any exception, such as no app able to open the file, shows a
     * dialog saying the export worked and the file is in the excel folder.
     */
    public void allShare(String path) {
        try {
            if (path != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From API 24 the URI is a content URI from FileProvider, so the receiving app
                // needs the read grant. This matches the split at 23 in pathToUri.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                Uri uri = pathToUri(path);
                // A path containing ".xls" is typed as a spreadsheet; any other path is sent as
                // plain text.
                if (path.contains(".xls")) {
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                }else{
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
        if (Build.VERSION.SDK_INT <= 23) {
            uri = Uri.fromFile(new File(path));
        } else {
            // getUriForFile throws unless this authority is configured for the app and covers the
            // file's folder. That exception reaches allShare's catch.
            uri = FileProvider.getUriForFile(getContext(), "com.drarilin.fileProvider", new File(path));
        }
        return uri;
    }

    public void initDay() {
        ll_day.removeAllViews();
        // Adds offsets -4 through 0, oldest first, so the last child is always mCurrentDate. For
        // example, a current date of the 10th gives the 6th, 7th, 8th, 9th and 10th.
        for (int i = -4; i < 1; i++) {
            addDay(HelperManager.getDateHelper().addDay(mCurrentDate, i));
        }
    }

    public View addDay(final Date date) {
        LinearLayout ll_day_item = new LinearLayout(getContext());

        ll_day_item.setOrientation(LinearLayout.VERTICAL);
        ll_day_item.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        ll_day_item.setPadding(0, HelperManager.getDensityUtil().parsePx(8), 0, HelperManager.getDensityUtil().parsePx(8));
        ll_day_item.setBackgroundResource(R.drawable.my_bg_rectangle_corners_001);

        TextView tv_week = new TextView(getContext());
        tv_week.setTextColor(getResources().getColorStateList(R.drawable.font_calendar));
        // The two dates are compared as formatted strings, so any time on the same day counts as
        // today.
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

        ll_day.addView(ll_day_item);

        // Read after addView because the parent assigns LinearLayout params there. Weight 1 on
        // each item lets them share ll_day's extra space evenly.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ll_day_item.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.weight = 1;
        params.leftMargin = HelperManager.getDensityUtil().parsePx(5);
        ll_day_item.setLayoutParams(params);

        // Keeps every item at least 50 dp tall even when its text is short.
        ll_day_item.setMinimumHeight(HelperManager.getDensityUtil().parsePx(50));

        ll_day_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayItemClick(v, date);
            }
        });
        ll_day_item.setTag(date);
        return ll_day_item;
    }

    /**
     * The highlight is not moved here; it only moves when the group reply succeeds, so it always
     * matches the figures on screen.
     */
    public void dayItemClick(View v, Date date) {
        mClickDate = date;

        mClickDateView = v;

        mPublicPresenter.healthStatistics_group(HelperManager.getFormatHelper().dateToString(date));
    }

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String url) {
            // For the group request, the empty-list text is hidden first so an earlier "no data"
            // message does not stay over new results.
            switch (url){
                case "/healthStatistics/group":
                    tv_zwsj.setVisibility(View.GONE);
                    showLoadingDialog();
                    break;
                default:
                    showLoadingDialog();
            }
        }

        @Override
        public void sucess(String url, String data) {
            JSONObject jsonObject;
            switch (url) {
                case "/healthStatistics/group":
                    dismissAllDialog();
                    jsonObject = JsonResultUtils.parseJson(data);
                    // If parsing yields null, the screen and the day highlight stay as they were,
                    // even though mClickDate has already changed.
                    if (jsonObject != null) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");

                        HealthStatisticalModel healthStatisticalModel = HelperManager.getEntityHelper().toEntity(jsonData, HealthStatisticalModel.class);
                        if (healthStatisticalModel != null) {

                            tv_title.setText(MyTextUtils.disposeString(healthStatisticalModel.name)+"数据");

                            tv_sun.setText(MyTextUtils.disposeString(healthStatisticalModel.total));
                            tv_office.setText(MyTextUtils.disposeString(healthStatisticalModel.work));
                            tv_register.setText(MyTextUtils.disposeString(healthStatisticalModel.register));
                            tv_exception.setText(MyTextUtils.disposeString(healthStatisticalModel.abnormal));

                            // A missing or empty company list clears the adapter and shows the
                            // empty-list text instead.
                            if(healthStatisticalModel.companyStatistics != null && healthStatisticalModel.companyStatistics.size() > 0){
                                healthStatisticalAdapter.setData(healthStatisticalModel.companyStatistics);
                            }else{
                                healthStatisticalAdapter.setData(new ArrayList<>());
                                tv_zwsj.setVisibility(View.VISIBLE);
                            }
                            healthStatisticalAdapter.notifyDataSetChanged();
                        }

                        // Every item is cleared first so that only the day that was loaded is
                        // drawn as activated.
                        for (int i = 0; i < ll_day.getChildCount(); i++) {
                            ll_day.getChildAt(i).setActivated(false);
                        }
                        mClickDateView.setActivated(true);
                    }
                    break;
                case "/healthStatistics/export":
                    dismissAllDialog();
                    jsonObject = JsonResultUtils.parseJson(data);
                    if (jsonObject != null) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        exportExcelModel = HelperManager.getEntityHelper().toEntity(jsonData, ExportExcelModel.class);
                        if (exportExcelModel != null) {
                            // The header list is copied into an array because the sheet writer
                            // takes headers as String[].
                            title = new String[exportExcelModel.title.size()];
                            for (int i = 0; i < exportExcelModel.title.size(); i++) {
                                title[i] = exportExcelModel.title.get(i);
                            }
                            // The same text, holding the selected day as year, month and day,
                            // serves as the file name and the sheet title.
                            String exportTitle = "示例企业" + HelperManager.getFormatHelper().dateToString(mClickDate,"yyyy年MM月dd日") + "员工健康登记情况统计";
                            exportExcel(exportTitle,exportTitle,exportExcelModel.value);
                        }
                    }
                    break;
                default:
                    dismissAllDialog();
                    break;
            }
        }

        @Override
        public void error(String url, Exception e) {
            // Failures only close the loading dialog. The empty-list text stays hidden, and the
            // previous figures remain on screen.
            dismissAllDialog();
        }
    };
}
