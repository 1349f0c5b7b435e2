/*
 * Runs the health registration screen. It shows a strip of five days ending at a chosen date,
 * loads the registration form for the tapped day, and lets the user fill it in and submit it. init
 * asks for the registered dates. That reply rebuilds the day strip and taps its last day, and
 * dayItemClick then asks for that day's config. The config reply fills the header, the hometown
 * list (mJgAdapter) and the category list (mAdapter), and picks which panels show depending on
 * whether the day is today and whether it is already registered. The edit button sets isEdit,
 * which the row binders read to enable input. The adapters write answers straight into the
 * Category objects in mCategories. Submit checks them and sends either commit or modify.
 */
package com.drarilin.factory.fragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.codbking.widget.OnSureLisener;
import com.drarilin.factory.R;
import com.drarilin.factory.control.MyNestedScrollView;
import com.drarilin.factory.model.ConfigModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;
import my.function_library.HelperClass.Interface.IsEqualListener;
import my.function_library.HelperClass.Model.BaseEntity;

//详细健康登记
public class HealthRegistrationFragment extends BaseFragment {
    /**
     * Profile fields read from the "head" object of the registerConfig data; they are only
     * displayed, each passed through MyTextUtils.disposeString.
     */
    private static class Head {
        public String userCnname;
        public String mobile;
        public String deptName;
        public String workCode;
        public String companyName;
    }

    /**
     * One question group. For choice types (10, 40) every option is kept in configs, and an option
     * counts as chosen when its configValue is non-empty. For text (20) and date (30) only the
     * first config's value is read. The private constructor is used by submit to build the copies
     * it sends.
     */
    static class Category extends BaseEntity<Category> {
        public String categoryId;
        public String categoryName;
        public String categoryType;//类型 10-单选 20-填空项 30-日期项 40-复选
        public List<ConfigModel> configs;

        private Category() {}
    }

    /**
     * Request payload built by submit and serialized with the entity helper; registerDate uses the
     * same dateToString format that is matched against mRegisterDate.
     */
    private static class Body {
        public String registerDate;
        public Category hometown;
        public List<Category> categories;
    }

    private QMUITopBar topbar;
    private LinearLayout ll_day;
    private QMUILinearLayout ll_caozuo;
    private TextView tv_jgTitle;
    private TextView tv_editJg;
    private TextView tv_submit;
    private TextView tv_yyzr;
    private TextView tv_edit;
    private RecyclerView rv_jg;
    private LinearLayout ll_grwdj;
    private TextView tv_calendar;
    private TextView tv_userCnname;
    private TextView tv_mobile;
    private TextView tv_deptName;
    private TextView tv_workCode;
    private TextView tv_companyName;
    private LinearLayout ll_content;
    /**
     * Package-private so the row listeners inside mAdapter can scroll it and toggle
     * setEnableScrollTo.
     */
    MyNestedScrollView nsv_content;
    RecyclerView rv_content;

    private PublicPresenter mPublicPresenter;
    //当前日期
    private Date mCurrentDate = HelperManager.getFormatHelper().stringToDate(HelperManager.getFormatHelper().dateToString(new Date()));
    //已经登记的日期集合(yyyy-MM-dd)
    private List<String> mRegisterDate = new LinkedList<>();
    /**
     * Day last tapped, set by dayItemClick before the config request; the config reply compares it
     * with today, and submit sends it as registerDate.
     */
    private Date mClickDate;
    /**
     * Set together with mClickDate; the config reply activates this view, so dayItemClick must
     * have run before that reply arrives.
     */
    private View mClickDateView;
    //健康登记信息
    private Category mHometown;
    /**
     * The list mAdapter shows and edits in place; it stays null until the first registerConfig
     * reply and is replaced, with any unsaved edits, by each later one.
     */
    private List<Category> mCategories;
    /**
     * True when the tapped day's formatted date is in mRegisterDate; submit uses it to choose
     * modify over commit.
     */
    private boolean isRegister;

