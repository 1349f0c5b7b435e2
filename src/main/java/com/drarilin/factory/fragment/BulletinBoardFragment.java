/*
 * Drives a monitoring board screen with a top bar holding a workshop picker and an unread-message
 * badge, a five-day strip with shift choice, a left table of workshop regions with warning counts,
 * and a right table of machines. Loading is a chain of presenter requests whose replies arrive in
 * MyIBaseListener. The workshops reply leads to selectWorkShop, which asks for that day's shifts.
 * The chosen shift leads to selectDay and a regions request, and the first region leads to
 * selectRegion and a machine list request. The mSelect fields hold the current choices and are
 * read by every step and by the machine click that opens the details screen.
 */
package com.drarilin.factory.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.codbking.widget.OnSureLisener;
import com.drarilin.factory.R;
import com.drarilin.factory.model.MachineModel;
import com.drarilin.factory.model.WorkShopModel;
import com.drarilin.factory.model.WorkShopRegionModel;
import com.drarilin.factory.model.WorkShopRegionWarningModel;
import com.drarilin.factory.model.WorkShopShiftModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

/**
 * The adapters and listeners below are field initialisers, so they already exist when onCreateView
 * wires them into the lists and the presenter.
 */
public class BulletinBoardFragment extends BaseFragment {

    QMUITopBar topbar;
    TextView tv_calendar;
    LinearLayout ll_day;
    RecyclerView rv_left;
    RecyclerView rv_right;

    //记录初始化显示的信息
    private WorkShopModel mSelectWorkShop;
    /**
     * Day the shown data belongs to. It is null after a calendar pick until the shifts reply for
     * the centre day sets it again, and it is sent as a formatted string with region and machine
     * requests.
     */
    private Date mSelectDate;
    /**
     * Shift chosen for mSelectDate, or null when the day has no shifts; requests then send an
     * empty shift code.
     */
    private WorkShopShiftModel mSelectShift;
    /**
     * Region whose machines fill the right table; it is only set for rows whose code is not empty.
     */
    private WorkShopRegionModel mSelectWorkShopRegion;

    /**
     * Today passed through the format helper's default string form and parsed back. Strip dates
     * are offsets of this value, and selectDay and selectWorkShop find days by equals against
     * them, so every compared date must come from this same base.
     */
    private Date mCurrentDate = HelperManager.getFormatHelper().stringToDate(HelperManager.getFormatHelper().dateToString(new Date()));
    private int mPage = 1;
    /**
     * Adapter position of the highlighted region row, -1 for none.
     */
    private int mSelectRegionPosition = -1;
    /**
     * Set by each day click: true picks the first shift on its own when the shifts reply arrives,
     * false opens a popup to choose one.
     */
    private boolean mIsDefaultShift = false;
    /**
     * Unread badge in the top bar; it stays null until initTopBar runs, which is why setMessage
     * checks it.
     */
    private TextView left_number;
    private PublicPresenter mPublicPresenter;
    /**
     * Workshops from the last workshops reply, in the same order as the picker popup, so a popup
     * position indexes this list directly.
     */
    private LinkedList<WorkShopModel> mWorkShops;
    /**
     * Day and view of the latest click, read back by the shifts reply. A later click overwrites
     * them, so a reply is applied to the last clicked day.
     */
    private Date mClickDate;
    private View mClickDateView;
    /**
     * Shifts of the clicked day; cleared when another workshop is chosen and refilled by each
     * shifts reply.
     */
    private LinkedList<WorkShopShiftModel> mShifts;


