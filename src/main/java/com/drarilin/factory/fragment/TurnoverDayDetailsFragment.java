/*
 * Shows a turnover-days chart and a ranked list for one stock category, picked by the type string.
 * onCreateView calls init first. init binds the views, creates the presenter with the shared
 * listener, draws an empty chart and sets the top bar title. onCreateView then asks the presenter
 * for the current year and month of that type. The listener shows a loading dialog before the call
 * and closes it on every success or error. On success it redraws the chart from the parsed model
 * and refills the title and list.
 */
package com.drarilin.factory.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.CombinedChart;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.TurnoverDayDetailsAdapter;
import com.drarilin.factory.model.TurnoverDayDetailsModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.ChartUtils;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.Date;

import my.function_library.HelperClass.HelperManager;

public class TurnoverDayDetailsFragment extends BaseFragment {

    private CombinedChart chart;
    private RecyclerView rv;
    private TextView tv_title;
    private TurnoverDayDetailsAdapter turnoverDayDetailsAdapter;

    private QMUITopBar topbar;

    private PublicPresenter mPublicPresenter;

    private final int count = 12;
    /**
     * 类型 0：成品 1：半成品 2：原材料 3：外购件 4：包装 5：包装器具 6：备品备件
     */
    private String type = "0";

    /**
     * Takes effect only if called before the view is created: init and the request both read type
     * once, in onCreateView. A later call sends no new request.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Callbacks handed to the presenter in init. Every path through sucess and error closes the
     * dialog opened in before.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String api) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String api, String returnInfo) {
            switch (api) {
                case "/turnoverDaysReport/getSortDataChart":
                    dismissAllDialog();
                    // When parsing yields null, nothing on screen changes and the placeholder
                    // chart stays.
                    JSONObject json = JsonResultUtils.parseJson(returnInfo);
                    if (json != null) {
                        // The data field is read as a string and then mapped onto the model. A
                        // null model leaves the screen unchanged.
                        TurnoverDayDetailsModel turnoverDayDetailsModel = HelperManager.getEntityHelper().toEntity(json.getString("data"), TurnoverDayDetailsModel.class);
                        if (turnoverDayDetailsModel != null) {
                            // A missing bar or bars series is replaced with an empty list, so the
                            // chart is redrawn empty instead of keeping the placeholder or
                            // receiving null. A missing tops section leaves the title and list as
                            // they are.
                            ChartUtils.showCombinedChart(turnoverDayDetailsModel.bar != null ? turnoverDayDetailsModel.bar.data : new ArrayList<>(), turnoverDayDetailsModel.bars != null ? turnoverDayDetailsModel.bars.data : new ArrayList<>(), chart, 1, getContext());
                            if (turnoverDayDetailsModel.tops != null) {
                                // The server title is shown after a fixed prefix, and the list is
                                // rebuilt from the tops content.
                                tv_title.setText("本月" + turnoverDayDetailsModel.tops.title);
                                turnoverDayDetailsAdapter.setData(turnoverDayDetailsModel.tops.content);
                                turnoverDayDetailsAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    break;

                // Any other api name only closes the dialog.
                default:
                    dismissAllDialog();
                    break;
            }
        }

        @Override
        public void error(String api, Exception error) {
            dismissAllDialog();
        }
    };

    @Override
    protected View onCreateView() {
        //创建并返回视图
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_turnover_days, null);

        init(view);
        Date date = new Date();
        // The year is formatted with "yyyy" and the month with "MM", so month 3 is sent as "03".
        // This runs after init because the presenter is created there. It is sent even when type
        // is empty.
        mPublicPresenter.getSortDataChart(HelperManager.getFormatHelper().dateToString(date, "yyyy"), HelperManager.getFormatHelper().dateToString(date, "MM"), type);
        return view;
    }

    public void init(View view) {
        chart = view.findViewById(R.id.combinedChart);
        rv = view.findViewById(R.id.rv);
        tv_title = view.findViewById(R.id.tv_title);
        topbar = view.findViewById(R.id.topbar);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        // The presenter reports to MyIBaseListener, so its callbacks reach the dialog handling and
        // the chart above.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        turnoverDayDetailsAdapter = new TurnoverDayDetailsAdapter();

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(turnoverDayDetailsAdapter);

        // The returned chart replaces the field, and later draws use that instance. The background
        // is white, rgb 255, 255, 255.
        chart = ChartUtils.initCombinedChart(chart, Color.rgb(255, 255, 255));
        // Empty series draw a blank chart until the response arrives. The trailing 1 matches the
        // value passed on success.
        ChartUtils.showCombinedChart(new ArrayList<>(), new ArrayList<>(), chart, 1, getContext());

        // An empty type shows an error dialog and adds no title. A value outside "0" to "6"
        // matches no case and also leaves the title unset.
        if (TextUtils.isEmpty(type)) {
            showErrorDialog("type不能为空");
        } else {
            switch (type) {
                case "0":
                    topbar.setTitle("成品周转天数").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    break;
                case "1":
                    topbar.setTitle("半成品周转天数").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    break;
                case "2":
                    topbar.setTitle("原材料周转天数").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    break;
                case "3":
                    topbar.setTitle("外购件周转天数").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    break;
                case "4":
                    topbar.setTitle("包装周转天数").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    break;
                case "5":
                    topbar.setTitle("包装器具周转天数").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    break;
                case "6":
                    topbar.setTitle("备品备件周转天数").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    break;
            }
        }
    }
}