    /**
     * Inflates the layout, binds the views and creates the presenter with MyIBaseListener, then
     * wires the buttons and runs init last. init sends the first request, so the presenter has to
     * exist before it.
     */
    @Override
    protected View onCreateView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_healthregistration,null);

        topbar = contentView.findViewById(R.id.topbar);
        ll_day = contentView.findViewById(R.id.ll_day);
        ll_caozuo = contentView.findViewById(R.id.ll_caozuo);
        nsv_content = contentView.findViewById(R.id.nsv_content);
        rv_content = contentView.findViewById(R.id.rv_content);
        tv_jgTitle = contentView.findViewById(R.id.tv_jgTitle);
        tv_editJg = contentView.findViewById(R.id.tv_editJg);
        tv_submit = contentView.findViewById(R.id.tv_submit);
        tv_yyzr = contentView.findViewById(R.id.tv_yyzr);
        tv_edit = contentView.findViewById(R.id.tv_edit);
        rv_jg = contentView.findViewById(R.id.rv_jg);
        ll_grwdj = contentView.findViewById(R.id.ll_grwdj);
        tv_calendar = contentView.findViewById(R.id.tv_calendar);

        ll_content = contentView.findViewById(R.id.ll_content);
        tv_userCnname = contentView.findViewById(R.id.tv_userCnname);
        tv_mobile = contentView.findViewById(R.id.tv_mobile);
        tv_deptName = contentView.findViewById(R.id.tv_deptName);
        tv_workCode = contentView.findViewById(R.id.tv_workCode);
        tv_companyName = contentView.findViewById(R.id.tv_companyName);

        mPublicPresenter = new PublicPresenter(this,getContext(),MyIBaseListener);

        tv_editJg.setOnClickListener(tv_editJgClick);
        tv_submit.setOnClickListener(tv_submitClick);
        tv_edit.setOnClickListener(tv_editClick);
        tv_calendar.setOnClickListener(tv_calendarClick);
        tv_yyzr.setOnClickListener(tv_yyzrClick);

        init();

        return contentView;
    }

    /**
     * Shared callback for every presenter request. before shows the loading dialog, sucess
     * switches on the request path string, and error only closes the dialog.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String result) {
            switch (method)
            {
                //登记日期
                case "/healthStatistics/registerDate":
                    getMyHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    },500);
                    // When parseJson gives null, nothing here changes and the strip keeps the
                    // unmarked days that init built.
                    JSONObject json = JsonResultUtils.parseJson(result);
                    if(json != null)
                    {
                        //已经登记的日期集合
                        mRegisterDate = HelperManager.getEntityHelper().toListEntity(json.getString("data"),new TypeReference<LinkedList<String>>(){});
                        // A null list becomes an empty one so initDay and indexOf can run. After
                        // this the strip is rebuilt so the registered markers show, and its last
                        // child, the mCurrentDate day, is clicked to load that day. An empty list
                        // also means "never registered", which later opens the hometown editor.
                        if(mRegisterDate == null)
                        {
                            mRegisterDate = new LinkedList<>();
                        }

                        //填充日期
                        initDay();
                        //查看当前日期
                        ll_day.getChildAt(ll_day.getChildCount() - 1).callOnClick();
                    }
                    break;
                //健康登记信息获取
                case "/healthStatistics/registerConfig":
                    // Config reply for the tapped day: header, hometown and categories are
                    // replaced, then the panels are reset and shown again by case.
                    dismissDialog();
                    json = JsonResultUtils.parseJson(result);
                    if(json != null)
                    {
                        // The data object holds three parts: "head", "hometown" and "categories".
                        JSONObject jsonData = json.getJSONObject("data");
                        //头部信息
                        Head head = HelperManager.getEntityHelper().toEntity(jsonData.getString("head"),Head.class);
                        tv_userCnname.setText(MyTextUtils.disposeString(head.userCnname));
                        tv_deptName.setText(MyTextUtils.disposeString(head.deptName));
                        tv_workCode.setText(MyTextUtils.disposeString(head.workCode));
                        tv_companyName.setText(MyTextUtils.disposeString(head.companyName));
                        tv_mobile.setText(MyTextUtils.disposeString(head.mobile));
                        //籍贯
                        mHometown = HelperManager.getEntityHelper().toEntity(jsonData.getString("hometown"),Category.class);
                        // mHometown is replaced here, so hometown edits not yet submitted are
                        // dropped when another day is tapped.
                        tv_jgTitle.setText(mHometown.categoryName);
                        mJgAdapter.setData(mHometown.configs);
                        mJgAdapter.notifyDataSetChanged();
                        //其它
                        mCategories = HelperManager.getEntityHelper().toListEntity(jsonData.getString("categories"),new TypeReference<LinkedList<Category>>(){});
                        // mAdapter shares this list, so later edits in the rows change mCategories
                        // directly.
                        mAdapter.setData(mCategories);
                        mAdapter.notifyDataSetChanged();
                        //恢复日期选中状态
                        for(int i =0 ;i < ll_day.getChildCount() ; i++)
                        {
                            // Every day is deactivated and only mClickDateView is activated, so
                            // exactly one day shows as selected.
                            ll_day.getChildAt(i).setActivated(false);
                        }
                        mClickDateView.setActivated(true);
                        // Each panel is hidden and isEdit is cleared before the branches below
                        // reveal the right ones, so nothing from the previous day stays visible or
                        // editable.
                        ll_content.setVisibility(View.GONE);
                        nsv_content.scrollTo(0,0);
                        ll_grwdj.setVisibility(View.GONE);
                        ll_caozuo.setVisibility(View.GONE);
                        tv_editJg.setVisibility(View.INVISIBLE);
                        //是否编辑
                        isEdit = false;
                        //是否登记过
                        isRegister = false;

                        //登记过日期集合，处理当前日期是否登记过了
                        if(mRegisterDate.indexOf(HelperManager.getFormatHelper().dateToString(mClickDate)) != -1)
                        {
                            // Example: if mRegisterDate holds the tapped day's formatted string,
                            // isRegister is true and a later submit sends modify.
                            isRegister = true;
                        }

                        //当前日期
                        if(HelperManager.getFormatHelper().dateToString(mClickDate).equals(HelperManager.getFormatHelper().dateToString(new Date())))
                        {
                            // "Today" is checked against new Date(), not mCurrentDate. After a
                            // past date is picked in the calendar, even the last day of the strip
                            // takes the history branch. The three buttons start hidden; then
                            // either edit shows, or edit mode opens directly.
                            tv_submit.setVisibility(View.GONE);
                            tv_yyzr.setVisibility(View.GONE);
                            tv_edit.setVisibility(View.GONE);
                            //已登记
                            if(isRegister)
                            {
                                tv_edit.setVisibility(View.VISIBLE);
                            }
                            //未登记
                            else
                            {
                                // An unregistered today goes straight into edit mode by running
                                // the edit listener, which also shows submit, quick-fill and the
                                // hometown edit button.
                                tv_editClick.onClick(tv_edit);
                            }
                            ll_content.setVisibility(View.VISIBLE);
                            ll_caozuo.setVisibility(View.VISIBLE);

                            //从未登记过，编辑籍贯
                            if(mRegisterDate != null && mRegisterDate.size() == 0)
                            {
                                // With an empty registered-date list the user has never
                                // registered, so the hometown address dialog also opens at once.
                                tv_editJgClick.onClick(tv_editJg);
                            }
                        }
                        //历史日期
                        else
                        {
                            //已登记
                            if(isRegister)
                            {
                                // A registered past day shows its answers read-only; ll_caozuo
                                // stays hidden, so there is no edit or submit.
                                ll_content.setVisibility(View.VISIBLE);
                            }
                            //未登记
                            else
                            {
                                // An unregistered past day shows only the ll_grwdj panel, with no
                                // form.
                                ll_grwdj.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;

                //登记提交
                case "/healthStatistics/commit":
                    //登记修改
                case "/healthStatistics/modify":
                    // Commit and modify end the same way: a success dialog, and leaving this
                    // screen once it is dismissed.
                    dismissDialog();
                    json = JsonResultUtils.parseJson(result);
                    if(json != null)
                    {
                        showSuccessDialog("提交成功", new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                popBackStack();
                            }
                        });
                    }
                    break;
                // Yesterday's answers are merged into mCategories, matched by categoryId; the
                // category list itself comes from the current config.
                case "/healthStatistics/dataYesterday":
                    dismissDialog();
                    json = JsonResultUtils.parseJson(result);
                    if(json != null)
                    {
                        JSONObject jsonData = json.getJSONObject("data");
                        //登记数据信息
                        List<Category> categorys = HelperManager.getEntityHelper().toListEntity(jsonData.getString("categories"),new TypeReference<LinkedList<Category>>(){});
                        // When yesterday has no categories nothing is cleared, and the current
                        // answers stay.
                        if(categorys != null && categorys.size() > 0)
                        {
                            // Needs mCategories from a config reply; the quick-fill button only
                            // becomes visible through edit mode, which follows that reply.
                            for(Category item : mCategories)
                            {
                                // Finds yesterday's category with the same categoryId, or -1 when
                                // there is none.
                                int index = HelperManager.getEntityHelper().indexOf(categorys, new IsEqualListener<Category>() {
                                    @Override
                                    public boolean isEqual(Category entity) {
                                        return entity.categoryId.equals(item.categoryId);
                                    }
                                });

                                //清空值
                                if(item.configs != null)
                                {
                                    // Every value is cleared first, so a category missing from
                                    // yesterday ends up unanswered instead of keeping today's
                                    // partial input.
                                    for(ConfigModel config : item.configs)
                                    {
                                        config.configValue = null;
                                    }
                                }

                                //如果在昨日数据中查到数据
                                if( index != -1)
                                {
                                    Category oldCategory = categorys.get(index);

                                    ConfigModel oldConfig = null;
                                    if(oldCategory.configs != null && oldCategory.configs.size() > 0)
                                    {
                                        // Only the first old config is read for single choice and
                                        // date, since one value is expected there.
                                        oldConfig = oldCategory.configs.get(0);
                                    }

                                    //选项
                                    if("10".equals(item.categoryType))
                                    {
                                        // Single choice: the option whose configId equals
                                        // yesterday's first configId gets its value; all the
                                        // others stay cleared.
                                        for(ConfigModel config : item.configs)
                                        {
                                            if(oldConfig != null && oldConfig.configId.equals(config.configId))
                                            {
                                                config.configValue = oldConfig.configValue;
                                            }
                                        }
                                    }
                                    //填写项
                                    else if("20".equals(item.categoryType))
                                    {
                                        // Text: yesterday's config list replaces this category's
                                        // list as a whole, so the row shows yesterday's text.
                                        item.configs = oldCategory.configs;
                                    }
                                    //日期项
                                    else if("30".equals(item.categoryType))
                                    {
                                        if(oldConfig != null)
                                        {
                                            // Date: yesterday's list is only taken when it holds
                                            // "无" or a value stringToDate can parse; otherwise the
                                            // cleared options stay.
                                            if("无".equals(oldConfig.configValue) || HelperManager.getFormatHelper().stringToDate(oldConfig.configValue) != null)
                                            {
                                                item.configs = oldCategory.configs;
                                            }
                                        }
                                    }
                                    //复选
                                    else
                                    {
                                        // Type "40", and any type not handled above, keep every
                                        // option and take the values of yesterday's options with
                                        // the same configId.
                                        for(ConfigModel old : oldCategory.configs != null ? oldCategory.configs : new LinkedList<ConfigModel>())
                                        {
                                            // Example: if yesterday held options A and C and today
                                            // lists A, B and C, then A and C get yesterday's
                                            // values and B stays null.
                                            for(ConfigModel config : item.configs)
                                            {
                                                if(old.configId.equals(config.configId))
                                                {
                                                    config.configValue = old.configValue;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Rebinds every row; the choice rows reload their option adapters from
                            // the updated configs.
                            mAdapter.setData(mCategories);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception err) {
            // Every failure, whatever its path, only closes the loading dialog; the screen keeps
            // its current state.
            switch (method)
            {
                default:
                    dismissDialog();
                    break;
            }
        }
    };

    /**
     * Sets the starting panels and the two lists, builds an unmarked strip and asks for the
     * registered dates; the rest of the flow starts from that reply.
     */
    public void init()
    {
        // Until the first reply only the ll_grwdj panel shows.
        ll_content.setVisibility(View.GONE);
        ll_caozuo.setVisibility(View.GONE);
        ll_grwdj.setVisibility(View.VISIBLE);

        initTopBar();
        // mRegisterDate is still empty here, so no markers are drawn; the reply calls initDay
        // again.
        initDay();

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_jg.setLayoutManager(manager);
        rv_jg.setAdapter(mJgAdapter);
        // Nested scrolling is turned off so nsv_content handles all scrolling for both lists.
        rv_jg.setNestedScrollingEnabled(false);

        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        rv_content.setLayoutManager(manager1);
        rv_content.setAdapter(mAdapter);
        rv_content.setNestedScrollingEnabled(false);

        //查询登记日期
        mPublicPresenter.healthStatistics_registerDate();

        //滚动容器先于子控件获取焦点
        nsv_content.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // The scroll view can hold focus itself, so taking focus here pulls it away from any
        // EditText row.
        nsv_content.setFocusable(true);
        nsv_content.setFocusableInTouchMode(true);
        // Each touch moves focus to the scroll view, which fires a focused row's focus-lost path
        // and turns setEnableScrollTo back on. Returning false lets the touch still scroll.
        nsv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸时让滚动容器获取焦点
                v.requestFocus();
                return false;
            }
        });
    }

    /**
     * Sets a bold title and a back button that leaves the screen.
     */
    public void initTopBar()
    {
        topbar.setTitle("健康登记").setTypeface(Typeface.DEFAULT,Typeface.BOLD);
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * Rebuilds the strip of mCurrentDate and the four days before it, oldest first. Example: for a
     * Friday, i runs -4 to 0, giving Monday to Friday, so the last child is always mCurrentDate.
     */
    public void initDay()
    {
        // Clearing first lets this run again after the registered dates arrive or a new date is
        // picked, without adding more days.
        ll_day.removeAllViews();

        for(int i = -4; i < 1; i++)
        {
            addDay(HelperManager.getDateHelper().addDay(mCurrentDate,i));
        }

    }

    /**
     * Builds one day cell: a weekday label, MM/dd, and a registered icon that shows only for dates
     * in mRegisterDate. The cell is added to ll_day with equal weight and taps through to
     * dayItemClick.
     */
    public View addDay(Date date)
    {
        LinearLayout ll_day_item;
        ll_day_item = new LinearLayout(getContext());
        ll_day_item.setOrientation(LinearLayout.VERTICAL);
        ll_day_item.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        ll_day_item.setPadding(0,HelperManager.getDensityUtil().parsePx(8),0,0);
        ll_day_item.setBackgroundResource(R.drawable.my_bg_rectangle_corners_001);

        //星期
        TextView tv_week = new TextView(getContext());
        tv_week.setTextColor(getResources().getColorStateList(R.drawable.font_calendar));
        // The label is "今天" when the formatted date equals today's, otherwise "周" plus the week
        // string.
        if(HelperManager.getFormatHelper().dateToString(date).equals(HelperManager.getFormatHelper().dateToString(new Date())))
        {
            tv_week.setText("今天");
        }
        else
        {
            tv_week.setText("周" + HelperManager.getDateHelper().getWeekString(date));
        }
        tv_week.setTextSize(14);
        tv_week.setGravity(Gravity.CENTER);
        tv_week.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
        ll_day_item.addView(tv_week);

        //日期
        TextView tv_day = new TextView(getContext());
        tv_day.setTextColor(getResources().getColorStateList(R.drawable.font_calendar));
        tv_day.setText(HelperManager.getFormatHelper().dateToString(date,"MM/dd"));
        tv_day.setTextSize(12);
        tv_day.setGravity(Gravity.CENTER);
        ll_day_item.addView(tv_day);

        //登记标识容器
        LinearLayout ll_shift = new LinearLayout(getContext());
        ll_shift.setGravity(Gravity.CENTER);
        ll_shift.setId(R.id.ll_shift);

        //登记图标
        ImageView iv_icon = new ImageView(getContext());
        iv_icon.setLayoutParams(new LinearLayout.LayoutParams(HelperManager.getDensityUtil().parsePx(16),HelperManager.getDensityUtil().parsePx(16)));
        iv_icon.setId(R.id.icon);
        iv_icon.setImageResource(R.drawable.icon_register);
        ll_shift.addView(iv_icon);

        ll_day_item.addView(ll_shift);

        //是否登记标识
        ll_shift.setVisibility(View.GONE);
        // The marker shows only when this date's formatted string is in mRegisterDate; an empty or
        // null list leaves every marker hidden.
        if(mRegisterDate != null && mRegisterDate.size() > 0)
        {
            //如果为已登记
            if(mRegisterDate.indexOf(HelperManager.getFormatHelper().dateToString(date)) != -1)
            {
                ll_shift.setVisibility(View.VISIBLE);
            }
        }

        ll_day.addView(ll_day_item);

        //设置占位置信息
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_day_item.getLayoutParams();
        params.height = HelperManager.getDensityUtil().parsePx(65);
        params.weight = 1;
        params.leftMargin = HelperManager.getDensityUtil().parsePx(5);
        ll_day_item.setLayoutParams(params);

        //设置点击事件
        ll_day_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayItemClick(v,date);
            }
        });

        ll_day_item.setTag(date);

        return ll_day_item;
    }

    //日期点击事件
    public void dayItemClick(View v,Date date)
    {
        // Both fields are stored before the request because the config reply reads them.
        mClickDate = date;
        mClickDateView = v;
        mPublicPresenter.healthStatistics_registerConfig(HelperManager.getFormatHelper().dateToString(mClickDate));
    }

    /**
     * Read-only list of hometown name and value pairs; values change only through the address
     * dialog opened by tv_editJgClick.
     */
    EntityRecyclerAdapter<MyJgViewHolder,ConfigModel> mJgAdapter = new EntityRecyclerAdapter<MyJgViewHolder, ConfigModel>(null) {
        @Override
        public void onBindViewHolder(@NonNull MyJgViewHolder holder, int position) {
            ConfigModel config = getItem(position);
            if(config != null)
            {
                holder.tv_title.setText(config.configName);
                holder.tv_value.setText(MyTextUtils.disposeString(config.configValue));
            }
        }

        @NonNull
        @Override
        public MyJgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_healthregistration_jg,parent,false);
            return new MyJgViewHolder(v);
        }
    };

    //编辑籍贯点击事件
    View.OnClickListener tv_editJgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes mHometown's name and config list to the address dialog and refreshes the list
            // on success; it needs mHometown from a config reply.
            PublicDialogUtils.showAddressDialog(getActivity(), mHometown.categoryName, mHometown.configs, new PublicDialogUtils.OnAddressResultListener() {
                @Override
                public void success() {
                    mJgAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    public class MyJgViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_title;
        TextView tv_value;

        public MyJgViewHolder(View v)
        {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            tv_value = v.findViewById(R.id.tv_value);
        }
    }

    /**
     * Binds one category row. Its type picks the option list, the text box or the date line, and
     * every input writes back into that Category object, which is also in mCategories.
     */
    EntityRecyclerAdapter<MyViewHolder,Category> mAdapter = new EntityRecyclerAdapter<MyViewHolder, Category>(null) {

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            final Category category = getItem(position);
            if(category != null)
            {
                holder.tv_title.setText(MyTextUtils.disposeString(category.categoryName));
                //隐藏所有控件
                holder.rv_option.setVisibility(View.GONE);
                holder.et_remark.setVisibility(View.GONE);
                holder.ll_date.setVisibility(View.GONE);

                // The row keeps the type so its option adapter can choose the checkbox style and
                // single or multiple choice.
                holder.categoryType = category.categoryType;

                // Single choice (10) and multi-choice (40) both show their options.
                if("10".equals(category.categoryType) || "40".equals(category.categoryType))
                {
                    // Choice rows hand their own configs list to the row's option adapter, so
                    // option taps edit the category directly.
                    holder.mOptionAdapter.setData(category.configs);
                    holder.mOptionAdapter.notifyDataSetChanged();

                    holder.rv_option.setVisibility(View.VISIBLE);
                }
                else if("20".equals(category.categoryType))
                {
                    // A recycled holder still carries the watcher of the category it showed
                    // before. Removing it before setText stops this row's text from being written
                    // into that other category.
                    if(holder.et_remark.getTag() != null)
                    {
                        holder.et_remark.removeTextChangedListener((TextWatcher) holder.et_remark.getTag());
                    }

                    // A row without configs shows no text.
                    holder.et_remark.setText("");
                    // The first config's value fills the box; with no configs it stays empty.
                    if(category.configs != null && category.configs.size() > 0) {
                        holder.et_remark.setText(category.configs.get(0).configValue);
                    }
                    // Each text change replaces category.configs with one new ConfigModel holding
                    // the text and categoryId only. Example: typing "ok" leaves a single config
                    // whose value is "ok".
                    TextWatcher textWatcher =   new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            ConfigModel config = new ConfigModel();
                            config.categoryId = category.categoryId;
                            config.configValue = s.toString();

                            List<ConfigModel> list = new LinkedList<>();
                            list.add(config);

                            category.configs = list;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    holder.et_remark.addTextChangedListener(textWatcher);
                    // The tag keeps the watcher so the next bind of this holder can remove it.
                    holder.et_remark.setTag(textWatcher);

                    //EditText 焦点变化事件
                    holder.et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            //获取焦点，滑动到相应EditTExt
                            if(hasFocus)
                            {
                                // Scrolls so the focused row's top plus parsePx(200) sits at the
                                // top, then blocks further scrollTo calls until focus leaves.
                                nsv_content.scrollTo(0,rv_content.getChildAt(position).getTop() + HelperManager.getDensityUtil().parsePx(200));
                                nsv_content.setEnableScrollTo(false);
                            }
                            //移除焦点
                            else
                            {
                                //允许滑动
                                nsv_content.setEnableScrollTo(true);
                            }
                        }
                    });

                    // The text box accepts input only in edit mode; each bind resets it.
                    holder.et_remark.setEnabled(false);
                    //编辑状态可填写
                    if(isEdit)
                    {
                        holder.et_remark.setEnabled(true);
                    }

                    holder.et_remark.setVisibility(View.VISIBLE);
                }
                else if("30".equals(category.categoryType))
                {
                    holder.ll_date.setVisibility(View.VISIBLE);

                    // Shows the first config's value, either a date string or "无", or nothing when
                    // there are no configs.
                    holder.tv_date.setText("");
                    if(category.configs != null && category.configs.size() > 0) {
                        holder.tv_date.setText(category.configs.get(0).configValue);
                    }

                    // The old listener is removed first so the setChecked calls below don't fire
                    // it and overwrite configs during binding.
                    holder.cb_date.setOnCheckedChangeListener(null);
                    holder.cb_date.setEnabled(false);
                    holder.cb_date.setChecked(false);
                    holder.tv_date.setEnabled(false);

                    // The box is checked exactly when the shown value is "无".
                    if("无".equals(holder.tv_date.getText().toString()))
                    {
                        holder.cb_date.setChecked(true);
                    }

                    //编辑状态可填写
                    if(isEdit)
                    {
                        holder.cb_date.setEnabled(true);
                        holder.tv_date.setEnabled(true);
                    }

                    //复选事件
                    holder.cb_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            //选中
                            if(isChecked)
                            {
                                ConfigModel config = new ConfigModel();
                                config.categoryId = category.categoryId;
                                config.configValue = "无";

                                List<ConfigModel> list = new LinkedList<>();
                                list.add(config);
                                category.configs = list;
                                notifyItemChanged(position);
                            }
                            //去除选中
                            else
                            {
                                category.configs = null;
                                notifyItemChanged(position);
                            }
                        }
                    });

                    //点击事件
                    holder.tv_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "无" is turned into an empty string before stringToDate, so the
                            // dialog does not open on that text.
                            String date = "无".equals(holder.tv_date.getText().toString())? "" : holder.tv_date.getText().toString();

                            PublicDialogUtils.showCalendarDialog2(getContext(), "选择日期", HelperManager.getFormatHelper().stringToDate(date), null, new OnSureLisener() {
                                @Override
                                public void onSure(Date date) {
                                    // The picked date becomes the only config, in dateToString's
                                    // default format; this also replaces a "无".
                                    ConfigModel config = new ConfigModel();
                                    config.categoryId = category.categoryId;
                                    config.configValue = HelperManager.getFormatHelper().dateToString(date);

                                    List<ConfigModel> list = new LinkedList<>();
                                    list.add(config);
                                    category.configs = list;

                                    notifyItemChanged(position);
                                }
                            });
                        }
                    });
                }
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_healthregistration,parent,false);
            return new MyViewHolder(v);
        }
    };

    /**
     * Row holder; each one owns its own option adapter and list, so the option rows of different
     * categories never share state.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_title;
        RecyclerView rv_option;
        EditText et_remark;
        LinearLayout ll_date;
        TextView tv_date;
        CheckBox cb_date;

        String categoryType;

        /**
         * Shows one category's options. An option is checked when its configValue is non-empty,
         * and it takes taps only in edit mode.
         */
        EntityRecyclerAdapter<MyOptionViewHolder,ConfigModel> mOptionAdapter = new EntityRecyclerAdapter<MyOptionViewHolder, ConfigModel>(null) {

            @Override
            public void onBindViewHolder(@NonNull MyOptionViewHolder holder, int position) {
                final ConfigModel config = getItem(position);
                if(config != null)
                {
                    holder.tv_name.setText(config.configName);
                    if("40".equals(categoryType)) {
                        holder.cb_sel.setButtonDrawable(R.drawable.my_checkbox2);
                    }
                    else
                    {
                        holder.cb_sel.setButtonDrawable(R.drawable.my_checkbox1);
                    }
                    // Each bind resets the box to disabled and unchecked before applying the
                    // stored value, so recycled option rows show their own option's state.
                    holder.cb_sel.setEnabled(false);
                    holder.cb_sel.setChecked(false);

                    if(!TextUtils.isEmpty(config.configValue))
                    {
                        holder.cb_sel.setChecked(true);
                    }

                    // A read-only row drops the click listener a recycled holder may keep from
                    // edit mode.
                    holder.itemView.setOnClickListener(null);
                    //编辑状态可填写
                    if(isEdit)
                    {
                        holder.cb_sel.setEnabled(true);

                        //点击事件
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A multi-choice tap toggles its own option. Otherwise all options
                                // are cleared first, so after a click exactly one option in this
                                // list holds a value, its own configId. A non-empty configValue is
                                // what marks an option as chosen.
                                boolean chosen = !TextUtils.isEmpty(config.configValue);
                                if(!"40".equals(categoryType))
                                {
                                    for (ConfigModel item : getData())
                                    {
                                        item.configValue = null;
                                    }
                                }

                                // Example, single choice with A chosen: tapping B clears A and B,
                                // then sets B's value to B's configId. Multi choice: tapping a
                                // chosen C sets it to null, and tapping an unchosen one sets its
                                // own configId.
                                config.configValue = "40".equals(categoryType) && chosen ? null : config.configId;
                                // The whole option list is redrawn, so options cleared by a
                                // single-choice tap show as unchecked.
                                notifyDataSetChanged();
                            }
                        });
                    }

                }
            }

            @NonNull
            @Override
            public MyOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_healthregistration_config,parent,false);
                return new MyOptionViewHolder(v);
            }
        };

        public MyViewHolder(View v)
        {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            rv_option = v.findViewById(R.id.rv_option);
            et_remark = v.findViewById(R.id.et_remark);
            ll_date = v.findViewById(R.id.ll_date);
            tv_date = v.findViewById(R.id.tv_date);
            cb_date = v.findViewById(R.id.cb_date);

            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            rv_option.setLayoutManager(manager);
            rv_option.setAdapter(mOptionAdapter);
            rv_option.setNestedScrollingEnabled(false);
        }
    }

    public class MyOptionViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_name;
        CheckBox cb_sel;

        public MyOptionViewHolder(View v)
        {
            super(v);

            tv_name = v.findViewById(R.id.tv_name);
            cb_sel = v.findViewById(R.id.cb_sel);
        }
    }

    //日历框点击事件
    View.OnClickListener tv_calendarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When a date is picked, the strip is rebuilt to end on it and its last day is clicked
            // to load that day.
            PublicDialogUtils.showCalendarDialog(getContext(), "选择日期", mCurrentDate, new Date(), new OnSureLisener() {
                @Override
                public void onSure(Date date) {
                    mCurrentDate = date;
                    initDay();

                    //点击当前日期
                    ll_day.getChildAt(ll_day.getChildCount() - 1).callOnClick();
                }
            });
        }
    };

    //一键快速录入昨日
    View.OnClickListener tv_yyzrClick = new View.OnClickListener() {
        // Asks for yesterday's data; the dataYesterday branch merges it into mCategories and
        // refreshes the rows.
        @Override
        public void onClick(View v) {
            //查询昨天数据
            mPublicPresenter.healthStatistics_dataYesterday();
        }
    };

    //是否可编辑
    boolean isEdit;
    //编辑按钮事件
    View.OnClickListener tv_editClick = new View.OnClickListener() {
        // Enters edit mode. isEdit is read by every row bind, so the full rebind at the end
        // enables the text, date and option inputs in every row.
        @Override
        public void onClick(View v) {
            isEdit = true;
            tv_editJg.setVisibility(View.VISIBLE);
            tv_submit.setVisibility(View.VISIBLE);
            tv_yyzr.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.GONE);

            mAdapter.notifyDataSetChanged();
        }
    };

    //提交编辑按钮事件
    View.OnClickListener tv_submitClick = new View.OnClickListener() {
        // The scroll view takes focus first, which clears a focused text row and turns scrollTo
        // back on, so the error scrolls below can move. Hometown has to be complete, and then each
        // category is checked in order; the first gap shows an error and stops.
        @Override
        public void onClick(View v) {
            //让scrollview获取焦点
            nsv_content.requestFocusFromTouch();

            //检查籍贯信息
            for(ConfigModel config : mHometown.configs)
            {
                // Any hometown config with an empty value blocks submit and scrolls back to the
                // top.
                if(TextUtils.isEmpty(config.configValue))
                {
                    showErrorDialog("请完善" + mHometown.categoryName);
                    nsv_content.scrollTo(0,0);
                    return;
                }
            }

            // Copies are built so mCategories keeps every option. For single and multi choice only
            // options with a non-empty value are sent.
            List<Category> categories = new LinkedList<>();
            // Rows are checked in list order; i is also used as the child index in rv_content to
            // scroll to a gap.
            for(int i = 0; i < mCategories.size(); i++)
            {
                Category item = mCategories.get(i);
                Category category = new Category();
                category.categoryId = item.categoryId;
                category.categoryName = item.categoryName;
                category.categoryType = item.categoryType;

                //选择
                if("10".equals(category.categoryType) || "40".equals(category.categoryType))
                {
                    category.configs = new LinkedList<>();
                    for(ConfigModel temp : item.configs)
                    {
                        //选择了的值
                        if(!TextUtils.isEmpty(temp.configValue))
                        {
                            // The copies hold the same ConfigModel objects as mCategories; only
                            // the list is new.
                            category.configs.add(temp);
                        }
                    }

                    //未选择任何一个
                    if(category.configs.size() == 0)
                    {
                        showErrorDialog("请填写" + item.categoryName);
                        // Scrolls to the unanswered row's top plus parsePx(200).
                        nsv_content.scrollTo(0,rv_content.getChildAt(i).getTop() + HelperManager.getDensityUtil().parsePx(200));
                        return;
                    }
                }
                //其余类型(填写、日期等)
                else
                {
                    //未输入(填写或选择日期)
                    if(item.configs == null || item.configs.size() == 0 || TextUtils.isEmpty(item.configs.get(0).configValue))
                    {
                        // Text and date need a non-empty first value; "无" counts as answered.
                        showErrorDialog("请填写" + item.categoryName);
                        nsv_content.scrollTo(0,rv_content.getChildAt(i).getTop() + HelperManager.getDensityUtil().parsePx(200));
                        return;
                    }

                    // Other types send the item's own config list as is. Text and date need a
                    // non-empty first value.
                    category.configs = item.configs;
                }

                categories.add(category);
            }

            // Hometown is sent with all of its configs, and categories are sent as the copies
            // built above.
            Body body = new Body();
            body.registerDate = HelperManager.getFormatHelper().dateToString(mClickDate);
            body.hometown = mHometown;
            body.categories = categories;

            // The serialized body goes to modify for a day already registered and to commit
            // otherwise; both replies end in the same success dialog.
            String bodyString = HelperManager.getEntityHelper().toString(body);
            //登记过
            if(isRegister)
            {
                //修改
                mPublicPresenter.healthStatistics_modify(bodyString);
            }
            //未登记
            else
            {
                //提交登记
                mPublicPresenter.healthStatistics_commit(bodyString);
            }
        }
    };
}
