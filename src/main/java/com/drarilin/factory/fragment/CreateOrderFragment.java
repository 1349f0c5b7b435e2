/*
 * Lets a user review, edit and submit the production orders for one work center, machine and order
 * type on a chosen date. Codes passed to setData feed every request: getResource posts them with
 * the selected type and date to load a PlanOrderModel, and PlanOrderAdapter shows its groups. Row
 * callbacks pick a machine, type a quantity or open a modify dialog, and each edits
 * mPlanOrderModel in place through mPosition and mIndex before the adapter is refreshed. All
 * server replies arrive in MyIBaseListener, which dispatches on the request path; a successful
 * submit reloads the orders and then offers an MES sync of the reloaded order codes.
 */
package com.drarilin.factory.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.PlanOrderAdapter;
import com.drarilin.factory.model.PlanFactoryModel;
import com.drarilin.factory.model.PlanOrderBodyModel;
import com.drarilin.factory.model.PlanOrderModel;
import com.drarilin.factory.model.SynMesBodyModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;
import my.function_library.HelperClass.Model.LogUtils;

/**
 * Description：创建订单
 */
public class CreateOrderFragment extends BaseFragment implements View.OnClickListener {

    private QMUITopBar topbar;
    private TextView tv_workCenterCode;
    private TextView tv_managerCode;
    private TextView tv_machineCode;
    private TextView tv_orderType;
    private TextView tv_orderType2;
    private RecyclerView rv_content;
    private PlanOrderAdapter planOrderAdapter;
    private PublicPresenter mPublicPresenter;
    /**
     * Filled by setData, which must run before the view is created, because init shows these codes
     * and requests orders with them straight away.
     */
    private String factoryCode;
    private String workCenterCode;
    private String materielCode;
    private String dominaterCode;
    private String managerCode;
    private String machineCode;
    /**
     * Toggled between JX01 and JX03 by the two type tabs; starting as JX01 means the first load
     * uses that type.
     */
    private String orderType = "JX01";
    /**
     * Date sent with each order load: set to today in init and replaced whenever a calendar day is
     * selected.
     */
    private String createTime = "";
    /**
     * Latest loaded order data; row callbacks mutate it in place and the submit serializes it
     * whole as the request body.
     */
    private PlanOrderModel mPlanOrderModel;
    /**
     * Machine list cached from the first getResource reply, so later row clicks open the picker
     * without another request.
     */
    private List<PlanFactoryModel> planFactoryModels;
    /**
     * Group index of the last row action; each adapter callback sets it before addListBean or a
     * dialog result reads it.
     */
    private int mPosition;
    /**
     * Index of the row within group mPosition being modified, taken from the clicked view's tag.
     */
    private int mIndex;
    private MaterialCalendarView calendarView;
    private Date defaultDate;
    private boolean isShow = false;

