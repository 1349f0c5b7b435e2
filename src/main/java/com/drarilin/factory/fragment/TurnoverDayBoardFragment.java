/*
 * Drives a turnover-days dashboard screen. On creation it binds views, wires the four amount tiles
 * and the details menu, draws empty charts, then asks PublicPresenter for the current year and
 * month. The listener's success callback parses the response's bar, allDataStatistics, line and
 * pie arrays. It fills the day chart, the statistic texts, and the pie chart with its percentage
 * grid, and keeps the line series in mAmountLine. Clicking a tile enlarges it and redraws the
 * amount chart from the line series whose name equals the tile's tag; each successful load clicks
 * the sales tile again so that chart reflects the new data.
 */
package com.drarilin.factory.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.drarilin.factory.R;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.ChartUtils;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class TurnoverDayBoardFragment extends BaseFragment {
    QMUITopBar topbar;
    CombinedChart cc_amount;
    CombinedChart cc_day;
    PieChart pc_proportion;
    LinearLayout ll_zxtlayout;
    LinearLayout ll_kcpjz;
    LinearLayout ll_qmje;
    LinearLayout ll_qcje;
    LinearLayout ll_xsje;
    TextView tb_number;
    TextView tv_currentDayCount;
    TextView tv_tagDayCount;
    TextView tv_xsje;
    TextView tv_qcje;
    TextView tv_qmje;
    TextView tv_kcpjz;
    LinearLayout ll_details_menu;
    RecyclerView rv_proportion;
    SmartRefreshLayout srl_layout;
    private PublicPresenter mPublicPresenter;


    /**
     * Replaced as a whole on every successful load and read only by ZxtClickListener, which picks
     * a series by tile tag; if parsing yields null, the click handler's null check simply skips
     * the redraw.
     */
    private LinkedList<DataLine> mAmountLine = new LinkedList<>();//用于下面图表使用

    /**
     * Callbacks are keyed by request path; only the turnover chart path is handled, and other
     * paths just close the dialogs.
     */
    private IBaseListener mIBaseListener = new IBaseListener() {

        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();
            JSONObject jsonObject;
            JSONObject dataJsonObject;
            switch (method) {
                case "/turnoverDaysReport/getDataChart"://周转天数看板查询数据
                    // A null parse result counts as failure, so initialisation is marked -1 and
                    // the refresh animation stops unsuccessfully.
                    jsonObject = JsonResultUtils.parseJson(data);
                    if (jsonObject != null) {
                        setInitSuccess(1);
                        dataJsonObject = jsonObject.getJSONObject("data");
                        // Each array is parsed on its own, and a section whose list comes back
                        // null is skipped while the others still render.
                        LinkedList<DataBar> barData = HelperManager.getEntityHelper().toListEntity(dataJsonObject.getString("bar"), new TypeReference<LinkedList<DataBar>>() {
                        });
                        LinkedList<DataStatistics> statisticsData = HelperManager.getEntityHelper().toListEntity(dataJsonObject.getString("allDataStatistics"), new TypeReference<LinkedList<DataStatistics>>() {
                        });
                        mAmountLine = HelperManager.getEntityHelper().toListEntity(dataJsonObject.getString("line"), new TypeReference<LinkedList<DataLine>>() {
                        });
                        LinkedList<DataPie> pieData = HelperManager.getEntityHelper().toListEntity(dataJsonObject.getString("pie"), new TypeReference<LinkedList<DataPie>>() {
                        });

                        if (barData != null) {
                            // An index of -1 means the named series is absent, and the chart then
                            // gets an empty list instead; with duplicate names the later entry
                            // wins.
                            int currentNumber = -1;
                            int tagNumber = -1;
                            for (int i = 0; i < barData.size(); i++) {
                                if ("当月周转天数".equals(barData.get(i).name)) {
                                    currentNumber = i;
                                } else if ("目标周转天数".equals(barData.get(i).name)) {
                                    tagNumber = i;
                                }
                            }
                            initDayZxt(tagNumber != -1 ? barData.get(tagNumber).data : new LinkedList<Double>(), currentNumber != -1 ? barData.get(currentNumber).data : new LinkedList<Double>());
                        }
                        if (statisticsData != null) {
                            // Titles are matched against fixed strings, so a statistic with any
                            // other title is ignored and its text view keeps its previous value.
                            for (DataStatistics statistics : statisticsData) {
                                if ("当月周转天数".equals(statistics.title)) {
                                    // A null num is shown as "0"; the string concatenation turns
                                    // the helper's result into text for setText.
                                    tv_currentDayCount.setText(statistics.num == null ? "0" : HelperManager.getBigDecimalHelper().stripTrailingZeros(statistics.num) + "");
                                } else if ("目标周转天数".equals(statistics.title)) {
                                    tv_tagDayCount.setText(statistics.num == null ? "0" : HelperManager.getBigDecimalHelper().stripTrailingZeros(statistics.num) + "");
                                } else if ("销售金额(元)".equals(statistics.title)) {
                                    tv_xsje.setText(statistics.num == null ? "0" : HelperManager.getBigDecimalHelper().stripTrailingZeros(statistics.num));
                                } else if ("初期金额(元)".equals(statistics.title)) {
                                    tv_qcje.setText(statistics.num == null ? "0" : HelperManager.getBigDecimalHelper().stripTrailingZeros(statistics.num));
                                } else if ("期末金额(元)".equals(statistics.title)) {
                                    tv_qmje.setText(statistics.num == null ? "0" : HelperManager.getBigDecimalHelper().stripTrailingZeros(statistics.num));
                                } else if ("库存平均值".equals(statistics.title)) {
                                    tv_kcpjz.setText(statistics.num == null ? "0" : HelperManager.getBigDecimalHelper().stripTrailingZeros(statistics.num));
                                }
                            }
                        }
                        if (pieData != null) {
                            // The total is summed first so every slice is divided by the same
                            // denominator; pie.data is a string and new BigDecimal throws
                            // NumberFormatException if it is not numeric.
                            BigDecimal total = new BigDecimal("0");
                            for (int i = 0; i < pieData.size(); i++) {
                                total = HelperManager.getBigDecimalHelper().add(new BigDecimal(pieData.get(i).data), total);
                            }
                            for (int i = 0; i < pieData.size(); i++) {
                                DataPie pie = pieData.get(i);
                                // intValue truncates, so a total below 1 (for example 0.4) counts
                                // as zero and every proportion becomes "0". Otherwise, with values
                                // 30 and 70 the total is 100, and the first share is 30 divided by
                                // 100 (the div helper gets 3 as its scale) times 100, giving 30.
                                if (total.intValue() > 0) {
                                    pie.proportion = HelperManager.getBigDecimalHelper().stripTrailingZeros(HelperManager.getBigDecimalHelper().mul(HelperManager.getBigDecimalHelper().div(new BigDecimal(pie.data), total, 3), new BigDecimal("100")))+"";
                                } else pie.proportion = "0";
                            }
                            ChartUtils.showProportionPieChart(getContext(), pc_proportion, pieData);
                            // The adapter receives the same list, whose proportion fields were
                            // just filled, so the legend shows those percentages.
                            mAdapter.setData(pieData);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Finishes the pull-to-refresh as successful and, because isLoadEnd is
                        // false, also resets the no-more-data state.
                        stopRefreshAnimation(false, true);
                        // Re-runs ZxtClickListener on the sales tile so the amount chart is
                        // redrawn from the freshly parsed mAmountLine; this also drops any tile
                        // the user had selected before.
                        ll_xsje.callOnClick();
                    } else {
                        setInitSuccess(-1);
                        stopRefreshAnimation(false, false);
                    }
                    break;

            }
        }

        @Override
        public void error(String method, Exception e) {
            dismissAllDialog();
            switch (method) {
                // A failed request ends the refresh as unsuccessful and marks initialisation as
                // failed, mirroring a null parse result.
                case "/turnoverDaysReport/getDataChart":
                    stopRefreshAnimation(false, false);
                    setInitSuccess(-1);
                    break;

            }
        }
    };

    OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };
    /**
     * Every child of ll_zxtlayout is cast to LinearLayout and expected to hold a title TextView at
     * index 0 and a tv_describe view; any other child would throw.
     */
    View.OnClickListener ZxtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both heights pass through the density helper: 55 for idle tiles and 70 for the
            // selected one, which also gets weight 1.8 against 1 for the others.
            int height = HelperManager.getDensityUtil().parsePx(55);
            int heightLayout = HelperManager.getDensityUtil().parsePx(70);
            // All tiles are reset to the idle style first, so exactly one tile ends up styled as
            // selected, namely the clicked view.
            for (int i = 0; i < ll_zxtlayout.getChildCount(); i++) {
                LinearLayout tile = (LinearLayout) ll_zxtlayout.getChildAt(i);
                tile.setActivated(false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tile.getLayoutParams();
                layoutParams.weight = 1;
                layoutParams.height = height;
                tile.setLayoutParams(layoutParams);

                TextView tv_title = (TextView) tile.getChildAt(0);
                TextView tv_describe = tile.findViewById(R.id.tv_describe);

                tv_title.setTextSize(9);
                tv_title.setTextColor(getResources().getColor(R.color.c_font2));
                tv_title.setPadding(0, 0, 0, HelperManager.getDensityUtil().parsePx(2));
                tv_title.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                tv_describe.setTextSize(7);
                tv_describe.setTextColor(getResources().getColor(R.color.c_font2));
            }
            view.setActivated(true);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.weight = 1.8f;
            layoutParams.height = heightLayout;
            view.setLayoutParams(layoutParams);

            TextView tv_title = (TextView) ((LinearLayout) view).getChildAt(0);
            TextView tv_describe = view.findViewById(R.id.tv_describe);

            tv_title.setTextSize(16);
            tv_title.setTextColor(getResources().getColor(R.color.white));
            tv_title.setPadding(0, 0, 0, HelperManager.getDensityUtil().parsePx(4));
            tv_title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

            tv_describe.setTextSize(11);
            tv_describe.setTextColor(getResources().getColor(R.color.white));

            // The tag comes from the layout; every line series whose name equals it is drawn, and
            // when none matches, the amount chart keeps its previous content.
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag) && mAmountLine != null) {
                for (DataLine item : mAmountLine) {
                    if (tag.equals(item.name)) {
                        ChartUtils.showAmountChart(getContext(),cc_amount,item.data);
                    }
                }
            }
        }
    };
    /**
     * The tag of the tapped menu child becomes the details fragment's type; children without a tag
     * do nothing.
     */
    View.OnClickListener GoDetailsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag)) {
                TurnoverDayDetailsFragment turnoverDayDetailsFragment = new TurnoverDayDetailsFragment();
                turnoverDayDetailsFragment.setType(tag);
                startFragment(turnoverDayDetailsFragment);
            }
        }
    };

    @Override
    protected View onCreateView() {
        // Inflated without a parent, so the root's own layout parameters come from whatever
        // container BaseFragment attaches it to.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_turnoverdayboard, null);
        topbar = root.findViewById(R.id.topbar);
        cc_amount = root.findViewById(R.id.cc_amount);
        cc_day = root.findViewById(R.id.cc_day);
        pc_proportion = root.findViewById(R.id.pc_proportion);
        ll_zxtlayout = root.findViewById(R.id.ll_zxtlayout);
        ll_xsje = root.findViewById(R.id.ll_xsje);
        ll_qcje = root.findViewById(R.id.ll_qcje);
        ll_qmje = root.findViewById(R.id.ll_qmje);
        ll_kcpjz = root.findViewById(R.id.ll_kcpjz);
        tv_currentDayCount = root.findViewById(R.id.tv_currentDayCount);
        tv_tagDayCount = root.findViewById(R.id.tv_tagDayCount);
        tv_xsje = root.findViewById(R.id.tv_xsje);
        tv_qcje = root.findViewById(R.id.tv_qcje);
        tv_qmje = root.findViewById(R.id.tv_qmje);
        tv_kcpjz = root.findViewById(R.id.tv_kcpjz);
        ll_details_menu = root.findViewById(R.id.ll_details_menu);
        rv_proportion = root.findViewById(R.id.rv_proportion);
        srl_layout = root.findViewById(R.id.srl_layout);
        tb_number = root.findViewById(R.id.tb_number);
        // The unread badge stays hidden until setMessage reports a non-zero count.
        tb_number.setVisibility(View.INVISIBLE);
        // The presenter must exist before init runs, because init ends with refresh, which uses
        // it.
        mPublicPresenter = new PublicPresenter(this, getContext(), mIBaseListener);
        root.findViewById(R.id.tb_xiaoxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new MyMessageFragment());
            }
        });
        ll_xsje.setOnClickListener(ZxtClickListener);
        ll_qcje.setOnClickListener(ZxtClickListener);
        ll_qmje.setOnClickListener(ZxtClickListener);
        ll_kcpjz.setOnClickListener(ZxtClickListener);
        srl_layout.setOnRefreshListener(onRefreshListener);
        // Called last because init clicks ll_xsje and starts a request, which both need the
        // listeners and views bound above.
        init();
        return root;
    }


    public void init() {
        initTopBar();
        // Only pull-to-refresh is used; load-more is switched off, though stopRefreshAnimation
        // still finishes it.
        srl_layout.setEnableLoadMore(false);
        cc_day.setNoDataText("");
        cc_amount.setNoDataText("");
        pc_proportion.setNoDataText("");
        // Draws an empty day chart so the screen has its axes before any data arrives.
        initDayZxt(new LinkedList<>(), new LinkedList<>());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rv_proportion.setLayoutManager(gridLayoutManager);
        rv_proportion.setAdapter(mAdapter);
        // Every child of the details menu gets the same listener, which tells them apart by tag.
        for (int i = 0; i < ll_details_menu.getChildCount(); i++) {
            ll_details_menu.getChildAt(i).setOnClickListener(GoDetailsListener);
        }
        // Shows an empty amount chart first; the click that follows finds mAmountLine empty, so
        // only the tile styling changes.
        ChartUtils.showAmountChart(getContext(),cc_amount,new LinkedList<>());
        ll_xsje.callOnClick();
        refresh();
    }


    /**
     * 设置未读消息
     *
     * @param number
     */
    public void setMessage(int number) {
        // Guarded because this can be called before onCreateView has bound the badge.
        if (tb_number != null) {
            // Zero hides the badge; counts above 99 are capped, so 150 shows "99+", while 5 shows
            // "5".
            if (number == 0) {
                tb_number.setVisibility(View.INVISIBLE);
            } else {
                tb_number.setVisibility(View.VISIBLE);
                tb_number.setText(number > 99 ? "99+" : number + "");
            }
        }
    }


    @Override
    public void refresh() {
        Date date = new Date();

        // Always requests the current year and month, formatted with the patterns "yyyy" and "MM".
        mPublicPresenter.turnoverDaysReport_getDataChart(HelperManager.getFormatHelper().dateToString(date, "yyyy"),HelperManager.getFormatHelper().dateToString(date, "MM"));
    }


    public void initTopBar() {
        topbar.setTitle("周转天数").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }


    /**
     * 展现目标周转天数(线)与当月周转天数(柱)
     *
     * @param tagDayCount
     * @param currentDayCount
     */
    public void initDayZxt(List<Double> tagDayCount, List<Double> currentDayCount) {
        // The helper returns the chart it configured, and the field is reassigned from that result
        // before data is drawn into it.
        cc_day = ChartUtils.initCombinedChart(cc_day, Color.parseColor("#CCCCCC"));
        ChartUtils.showCombinedChart(tagDayCount, currentDayCount, cc_day, 0, getContext());
    }


    /**
     * Reinitialising is just a new request; views and listeners set up in init are left as they
     * are.
     */
    public void resetInit() {
        refresh();
    }

    /**
     * isSuccess is passed to both finish calls; isLoadEnd true instead marks the list as having no
     * more data.
     */
    public void stopRefreshAnimation(boolean isLoadEnd, boolean isSuccess) {
        srl_layout.finishRefresh(isSuccess);
        if (isLoadEnd) {
            srl_layout.finishLoadMoreWithNoMoreData();
        } else {
            srl_layout.setNoMoreData(false);
            srl_layout.finishLoadMore(isSuccess);
        }
    }


    /**
     * One amount series per tile, with values kept as strings and handed unchanged to the amount
     * chart.
     */
    public static class DataLine {
        public String name;
        public List<String> data;
    }

    /**
     * One day-chart series, told apart by name as either the current or the target series.
     */
    public static class DataBar {
        public String name;
        public List<Double> data;
    }

    /**
     * data is the raw slice value as a string; proportion is overwritten in the success callback
     * with the computed percentage.
     */
    public static class DataPie {
        public String name;
        public String data;
        public String proportion;
    }

    /**
     * Only title and num are read; title selects which text view receives num.
     */
    public static class DataStatistics {
        public String id;
        public String title;
        public BigDecimal num;
    }


    /**
     * Starts with null data until the first successful load, which is why onBindViewHolder checks
     * the item for null.
     */
    EntityRecyclerAdapter<MyViewHolder, DataPie> mAdapter = new EntityRecyclerAdapter<MyViewHolder, DataPie>(null) {
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            DataPie item = getItem(position);
            if (item != null) {
                holder.tv_name.setText(item.name);
                holder.tv_value.setText(item.proportion+"%");

                // Each of the seven known category names selects its own oval icon; other names
                // leave the background as it was.
                if ("成品".equals(item.name)) {
                    holder.tv_icon.setBackgroundResource(R.drawable.icon_oval_zb1);
                } else if ("半成品".equals(item.name)) {
                    holder.tv_icon.setBackgroundResource(R.drawable.icon_oval_zb2);
                } else if ("原材料".equals(item.name)) {
                    holder.tv_icon.setBackgroundResource(R.drawable.icon_oval_zb3);
                } else if ("外购件".equals(item.name)) {
                    holder.tv_icon.setBackgroundResource(R.drawable.icon_oval_zb4);
                } else if ("包装".equals(item.name)) {
                    holder.tv_icon.setBackgroundResource(R.drawable.icon_oval_zb5);
                } else if ("包装器具".equals(item.name)) {
                    holder.tv_icon.setBackgroundResource(R.drawable.icon_oval_zb6);
                } else if ("备品备件".equals(item.name)) {
                    holder.tv_icon.setBackgroundResource(R.drawable.icon_oval_zb7);
                }
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_datapie, parent, false);
            return new MyViewHolder(itemView);
        }
    };

    /**
     * Holds the icon, name and value views of one listitem_datapie row so binding avoids repeated
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_icon;
        TextView tv_name;
        TextView tv_value;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_icon = itemView.findViewById(R.id.tv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_value = itemView.findViewById(R.id.tv_value);
        }
    }
}