    /**
     * Looks up the views and builds the presenter before calling init, because init queues the
     * first workshops request through it.
     */
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bulletinboard, null);
        topbar = view.findViewById(R.id.topbar);
        tv_calendar = view.findViewById(R.id.tv_calendar);
        ll_day = view.findViewById(R.id.ll_day);
        rv_left = view.findViewById(R.id.rv_left);
        rv_right = view.findViewById(R.id.rv_right);
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);

        tv_calendar.setOnClickListener(tv_calendarClick);

        init();
        return view;
    }

    /**
     * Gives both tables ten null rows so they show blank rows before any data arrives; each
     * adapter skips binding when its entity is null. The workshops request is posted half a second
     * later on the fragment's handler and starts the whole load chain.
     */
    public void init() {
        initTopBar();
        //左表格
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_left.setLayoutManager(manager);
        rv_left.setAdapter(mLeftAdapter);
        final LinkedList<WorkShopRegionModel> regionRows = new LinkedList<>();
        for (int i = 0; i < 10; i++) {
            regionRows.add(null);
        }
        mLeftAdapter.setData(regionRows);
        mLeftAdapter.notifyDataSetChanged();

        //右表格
        final LinearLayoutManager rightManager = new LinearLayoutManager(getContext());
        rv_right.setLayoutManager(rightManager);
        rv_right.setAdapter(mRightAdapter);
        final LinkedList<MachineModel> machineRows = new LinkedList<>();
        for (int i = 0; i < 10; i++) {
            machineRows.add(null);
        }
        mRightAdapter.setData(machineRows);
        mRightAdapter.notifyDataSetChanged();

        //日期
        initDay();

        getMyHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPublicPresenter.machine_workShops();
            }
        }, 500);
    }


    /**
     * 设置消息数目
     */
    public void setMessage(int number) {
        // Nothing happens while the top bar is not built. Zero hides the badge with INVISIBLE,
        // which keeps its space. Counts above 99 are capped, so 150 shows 99+ and 7 shows 7.
        if (left_number != null) {
            if (number == 0) {
                left_number.setVisibility(View.INVISIBLE);
            } else {
                left_number.setVisibility(View.VISIBLE);
                String tipText = number > 99 ? "99+" : "" + number;
                left_number.setText(tipText);
            }
        }
    }

    /**
     * Sets the default title and puts the message button on the left. Its number view is kept in
     * left_number and starts hidden until setMessage gets a non-zero count. Tapping the button
     * opens MyMessageFragment.
     */
    public void initTopBar() {
        topbar.setTitle("监控看板")
                .setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.setBackgroundAlpha(1);

        //添加左边按钮（未读消息）
        View left_view = LayoutInflater.from(getActivity()).inflate(R.layout.topbar_my_left, null);
        left_number = left_view.findViewById(R.id.my_left_number);
        left_number.setVisibility(View.INVISIBLE);
        topbar.addLeftView(left_view, 2);
        left_view.findViewById(R.id.my_left_xiaoxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFragment(new MyMessageFragment());
            }
        });
    }

    /**
     * Rebuilds the strip from offsets -2 to 2 around mCurrentDate, so child index 2 is
     * mCurrentDate itself, and the calendar callback relies on that index. For example, with
     * mCurrentDate on the 10th the strip shows the 8th to the 12th.
     */
    public void initDay() {
        ll_day.removeAllViews();
        for (int i = -2; i < 3; i++) {
            addDay(HelperManager.getDateHelper().addDay(mCurrentDate, i));
        }
    }

    /**
     * Builds one day cell with weekday, month/day and a shift row that selectDay shows only for
     * the selected day. It appends the cell to ll_day and tags it with its date so selectDay can
     * match it. Tapping the cell asks for shifts with isDefaultShift false, which leads to the
     * shift popup.
     */
    public View addDay(final Date date) {
        LinearLayout ll_day_item = new LinearLayout(getContext());
        ll_day_item.setOrientation(LinearLayout.VERTICAL);
        ll_day_item.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        ll_day_item.setPadding(0, HelperManager.getDensityUtil().parsePx(8), 0, 0);
        ll_day_item.setBackgroundResource(R.drawable.my_bg_rectangle_corners_001);

        TextView tv_week = new TextView(getContext());
        tv_week.setTextColor(getResources().getColorStateList(R.drawable.font_calendar));
        tv_week.setText("周" + HelperManager.getDateHelper().getWeekString(date));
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

        LinearLayout ll_shift = new LinearLayout(getContext());
        ll_shift.setGravity(Gravity.CENTER);
        ll_shift.setId(R.id.ll_shift);
        TextView tv_shift = new TextView(getContext());
        tv_shift.setId(R.id.tv_shift);
        tv_shift.setTextColor(getResources().getColorStateList(R.drawable.font_calendar));
        tv_shift.setTextSize(11);
        tv_shift.setGravity(Gravity.LEFT);
        tv_shift.setCompoundDrawablePadding(HelperManager.getDensityUtil().parsePx(2));
        ll_shift.addView(tv_shift);
        ll_day_item.addView(ll_shift);
        ll_day.addView(ll_day_item);

        // Layout params exist only after addView, where ll_day supplies LinearLayout params;
        // fetching them before that would give null. Weight 1 lets the cells share the strip's
        // spare space, and the 5 dp left margin separates them.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_day_item.getLayoutParams();
        params.height = HelperManager.getDensityUtil().parsePx(65);
        params.weight = 1;
        params.leftMargin = HelperManager.getDensityUtil().parsePx(5);
        ll_day_item.setLayoutParams(params);
        ll_day_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayItemClick(v, date, false);
            }
        });
        ll_day_item.setTag(date);
        return ll_day_item;
    }

    /**
     * Records the click in the shared fields first, because the shifts reply reads them, then
     * requests shifts for the selected workshop and the formatted day. Before a workshop is
     * chosen, the click is only recorded. The view argument matters only to the shift popup, which
     * opens only when isDefaultShift is false.
     */
    public void dayItemClick(View v, Date date, boolean isDefaultShift) {
        mIsDefaultShift = isDefaultShift;
        mClickDate = date;
        mClickDateView = v;
        //车间尚未加载
        if (mSelectWorkShop == null) {
            return;
        }
        mPublicPresenter.machine_workShopShifts(mSelectWorkShop.code, HelperManager.getFormatHelper().dateToString(date));
    }

    /**
     * Ignores rows whose code is empty. Otherwise it stores the region, redraws only the old and
     * new highlighted rows, and requests machines for the workshop, region, shift code (empty
     * without a shift) and date. For example, moving from row 0 to row 3 rebinds rows 0 and 3; the
     * first pick after selectDay has no old row to redraw.
     */
    public void selectRegion(int position) {
        if (TextUtils.isEmpty(mLeftAdapter.getItem(position).code)) {
            return;
        }
        mSelectWorkShopRegion = mLeftAdapter.getItem(position);
        int prePosition = mSelectRegionPosition;
        mSelectRegionPosition = position;
        if (prePosition != -1) {
            mLeftAdapter.notifyItemChanged(prePosition);
        }
        mLeftAdapter.notifyItemChanged(mSelectRegionPosition);

        mPublicPresenter.machine_list(mSelectWorkShop.code, mSelectWorkShopRegion.code, mSelectShift == null ? "" : mSelectShift.code, HelperManager.getFormatHelper().dateToString(mSelectDate));
    }

    /**
     * Deactivates every cell and hides its shift row, then activates the cell whose tag equals
     * date and shows the shift name there. Passing null leaves all cells cleared and sends no
     * request. Otherwise, once a workshop is chosen, the regions for this day and shift are
     * requested.
     */
    public void selectDay(Date date, WorkShopShiftModel shift) {
        mSelectDate = date;
        mSelectShift = shift;
        // Reset because the regions reply replaces the left rows; the old position would otherwise
        // highlight a row of the new list.
        mSelectRegionPosition = -1;
        int Px15 = HelperManager.getDensityUtil().parsePx(15);
        for (int i = 0; i < ll_day.getChildCount(); i++) {
            View view = ll_day.getChildAt(i);
            view.setActivated(false);
            LinearLayout ll_shift = view.findViewById(R.id.ll_shift);
            ll_shift.setVisibility(View.GONE);
            // A null mSelectDate matches no tag, so no cell is activated.
            if (((Date) view.getTag()).equals(mSelectDate)) {
                view.setActivated(true);
                if (mSelectShift != null) {
                    TextView tv_shift = ll_shift.findViewById(R.id.tv_shift);
                    // Codes 1, 2 and 3 get a 15 dp icon before the name; for any other code no
                    // icon is set here.
                    if ("1".equals(mSelectShift.code)) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_zb);
                        drawable.setBounds(0, 0, Px15, Px15);
                        tv_shift.setCompoundDrawables(drawable, null, null, null);
                    } else if ("2".equals(mSelectShift.code)) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_zhongban);
                        drawable.setBounds(0, 0, Px15, Px15);
                        tv_shift.setCompoundDrawables(drawable, null, null, null);
                    } else if ("3".equals(mSelectShift.code)) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_wb);
                        drawable.setBounds(0, 0, Px15, Px15);
                        tv_shift.setCompoundDrawables(drawable, null, null, null);
                    }
                    tv_shift.setText(mSelectShift.name);
                    ll_shift.setVisibility(View.VISIBLE);
                }
            }
        }
        if (mSelectDate != null && mSelectWorkShop != null) {
            mPublicPresenter.machine_regions(mSelectWorkShop.code, HelperManager.getFormatHelper().dateToString(mSelectDate), mSelectShift == null ? "" : mSelectShift.code);
        }
    }

    /**
     * Shows the workshop in the picker button and the title, rebuilds the strip and clears cached
     * shifts. It then looks for the kept date (the selected day, or mCurrentDate on first load)
     * among the five offsets. The simulated click uses isDefaultShift true, so the first shift
     * loads without a popup, and the machine list scrolls back to the top.
     */
    public void selectWorkShop(WorkShopModel workShop) {
        TextView tv_workshop = topbar.findViewById(R.id.tv_workshop);
        mSelectWorkShop = workShop;
        tv_workshop.setText(mSelectWorkShop.name);
        topbar.setTitle(mSelectWorkShop.name + "监控看板")
                .setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        Date date = mSelectDate != null ? mSelectDate : mCurrentDate;
        initDay();
        mShifts = null;
        int position = -1;
        for (int i = -2; i < 3; i++) {
            if (HelperManager.getDateHelper().addDay(mCurrentDate, i).equals(date)) {
                position = i;
                break;
            }
        }
        dayItemClick(ll_day.getChildAt(position), date, true);
        rv_right.scrollToPosition(0);
    }

    /**
     * Starts over by asking for workshops again; the reply reuses the existing picker button and
     * selects the first workshop.
     */
    public void resetInit() {
        mPublicPresenter.machine_workShops();
    }

    //region 左边表格

    //左边ViewHolder
    public class MyLeftViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        RecyclerView rv_content;
        /**
         * Each region row owns its own warning adapter, created once per holder and refilled on
         * every bind.
         */
        EntityRecyclerAdapter<MyWarningViewHolder, WorkShopRegionWarningModel> mWarningAdapter;

        public MyLeftViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            rv_content = v.findViewById(R.id.rv_content);
            // Warning cells show the count and a background chosen by grade: red, yellow and gray
            // get oval drawables, and any other grade gets black.
            mWarningAdapter = new EntityRecyclerAdapter<MyWarningViewHolder, WorkShopRegionWarningModel>(null) {
                @Override
                public void onBindViewHolder(@NonNull MyWarningViewHolder holder, int position) {
                    final WorkShopRegionWarningModel entity = getItem(position);
                    if (entity != null) {
                        holder.tv_count.setText("" + entity.count);
                        if ("red".equals(entity.grade)) {
                            holder.iv_icon.setBackgroundResource(R.drawable.icon_oval_red);
                        } else if ("yellow".equals(entity.grade)) {
                            holder.iv_icon.setBackgroundResource(R.drawable.icon_oval_yellow);
                        } else if ("gray".equals(entity.grade)) {
                            holder.iv_icon.setBackgroundResource(R.drawable.icon_oval_gray);
                        } else {
                            holder.iv_icon.setBackgroundResource(R.color.black);
                        }
                        // ViewGroup.setActivated passes the state down to children, so rv_content
                        // carries the region row's activated state; copying it lets warning cells
                        // in the selected row match the row's style.
                        holder.itemView.setActivated(MyLeftViewHolder.this.rv_content.isActivated());
                    }
                }

                @NonNull
                @Override
                public MyWarningViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_workshopregionwarning, parent, false);
                    return new MyWarningViewHolder(v);
                }
            };
            // Three warning cells per line, with nested scrolling disabled inside the outer region
            // list.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            rv_content.setLayoutManager(manager);
            rv_content.setAdapter(mWarningAdapter);
            rv_content.setNestedScrollingEnabled(false);
        }
    }

    //左边Adapter
    EntityRecyclerAdapter<MyLeftViewHolder, WorkShopRegionModel> mLeftAdapter = new EntityRecyclerAdapter<MyLeftViewHolder, WorkShopRegionModel>(null) {
        @Override
        public void onBindViewHolder(@NonNull MyLeftViewHolder holder, final int position) {
            final WorkShopRegionModel entity = getItem(position);
            if (entity != null) {
                holder.tv_name.setText(entity.name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectRegion(position);
                    }
                });
                // Background and activated state are reset on each bind because holders are
                // reused; only the row at mSelectRegionPosition gets the selected look.
                holder.itemView.setBackgroundResource(R.mipmap.icon_bg_region);
                holder.itemView.setActivated(false);
                if (mSelectRegionPosition == position) {
                    holder.itemView.setBackgroundResource(R.mipmap.icon_bg_region_sel);
                    holder.itemView.setActivated(true);
                }
                // Touches on the warning grid are handed to the row view, so tapping the grid
                // still fires the row click that selects the region.
                holder.rv_content.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return holder.itemView.onTouchEvent(event);
                    }
                });
                // Refilled after the activated state is set, so the warning cells bound by this
                // notify read the row's current state.
                holder.mWarningAdapter.setData(entity.warningInformation);
                holder.mWarningAdapter.notifyDataSetChanged();

            }
        }

        @NonNull
        @Override
        public MyLeftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_workshopregion, parent, false);
            return new MyLeftViewHolder(v);
        }
    };

    //左边预警ViewHolder
    public class MyWarningViewHolder extends RecyclerView.ViewHolder {
        TextView tv_count;
        ImageView iv_icon;

        public MyWarningViewHolder(View v) {
            super(v);
            iv_icon = v.findViewById(R.id.iv_icon);
            tv_count = v.findViewById(R.id.tv_count);

        }
    }

    //endregion

    //---------------------------------------------------------------------------

    //region 右边表格
    //右边ViewHolder
    public class MyRightViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_model;
        TextView tv_state;
        QMUIFloatLayout ll_labels;
        ProgressBar progress;
        TextView tv_progress;

        public MyRightViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_model = v.findViewById(R.id.tv_model);
            tv_state = v.findViewById(R.id.tv_state);
            ll_labels = v.findViewById(R.id.ll_labels);
            progress = v.findViewById(R.id.progress);
            tv_progress = v.findViewById(R.id.tv_progress);
        }
    }

    //右边Adapter
    EntityRecyclerAdapter<MyRightViewHolder, MachineModel> mRightAdapter = new EntityRecyclerAdapter<MyRightViewHolder, MachineModel>(null) {
        @Override
        public void onBindViewHolder(@NonNull MyRightViewHolder holder, int position) {
            MachineModel machine = getItem(position);
            if (machine != null) {
                holder.tv_name.setText(machine.name);
                holder.tv_model.setText(machine.model);

                // Cleared first because a reused holder still holds the previous machine's chips.
                holder.ll_labels.removeAllViews();
                if (machine.labels != null && machine.labels.length > 0) {
                    int Px3 = HelperManager.getDensityUtil().parsePx(3);
                    int Px5 = HelperManager.getDensityUtil().parsePx(5);
                    int Px12 = HelperManager.getDensityUtil().parsePx(12);
                    for (String label : machine.labels) {
                        TextView textView = new TextView(getContext());
                        textView.setText(label);
                        textView.setTextSize(9);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setPadding(Px5, Px5, Px5, Px5);
                        textView.setCompoundDrawablePadding(Px3);
                        holder.ll_labels.addView(textView);

                        // Three known labels each get their own 12 dp icon and text color; any
                        // other label stays white on a transparent background.
                        if ("紧急".equals(label)) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.img_qizhi);
                            drawable.setBounds(0, 0, Px12, Px12);
                            textView.setCompoundDrawables(drawable, null, null, null);
                            textView.setTextColor(Color.parseColor("#FF6194"));
                        } else if ("新产品".equals(label)) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.img_group);
                            drawable.setBounds(0, 0, Px12, Px12);
                            textView.setCompoundDrawables(drawable, null, null, null);
                            textView.setTextColor(Color.parseColor("#3C78FB"));
                        } else if ("线边仓异常".equals(label)) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_xbcyc);
                            drawable.setBounds(0, 0, Px12, Px12);
                            textView.setCompoundDrawables(drawable, null, null, null);
                            textView.setTextColor(Color.parseColor("#F5153A"));
                        } else {
                            textView.setBackgroundResource(R.color.transparent);
                        }
                    }
                } else {
                    //没有标签添加一个空的
                    TextView textView = new TextView(getContext());
                    textView.setMinHeight(HelperManager.getDensityUtil().parsePx(20));
                    holder.ll_labels.addView(textView);
                }
                // All three state views are reset before the switch because a reused holder may
                // still show a previous machine's progress bar.
                holder.progress.setVisibility(View.GONE);
                holder.tv_progress.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setTextColor(getResources().getColor(R.color.black3));
                // Only states "0", "10" and "20" change the text. For any other value, or none, the
                // state text stays visible in the default color.
                switch (MyTextUtils.disposeStringEmpty(machine.state)) {
                    case "0":
                        holder.tv_state.setText("无工单分配");
                        break;
                    case "10":
                        holder.tv_state.setText("生产中");
                        holder.tv_state.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.tv_progress.setVisibility(View.VISIBLE);
                        // The bar takes the integer part and the text the exact value without
                        // trailing zeros, so 87.50 gives a bar at 87 and the text 87.5%; a null
                        // value counts as 0. The normal drawable and color are set before the
                        // check, so a reused holder loses the completed look below 100.
                        holder.progress.setProgress(machine.percentage == null ? 0 : machine.percentage.intValue());
                        holder.tv_progress.setText(machine.percentage == null ? "0%" : HelperManager.getBigDecimalHelper().stripTrailingZeros(machine.percentage) + "%");
                        holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.my_progressbar_001));
                        holder.tv_progress.setTextColor(getResources().getColor(R.color.machine_progress));
                        if (machine.percentage != null && machine.percentage.intValue() >= 100) {
                            holder.tv_progress.setTextColor(getResources().getColor(R.color.machine_progress_success));
                            holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.my_progressbar_002));
                        }
                        break;
                    case "20":
                        holder.tv_state.setText("异常呼叫");
                        holder.tv_state.setTextColor(getResources().getColor(R.color.machine_ychj));
                        break;
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both flags come from the label list joined into one string: 1 when the
                        // checked label text appears in it, 2 otherwise. So labels holding only
                        // the first checked label send 1 for the first flag and 2 for the second.
                        String labels = HelperManager.getEntityHelper().toString(machine.labels);
                        int xcp_flag;//是否是新产品
                        if (labels.contains("新产品")) {
                            xcp_flag = 1;
                        } else {
                            xcp_flag = 2;
                        }
                        int jj_flag;//是否是紧急
                        if (labels.contains("紧急")) {
                            jj_flag = 1;
                        } else {
                            jj_flag = 2;
                        }

                        // The details screen receives the machine code and the current date,
                        // region, shift and workshop; a missing region, shift or workshop is sent
                        // as an empty string.
                        MachineDetailsFragment machineDetailsFragment = new MachineDetailsFragment();
                        machineDetailsFragment.setId(machine.code);
                        machineDetailsFragment.setDate(HelperManager.getFormatHelper().dateToString(mSelectDate));
                        machineDetailsFragment.setRegionCode(mSelectWorkShopRegion == null ? "" : mSelectWorkShopRegion.code);
                        machineDetailsFragment.setShift(mSelectShift == null ? "" : mSelectShift.code);
                        machineDetailsFragment.setCp_status("" + xcp_flag);
                        machineDetailsFragment.setJj_status("" + jj_flag);
                        machineDetailsFragment.setWorkShop(mSelectWorkShop==null?"":mSelectWorkShop.code);
                        startFragment(machineDetailsFragment);
                    }
                });
            }
        }

        @NonNull
        @Override
        public MyRightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_machine, parent, false);
            return new MyRightViewHolder(v);
        }
    };
    //endregion

    //---------------------------------------------------------------------------

    //日期点击选择
    View.OnClickListener tv_calendarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PublicDialogUtils.showCalendarDialog(getContext(), "选择日期", mSelectDate, null, new OnSureLisener() {
                @Override
                public void onSure(Date date) {
                    mCurrentDate = date;
                    initDay();
                    selectDay(null, null);
                    getMyHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dayItemClick(ll_day.getChildAt(2), mCurrentDate, true);
                        }
                    }, 300);
                }
            });
        }
    };

    //region 消息监听器
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            // Workshop, region and shift replies close the dialog after a 500 ms delay, while the
            // machine list closes it at once.
            switch (method) {
                case "/machine/workShops":
                    getMyHandler().postDelayed(new Runnable() {//延时500毫秒 让loading对话框显示
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 500);
                    // A null parse result passes -1 to setInitSuccess. A parsed but empty list
                    // shows an error dialog without calling it, and a non-empty list passes 1.
                    JSONObject workShopsJson = JsonResultUtils.parseJson(data);
                    if (workShopsJson != null) {
                        mWorkShops = HelperManager.getEntityHelper().toListEntity(workShopsJson.getString("data"),
                                new TypeReference<LinkedList<WorkShopModel>>() {
                                });
                        if (mWorkShops != null && mWorkShops.size() != 0) {
                            setInitSuccess(1);
                            final int Px5 = HelperManager.getDensityUtil().parsePx(5);
                            // A reload through resetInit reuses the button already in the top bar.
                            TextView tv_workshop = topbar.findViewById(R.id.tv_workshop);
                            if (tv_workshop == null) {
                                tv_workshop = new TextView(getContext());
                            }
                            tv_workshop.setTextColor(getResources().getColor(R.color.white));
                            tv_workshop.setTextSize(12);
                            tv_workshop.setGravity(Gravity.CENTER);
                            tv_workshop.setPadding(0, Px5, Px5 * 3, Px5);
                            tv_workshop.setCompoundDrawablePadding(Px5);
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_down_pull);
                            drawable.setBounds(0, 0, Px5 * 2, Px5 * 2);
                            tv_workshop.setCompoundDrawables(null, null, drawable, null);

                            // The button is added only while it has no parent, so a repeated reply
                            // does not add it twice. The cast below relies on the top bar giving
                            // its right views RelativeLayout params.
                            if (tv_workshop.getParent() == null) {
                                topbar.addRightView(tv_workshop, R.id.tv_workshop);
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_workshop.getLayoutParams();
                            params.addRule(RelativeLayout.CENTER_VERTICAL, tv_workshop.getId());
                            tv_workshop.setLayoutParams(params);
                            tv_workshop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // Names are built in the order of mWorkShops, so a popup
                                    // position picks the matching workshop. The list is read on
                                    // each tap, so it follows the latest reply.
                                    final List<String> downNames = new LinkedList<>();
                                    for (WorkShopModel item : mWorkShops) {
                                        downNames.add(item.name);
                                    }
                                    final ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.simple_list_item, downNames);

                                    final QMUIListPopup popup = new QMUIListPopup(getContext(), QMUIPopup.DIRECTION_BOTTOM, adapter);
                                    popup.create(QMUIDisplayHelper.dp2px(getContext(), 100), QMUIDisplayHelper.dp2px(getContext(), 200), new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                            selectWorkShop(mWorkShops.get(position));
                                            popup.dismiss();
                                        }
                                    });
                                    popup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_RIGHT);
                                    popup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                                    popup.show(v);
                                }
                            });

                            // The first workshop is selected on each successful reply, which
                            // starts the shifts, regions and machines requests in turn.
                            selectWorkShop(mWorkShops.get(0));
                        } else {
                            showErrorDialog("未找到车间信息!");
                        }
                    } else {
                        setInitSuccess(-1);
                    }
                    break;
                case "/machine/regions":
                    getMyHandler().postDelayed(new Runnable() {//延时500毫秒 让loading对话框显示
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 500);
                    // The left table is given whatever list was parsed, even an empty one; the
                    // first row is selected only when the list has rows.
                    JSONObject regionsJson = JsonResultUtils.parseJson(data);
                    if (regionsJson != null) {
                        LinkedList<WorkShopRegionModel> rows = HelperManager.getEntityHelper().toListEntity(regionsJson.getString("data"),
                                new TypeReference<LinkedList<WorkShopRegionModel>>() {
                                });
                        mLeftAdapter.setData(rows);
                        mLeftAdapter.notifyDataSetChanged();
                        if (rows != null && rows.size() > 0) {
                            selectRegion(0);
                        }
                    }
                    break;
                case "/machine/list":
                    dismissDialog();
                    JSONObject machinesJson = JsonResultUtils.parseJson(data);
                    if (machinesJson != null) {
                        // Replaces the machine rows; the right table is left as it was when
                        // parsing fails.
                        LinkedList<MachineModel> rows = HelperManager.getEntityHelper().toListEntity(machinesJson.getString("data"),
                                new TypeReference<LinkedList<MachineModel>>() {
                                });
                        mRightAdapter.setData(rows);
                        mRightAdapter.notifyDataSetChanged();
                    }

                    break;
                case "/machine/workShopShifts":
                    getMyHandler().postDelayed(new Runnable() {//延时500毫秒 让loading对话框显示
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 500);
                    JSONObject shiftsJson = JsonResultUtils.parseJson(data);
                    if (shiftsJson != null) {
                        mShifts = HelperManager.getEntityHelper().toListEntity(shiftsJson.getString("data"), new TypeReference<LinkedList<WorkShopShiftModel>>() {
                        });
                        // A default click (first load, workshop change, calendar pick) takes the
                        // first shift, or no shift when the list is empty. A tap on a day cell
                        // instead opens a one-column shift list anchored at that cell. If that day
                        // has no shifts, nothing is selected and the previous day stays
                        // highlighted.
                        if (mIsDefaultShift) {
                            if (mShifts != null && mShifts.size() > 0) {
                                selectDay(mClickDate, mShifts.get(0));
                            } else {
                                selectDay(mClickDate, null);
                            }
                        } else {
                            if (mShifts != null && mShifts.size() > 0) {
                                final int Px5 = HelperManager.getDensityUtil().parsePx(5);
                                final QMUIPopup popup = new QMUIPopup(getContext(), QMUIPopup.DIRECTION_NONE);
                                RecyclerView rv_shift = new RecyclerView(getContext());
                                rv_shift.setPadding(0, Px5, 0, Px5);
                                GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
                                rv_shift.setOverScrollMode(View.OVER_SCROLL_NEVER);
                                rv_shift.setLayoutManager(manager);

                                ShiftAdapter shiftAdapter = new ShiftAdapter();
                                shiftAdapter.setData(mShifts);
                                shiftAdapter.notifyDataSetChanged();
                                shiftAdapter.setOnClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        selectDay(mClickDate, mShifts.get(position));
                                        popup.dismiss();
                                    }
                                });
                                rv_shift.setAdapter(shiftAdapter);

                                popup.setContentView(rv_shift);
                                popup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                                popup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                                popup.show(mClickDateView);
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            // Errors only close the dialog; a workshops failure also passes -1 to setInitSuccess,
            // and no selection changes.
            switch (method) {
                case "/machine/workShops":
                    dismissDialog();
                    setInitSuccess(-1);
                    break;
                default:
                    dismissDialog();
                    break;
            }
        }
    };
    //endregion

    //region 选择班次列表

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
    public class MyShiftViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public MyShiftViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
        }
    }

    /**
     * Shift list shown in the popup after a day tap; rows show the shift name with the same
     * code-to-icon mapping as selectDay, at 20 dp instead of 15 dp.
     */
    public class ShiftAdapter extends EntityRecyclerAdapter<MyShiftViewHolder, WorkShopShiftModel> {
        private OnItemClickListener mOnItemClickListener;

        @Override
        public void onBindViewHolder(@NonNull MyShiftViewHolder holder, final int position) {
            final WorkShopShiftModel entity = getItem(position);
            if (entity != null) {
                final int Px20 = HelperManager.getDensityUtil().parsePx(20);
                if ("1".equals(entity.code)) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_zb);
                    drawable.setBounds(0, 0, Px20, Px20);
                    holder.tv_name.setCompoundDrawables(drawable, null, null, null);
                } else if ("2".equals(entity.code)) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_zhongban);
                    drawable.setBounds(0, 0, Px20, Px20);
                    holder.tv_name.setCompoundDrawables(drawable, null, null, null);
                } else if ("3".equals(entity.code)) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_wb);
                    drawable.setBounds(0, 0, Px20, Px20);
                    holder.tv_name.setCompoundDrawables(drawable, null, null, null);
                }
                holder.tv_name.setText(entity.name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap before a listener is set does nothing.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, position);
                        }
                    }
                });
            }
        }

        @NonNull
        @Override
        public MyShiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_workshopshift, parent, false);
            return new MyShiftViewHolder(v);
        }

        /**
         * Must be set before the popup is shown, or taps cannot select a shift.
         */
        public void setOnClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }
    }
    //endregion
}