    /**
     * Only stores the codes; nothing is displayed or requested until onCreateView runs init.
     */
    public void setData(String factoryCode, String materielCode, String dominaterCode, String workCenterCode, String managerCode, String machineCode) {
        this.factoryCode = factoryCode;
        this.materielCode = materielCode;
        this.dominaterCode = dominaterCode;
        this.workCenterCode = workCenterCode;
        this.managerCode = managerCode;
        this.machineCode = machineCode;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_create_order, null);
        init(view);
        return view;
    }

    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        tv_workCenterCode = view.findViewById(R.id.tv_workCenterCode);
        tv_managerCode = view.findViewById(R.id.tv_managerCode);
        tv_machineCode = view.findViewById(R.id.tv_machineCode);
        tv_orderType = view.findViewById(R.id.tv_orderType);
        tv_orderType2 = view.findViewById(R.id.tv_orderType2);
        rv_content = view.findViewById(R.id.rv_content);
        planOrderAdapter = new PlanOrderAdapter(getContext());
        // MyIBaseListener is a field initializer, so it already exists here and receives every
        // reply from this presenter.
        mPublicPresenter = new PublicPresenter(CreateOrderFragment.this, getContext(), MyIBaseListener);
        initTopBar();
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        // A row click records the group and opens the machine picker; the chosen machine goes to
        // that group through addListBean.
        planOrderAdapter.setPlanOrderClickListener(new PlanOrderAdapter.PlanOrderClickListener() {
            @Override
            public void onClick(int position) {
                mPosition = position;
                showResourceDialog();
            }
        });
        // Passing "-1" as the resource tells addListBean to change only the count, leaving any
        // chosen machine in place.
        planOrderAdapter.setPlanOrderTextWatcher(new PlanOrderAdapter.PlanOrderTextWatcher() {
            @Override
            public void onResult(int position, String orderCount) {
                mPosition = position;
                addListBean("-1", orderCount);
            }
        });
        planOrderAdapter.setPlanOrderModifyClickListener(new PlanOrderAdapter.PlanOrderModifyClickListener() {
            @Override
            public void onClick(int position, View view) {
                mPosition = position;
                // The adapter must tag the button with the Integer row index, or this cast fails.
                mIndex = (int) view.getTag();
                PlanOrderModel.GroupingInfoBean.ListBean listBean = mPlanOrderModel.groupingInfo.get(mPosition).list.get(mIndex);
                PublicDialogUtils.modifyOrder(getActivity(), factoryCode, workCenterCode, listBean, new PublicDialogUtils.OnModifyOrderListener() {
                    @Override
                    public void result(PlanOrderModel.GroupingInfoBean.ListBean listBean) {
                        // The edited bean replaces the row in the model itself, so a later submit
                        // sends the change.
                        mPlanOrderModel.groupingInfo.get(mPosition).list.set(mIndex, listBean);
                        LogUtils.d("listBean", listBean.resource);
                        if (mPlanOrderModel != null) {
                            if (mPlanOrderModel.groupingInfo != null && mPlanOrderModel.groupingInfo.size() > 0) {
                                // The list is handed over again, but only the touched group is
                                // redrawn through notifyItemChanged.
                                planOrderAdapter.setData(mPlanOrderModel.groupingInfo);
                            } else {
                                planOrderAdapter.setData(new ArrayList<>());
                            }
                            planOrderAdapter.notifyItemChanged(mPosition);
                        }
                    }
                });
            }
        });
        rv_content.setAdapter(planOrderAdapter);

        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        tv_orderType.setOnClickListener(this);
        tv_orderType2.setOnClickListener(this);
        tv_workCenterCode.setText(workCenterCode);
        tv_machineCode.setText(MyTextUtils.removeZero(machineCode));
        tv_managerCode.setText(managerCode);
        // The first load uses today's date, matching the day the calendar below marks as selected
        // when defaultDate is null.
        createTime = HelperManager.getFormatHelper().dateToString(new Date());
        getResource();

        calendarView = view.findViewById(R.id.calendarView);
        // Labels begin with Sunday, so the calendar's first day of the week must be Sunday for
        // them to line up.
        calendarView.setWeekDayLabels(new String[]{"日", "一", "二", "三", "四", "五", "六"});
        calendarView.setCurrentDate(defaultDate != null ? defaultDate : new Date());
        calendarView.setDateSelected(defaultDate != null ? defaultDate : new Date(), true);
        calendarView.setHeaderTextAppearance(R.style.DateTitleStyle);
        calendarView.setWeekDayTextAppearance(R.style.DateWeekDayStyle);
        calendarView.setDateTextAppearance(R.style.DateContentStyle);
        calendarView.setLeftArrowMask(getContext().getDrawable(R.mipmap.icon_left));
        calendarView.setRightArrowMask(getContext().getDrawable(R.mipmap.icon_right));
        calendarView.setShowOtherDates(7);
        calendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                // Month header text, for example a day in March 2024 shows as 2024年3月.
                return HelperManager.getFormatHelper().dateToString(day.getDate(), "yyyy年M月");
            }
        });
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Choosing a day reloads orders for it with the current type and codes.
                createTime = HelperManager.getFormatHelper().dateToString(date.getDate());
                getResource();
            }
        });
    }

    public void initTopBar() {
        topbar.setBackgroundAlpha(1);
        // Back hides the keyboard first so it does not stay open over the previous screen, then
        // pops one level.
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperManager.getInputMethodHelper().hideInputMethod(getActivity());
                popBackStack();
            }
        });
        topbar.setTitle("创建订单").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // The close button pops every fragment above MainFragment instead of just one.
        topbar.addRightImageButton(R.mipmap.img_plan_guanbi, 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperManager.getInputMethodHelper().hideInputMethod(getActivity());
                popBackStack(MainFragment.class);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_orderType:
                // Clicking the tab that is already selected does nothing, so no duplicate load is
                // requested.
                if (!"JX01".equals(orderType)) {
                    orderType = "JX01";
                    resetType(tv_orderType2);
                    checkType(tv_orderType);
                    getResource();
                }
                break;
            case R.id.tv_orderType2:
                if (!"JX03".equals(orderType)) {
                    orderType = "JX03";
                    resetType(tv_orderType);
                    checkType(tv_orderType2);
                    getResource();
                }
                break;
            case R.id.tv_submit:
                // Before submit, blank rows the user added but never filled are dropped from every
                // group.
                if (mPlanOrderModel != null && mPlanOrderModel.groupingInfo != null && mPlanOrderModel.groupingInfo.size() > 0) {
                    for (PlanOrderModel.GroupingInfoBean groupingInfoBean : mPlanOrderModel.groupingInfo) {
                        if (groupingInfoBean.list != null) {
                            Iterator<PlanOrderModel.GroupingInfoBean.ListBean> iterator = groupingInfoBean.list.iterator();
                            while (iterator.hasNext()) {
                                PlanOrderModel.GroupingInfoBean.ListBean listBean = iterator.next();
                                // A row counts as blank only when it has no order code, no machine
                                // and a zero count; for example a new row whose quantity was
                                // cleared back to "" has count 0 and is removed if no machine was
                                // chosen.
                                if (TextUtils.isEmpty(listBean.orderCode) && TextUtils.isEmpty(listBean.resource) && listBean.orderCount == 0) {
                                    iterator.remove();
                                }
                            }
                            if (groupingInfoBean.list.size() == 0) {
                                // Groups left empty send null instead of an empty array.
                                groupingInfoBean.list = null;
                            }
                        }
                    }
                }
                // WriteMapNullValue keeps null fields in the JSON, so emptied groups appear as
                // explicit null lists.
                String body = HelperManager.getEntityHelper().toString(mPlanOrderModel, null, SerializerFeature.WriteMapNullValue);
                mPublicPresenter.planEntry_dealOrder(body);
                break;
        }
    }

    /**
     * Unselected tab style: normal weight, grey text and smaller padding than checkType.
     */
    private void resetType(TextView tv) {
        tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tv.setTextColor(Color.parseColor("#ffcbccd2"));
        tv.setPadding(0, 7, 0, 7);
        tv.setBackgroundResource(R.drawable.bg_plan_text);
    }

    /**
     * Selected tab style: bold white text on the image background with larger bottom padding.
     */
    private void checkType(TextView tv) {
        tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setBackgroundResource(R.mipmap.img_plan_order_bg);
        tv.setPadding(0, 9, 0, 14);
    }

    /**
     * Despite its name, loads orders: it posts all codes, the order type and createTime to
     * planEntry_getOrder, whose reply replaces mPlanOrderModel.
     */
    private void getResource() {
        PlanOrderBodyModel planOrderBodyModel = new PlanOrderBodyModel();
        planOrderBodyModel.factoryCode = factoryCode;
        planOrderBodyModel.materielCode = materielCode;
        planOrderBodyModel.dominaterCode = dominaterCode;
        planOrderBodyModel.workCenterCode = workCenterCode;
        planOrderBodyModel.managerCode = managerCode;
        planOrderBodyModel.machineCode = machineCode;
        planOrderBodyModel.orderType = orderType;
        planOrderBodyModel.createTime = createTime;
        String body = HelperManager.getEntityHelper().toString(planOrderBodyModel);
        mPublicPresenter.planEntry_getOrder(body);
    }

    private void showResourceDialog() {
        if (planFactoryModels == null || planFactoryModels.size() == 0) {
            // With no cached machines, only the request is sent; its success handler calls this
            // method again, which then opens the dialog.
            mPublicPresenter.planEntry_getResource(factoryCode, workCenterCode);
        } else {
            PublicDialogUtils.showFactoryDialog(getActivity(), planFactoryModels, "7", new PublicDialogUtils.OnPlanFactoryResultListener() {
                @Override
                public void result(PlanFactoryModel planFactoryModel) {
                    // "-1" as the count updates only the machine of the group's unsaved row, or
                    // adds a new row with that machine.
                    addListBean(planFactoryModel.resourceCode, "-1");
                    if (mPlanOrderModel != null) {
                        if (mPlanOrderModel.groupingInfo != null && mPlanOrderModel.groupingInfo.size() > 0) {
                            planOrderAdapter.setData(mPlanOrderModel.groupingInfo);
                        } else {
                            planOrderAdapter.setData(new ArrayList<>());
                        }
                        planOrderAdapter.notifyItemChanged(mPosition);
                    }
                }
            });
        }
    }

    /**
     * Each reply is matched on its request path; every success and error first dismisses the
     * loading dialog that before showed.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();
            switch (method) {
                case "/planEntry/getResource":
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        planFactoryModels = HelperManager.getEntityHelper().toListEntity(json.getString("data"), new TypeReference<LinkedList<PlanFactoryModel>>() {
                        });
                        // An empty or missing list shows an error instead of reopening the picker,
                        // which avoids calling showResourceDialog in a loop.
                        if (planFactoryModels == null || planFactoryModels.size() == 0) {
                            showErrorDialog("未找到机台");
                        } else {
                            showResourceDialog();
                        }
                    }
                    break;
                case "/planEntry/getOrder":
                    json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        // Replaces the whole model, discarding any unsubmitted edits to the
                        // previous one.
                        mPlanOrderModel = HelperManager.getEntityHelper().toEntity(json.getString("data"), PlanOrderModel.class);
                        if (mPlanOrderModel != null) {
                            if (mPlanOrderModel.groupingInfo != null && mPlanOrderModel.groupingInfo.size() > 0) {
                                planOrderAdapter.setData(mPlanOrderModel.groupingInfo);
                                // The confirm dialog appears only when this load follows a
                                // successful submit and it returned at least one group.
                                if (isShow) {
                                    showConfirmDialog("是否同步MES订单", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            synMes();
                                        }
                                    });
                                }
                            } else {
                                planOrderAdapter.setData(new ArrayList<>());
                            }
                            planOrderAdapter.notifyDataSetChanged();
                            // Cleared after any parsed load, so a date or type change later does
                            // not prompt for MES sync.
                            isShow = false;
                        }
                    }
                    break;
                case "/planEntry/dealOrder":
                    json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        getResource();
                        // Only the order load that follows a successful submit asks whether to
                        // sync with MES; that load resets the flag.
                        isShow = true;
                    }
                    break;
                case "/planEntry/synMes":
                    json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        String msg = json.getString("codeMessage");
                        showSuccessDialog(msg);
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            // Only the dialogs are dismissed; data and flags stay as they were, so isShow stays
            // set if the reload after a submit fails.
            dismissAllDialog();
        }
    };

    /**
     * Sends the order codes of every row in the current model for MES sync, along with the factory
     * code.
     */
    private void synMes() {
        if (mPlanOrderModel != null && mPlanOrderModel.groupingInfo != null) {
            SynMesBodyModel body = new SynMesBodyModel();
            body.factoryCode = factoryCode;
            body.orderCodes = new ArrayList<>();
            for (PlanOrderModel.GroupingInfoBean groupingInfoBean : mPlanOrderModel.groupingInfo) {
                if (groupingInfoBean.list != null) {
                    for (PlanOrderModel.GroupingInfoBean.ListBean listBean : groupingInfoBean.list) {
                        // Codes are added as found, including any row's empty code.
                        body.orderCodes.add(listBean.orderCode);
                    }
                }
            }
            // No request is sent when no group has rows.
            if (body.orderCodes.size() > 0) {
                mPublicPresenter.planEntry_synMes(HelperManager.getEntityHelper().toString(body));
            }
        }
    }

    /**
     * Merges a user edit into group mPosition, where "-1" in either argument means leave that
     * field unchanged and "" as the count means zero. It needs mPlanOrderModel.groupingInfo loaded
     * and mPosition within its range.
     */
    private void addListBean(String resourceCode, String orderCount) {
        if (mPlanOrderModel != null) {
            boolean isExit = false;
            PlanOrderModel.GroupingInfoBean groupingInfoBean = mPlanOrderModel.groupingInfo.get(mPosition);
            if (groupingInfoBean.list != null) {
                for (int i = 0; i < groupingInfoBean.list.size(); i++) {
                    PlanOrderModel.GroupingInfoBean.ListBean listBean = groupingInfoBean.list.get(i);
                    // Every row in the group without an order code is treated as the unsaved row
                    // and updated, not only the first one.
                    if (TextUtils.isEmpty(listBean.orderCode)) {
                        isExit = true;
                        if (!"-1".equals(resourceCode)) {
                            listBean.resource = resourceCode;
                        }
                        if (!"-1".equals(orderCount)) {
                            if ("".equals(orderCount)) {
                                listBean.orderCount = 0;
                            } else {
                                // A non-numeric count throws NumberFormatException here.
                                listBean.orderCount = Long.parseLong(orderCount);
                            }
                        }
                        mPlanOrderModel.groupingInfo.get(mPosition).list.set(i, listBean);
                    }
                }
                // "-1" is not empty, so choosing a machine with no unsaved row creates one, while
                // clearing a count to "" never does; for example a group with only order A1 plus
                // addListBean("R1","-1") gains a row with machine R1, and a later
                // addListBean("-1","12") sets that row's count to 12.
                if (!isExit && !TextUtils.isEmpty(orderCount)) {
                    PlanOrderModel.GroupingInfoBean.ListBean listBean = new PlanOrderModel.GroupingInfoBean.ListBean();
                    if (!"-1".equals(resourceCode)) {
                        listBean.resource = resourceCode;
                    }
                    if (!"-1".equals(orderCount)) {
                        if ("".equals(orderCount)) {
                            listBean.orderCount = 0;
                        } else {
                            listBean.orderCount = Long.parseLong(orderCount);
                        }
                    }
                    // An empty code marks the row as unsaved, so later edits find it and the
                    // submit prunes it if it stays blank.
                    listBean.orderCode = "";
                    // New rows take the group's priority.
                    listBean.priority = groupingInfoBean.priority;
                    groupingInfoBean.list.add(listBean);
                }
            } else {
                // A group without rows gets a list even when no row is added.
                groupingInfoBean.list = new ArrayList<>();
                if (!TextUtils.isEmpty(orderCount)) {
                    PlanOrderModel.GroupingInfoBean.ListBean listBean = new PlanOrderModel.GroupingInfoBean.ListBean();
                    if (!"-1".equals(resourceCode)) {
                        listBean.resource = resourceCode;
                    }
                    if (!"-1".equals(orderCount)) {
                        if ("".equals(orderCount)) {
                            listBean.orderCount = 0;
                        } else {
                            listBean.orderCount = Long.parseLong(orderCount);
                        }
                    }
                    listBean.orderCode = "";
                    listBean.priority = groupingInfoBean.priority;
                    groupingInfoBean.list.add(listBean);
                }
            }
        }
    }
}
