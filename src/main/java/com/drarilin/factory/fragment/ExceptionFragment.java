/*
 * Hosts two ExceptionDataFragment pages in a ViewPager under a QMUITabSegment with custom tab
 * views, plus a filter bar (type popup, sort popup, related-to-me toggle) and a search box. It
 * holds the current filters (abnormalType, sortType, relatedMe, searchContent) and the current
 * child page. Each filter change pushes all four values into mCurrentFragment with setData and
 * then starts that child's autoRefresh, so only the visible page reloads. Tab taps and swipes both
 * end in selectTab, which restyles the tabs and posts a delayed reload of the newly current child
 * with the current filters. Clicks handled by onClick share a 500 ms debounce.
 */
package com.drarilin.factory.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

public class ExceptionFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout ll_one;
    private LinearLayout ll_two;
    private TextView tv_exception_type;
    private ImageView iv_exception_type;
    private TextView tv_sortord;
    private ImageView iv_sortord;
    private TextView tv_correlation;
    private EditText et_content;
    QMUITabSegment tabs;
    private TextView yc_number;
    ViewPager mViewPager;
    /**
     * Filled once in init; list order matches mTabsName and the tab and pager indices.
     */
    private List<ExceptionDataFragment> fragments = new ArrayList<>();

    /**
     * Target of every filter change and of the delayed reload.
     */
    private ExceptionDataFragment mCurrentFragment;
    private String[] mTabsName = new String[]{"未关闭","已关闭"};
    /**
     * Time of the last accepted click, used by onClick to drop clicks closer than 500 ms to it.
     */
    private long lastClickTime = 0;
    private String searchContent = "";

    /**
     * Sent as "0" or "1"; the correlation button flips it.
     */
    private String relatedMe= "0";
    /**
     * Starting at -1 makes any first pick in a popup count as a change and trigger a reload.
     */
    private int abnormalIndex = -1;
    private int sortIndex = -1;

    /**
     * Stays null until an item is chosen from the matching popup, and is passed to the child as
     * null until then.
     */
    private String abnormalType;
    private String sortType;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_exception, null);
        init(view);
        return view;
    }

    public void init(View view) {
        ll_one = view.findViewById(R.id.ll_one);
        ll_two = view.findViewById(R.id.ll_two);
        tv_exception_type = view.findViewById(R.id.tv_exception_type);
        iv_exception_type = view.findViewById(R.id.iv_exception_type);
        tv_sortord = view.findViewById(R.id.tv_sortord);
        iv_sortord = view.findViewById(R.id.iv_sortord);
        tv_correlation = view.findViewById(R.id.tv_correlation);
        et_content = view.findViewById(R.id.et_content);
        tabs = view.findViewById(R.id.tabs);
        yc_number = view.findViewById(R.id.yc_number);
        mViewPager = view.findViewById(R.id.viewPager);

        // Hidden until setMessage receives a non-zero count.
        yc_number.setVisibility(View.INVISIBLE);

        tv_correlation.setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        view.findViewById(R.id.iv_empty).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_unfold).setOnClickListener(this);
        view.findViewById(R.id.ll_exception_type).setOnClickListener(this);
        view.findViewById(R.id.ll_sortord).setOnClickListener(this);



        tabs.setOnTabClickListener(new QMUITabSegment.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // Only moves the pager; restyling and reloading happen in onPageSelected.
                mViewPager.setCurrentItem(index);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step with swipes, then restyles the tabs and reloads the
                // new page.
                tabs.selectTab(position);
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts only when the box becomes empty while a search was active: clearing it
                // drops the search and reloads. Typing never searches by itself; the search button
                // does that.
                if (!s.toString().equals(searchContent) && s.toString().equals("")) {
                    searchContent = "";
                    if (mCurrentFragment != null) {
                        mCurrentFragment.setData(abnormalType,sortType, relatedMe, searchContent);
                        // Reaches into the child's refresh layout, so the child's view must
                        // already be created.
                        mCurrentFragment.srl_layout.autoRefresh();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        view.findViewById(R.id.yc_xiaoxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new MyMessageFragment());
            }
        });

        // Counting from 1 gives the two children the types "10" and "20".
        for (int i = 1; i <= mTabsName.length; i++) {
            ExceptionDataFragment exceptionDataFragment = new ExceptionDataFragment();
            exceptionDataFragment.setType(i * 10 + "");
            fragments.add(exceptionDataFragment);
        }

        // Tabs must exist first because initPagers calls selectTab, which reads each tab's custom
        // views.
        initTabs();
        initPagers();
    }

    /**
     * The null check covers calls made before init has found the view; e.g. 0 hides the badge, 42
     * shows "42", 150 shows "99+".
     */
    public void setMessage(int count) {
        if (yc_number != null) {
            if (count == 0) {
                yc_number.setVisibility(View.INVISIBLE);
            } else {
                yc_number.setVisibility(View.VISIBLE);
                yc_number.setText(count > 99 ? "99+" : count + "");
            }
        }
    }

    private void initTabs() {
        for (String name : mTabsName) {
            // The tab title stays empty; the visible text lives in the inflated item_tab view,
            // which selectTab later restyles.
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab("");

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
            // Each tab is half the screen width less parsePx(30), and parsePx(44) high.
            view.setLayoutParams(new RelativeLayout.LayoutParams((HelperManager.getAppConfigHelper().getScreenWidth() / 2) - HelperManager.getDensityUtil().parsePx(30), HelperManager.getDensityUtil().parsePx(44)));
            TextView tv = view.findViewById(R.id.title);
            tv.setText(name);
            tab.addCustomView(view);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            tabs.addTab(tab);
        }

        tabs.setMode(QMUITabSegment.MODE_FIXED);
        tabs.setHasIndicator(true);
        tabs.setIndicatorPosition(false);
        tabs.setIndicatorWidthAdjustContent(true);
        tabs.notifyDataChanged();
        tabs.selectTab(0);
    }

    private void initPagers() {
        // The child FragmentManager keeps the pages nested inside this fragment.
        mViewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragments));
        selectTab(0);
    }

    public class MyFragmentAdapter extends FragmentPagerAdapter {

        private List<ExceptionDataFragment> mPages;

        /**
         * Holds the same list as the host, so getItem returns the existing instances and the
         * filters set on them stay in place.
         */
        public MyFragmentAdapter(FragmentManager mFragmentManager, List<ExceptionDataFragment> mPages) {
            super(mFragmentManager);
            this.mPages = mPages;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return mPages.get(position);
        }

        @Override
        public int getCount() {
            return mPages.size();
        }
    }

    /**
     * Reads the filters when it runs, so changes made during the 500 ms delay are still sent.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentFragment != null) {
                mCurrentFragment.setData(abnormalType,sortType, relatedMe, searchContent);
                mCurrentFragment.mautoRefresh();
            }
        }
    };

    public void selectTab(int index) {
        mCurrentFragment = fragments.get(index);
        mViewPager.setCurrentItem(index);
        // Every tab is restyled: the selected one gets a larger bold dark title and a visible
        // second child, the rest a smaller plain pale title with that child hidden.
        for (int i = 0; i < mTabsName.length; i++) {
            if (i == index) {
                QMUITabSegment.Tab tab = tabs.getTab(i);

                List<View> customViews = tab.getCustomViews();
                // Assumes the item_tab root is a LinearLayout whose child 0 is the title TextView
                // and whose child 1 is the marker that is shown or hidden.
                LinearLayout view = (LinearLayout) customViews.get(0);
                TextView tv = (TextView) view.getChildAt(0);
                tv.setTextSize(18);
                tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tv.setTextColor(Color.parseColor("#ff26324e"));
                view.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                QMUITabSegment.Tab tab = tabs.getTab(i);

                List<View> customViews = tab.getCustomViews();
                LinearLayout view = (LinearLayout) customViews.get(0);
                TextView tv = (TextView) view.getChildAt(0);
                tv.setTextSize(16);
                tv.setTypeface(Typeface.DEFAULT);
                tv.setTextColor(Color.parseColor("#ffa7b1d1"));
                view.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }

        mCurrentFragment = fragments.get(index);
        mautoRefresh();
    }

    public void mautoRefresh() {
        // Each call posts its own run of reloadRunnable after 500 ms; nothing removes earlier
        // posts first.
        getMyHandler().postDelayed(reloadRunnable, 500);
    }

    @Override
    public void onClick(View v) {
        // A click within 500 ms of the last accepted one is dropped; e.g. accepted at 1000, a
        // click at 1400 is ignored and one at 1600 is accepted.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > 500) {
            lastClickTime = currentTime;
        } else {
            return;
        }

        int id = v.getId();
        if (id == R.id.ll_exception_type) {
            showPop(v, 0);
        } else if (id == R.id.ll_sortord) {
            showPop(v, 1);
        } else if (id == R.id.tv_correlation) {
            // Toggles relatedMe between "0" and "1" and switches the button's colours to match.
            if ("0".equals(relatedMe)) {
                relatedMe = "1";
                tv_correlation.setTextColor(Color.parseColor("#ffffff"));
                tv_correlation.setBackgroundResource(R.drawable.bg_rectangle_exception_ffa029);
            } else {
                relatedMe = "0";
                tv_correlation.setTextColor(Color.parseColor("#ffa7b1d1"));
                tv_correlation.setBackgroundResource(R.drawable.bg_rectangle_exception_a7b1d1);
            }

            // Filter changes call autoRefresh on the child's layout directly, bypassing the
            // child's mautoRefresh check of loadState.
            if (mCurrentFragment != null) {
                mCurrentFragment.setData(abnormalType,sortType, relatedMe, searchContent);
                mCurrentFragment.srl_layout.autoRefresh();
            }
        } else if (id == R.id.iv_unfold) {
            // ll_one and ll_two swap places: unfolding shows ll_two, and closing brings back
            // ll_one and hides the keyboard.
            ll_two.setVisibility(View.VISIBLE);
            ll_one.setVisibility(View.GONE);
        } else if (id == R.id.iv_close) {
            ll_one.setVisibility(View.VISIBLE);
            ll_two.setVisibility(View.GONE);
            HelperManager.getInputMethodHelper().hideInputMethod(getActivity());
        } else if (id == R.id.iv_empty) {
            // setText("") fires onTextChanged while searchContent still holds the old text, so an
            // active search reloads there before searchContent is cleared here.
            et_content.setText("");
            searchContent = "";
        } else if (id == R.id.iv_search) {
            // The only place that sets a non-empty search; the text is read at tap time and sent
            // to the current page.
            searchContent = et_content.getText().toString();
            HelperManager.getInputMethodHelper().hideInputMethod(getActivity());

            if (mCurrentFragment != null) {
                mCurrentFragment.setData(abnormalType,sortType, relatedMe, searchContent);
                mCurrentFragment.srl_layout.autoRefresh();
            }
        }
    }

    private void showPop(View v, int type) {
        List<String> downNames = new ArrayList<>();
        // Popup positions line up with the cases in selectText: 0 to 3 for type, 0 to 4 for sort.
        if (type == 0) {
            downNames.add("全部类型");
            downNames.add("合格率");
            downNames.add("达成率");
            downNames.add("投入产出率");
        } else {
            downNames.add("按默认排序");
            downNames.add("按最新");
            downNames.add("按最早");
            downNames.add("按最新评论");
            downNames.add("按最新处理");
        }

        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item2, downNames);
        final QMUIListPopup popup = new QMUIListPopup(getContext(), QMUIPopup.DIRECTION_BOTTOM, adapter);
        // The popup list is 105 dp wide and at most 300 dp high.
        popup.create(QMUIDisplayHelper.dp2px(getContext(), 105), QMUIDisplayHelper.dp2px(getContext(), 300), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // type is the popup kind captured from showPop, so one click handler serves both
                // popups.
                selectText(i, type);
                popup.dismiss();
            }
        });

        popup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_RIGHT);
        popup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        popup.show(v);
    }

    private void selectText(int i, int type) {
        // Picking the already selected entry does nothing, so no reload is sent.
        if (type == 0 && abnormalIndex != i) {
            abnormalIndex = i;
            // Position maps to the code sent: 0 to "0", 1 to "20", 2 to "10", 3 to "30"; e.g.
            // choosing the second entry sends "20".
            switch (i) {
                case 0:
                    abnormalType = "0";
                    tv_exception_type.setText("全部类型");
                    break;
                case 1:
                    abnormalType = "20";
                    tv_exception_type.setText("合格率");
                    break;
                case 2:
                    abnormalType = "10";
                    tv_exception_type.setText("达成率");
                    break;
                case 3:
                    abnormalType = "30";
                    tv_exception_type.setText("投入产出率");
                    break;
            }

            // The highlight stays on once any entry is chosen, including the first.
            tv_exception_type.setTextColor(Color.parseColor("#ffffa029"));
            iv_exception_type.setImageResource(R.mipmap.img_down_check);
            if (mCurrentFragment != null) {
                mCurrentFragment.setData(abnormalType,sortType, relatedMe, searchContent);
                mCurrentFragment.srl_layout.autoRefresh();
            }
        }

        // Sort positions 0 to 4 map to "10" through "50" in steps of 10; e.g. position 2 sends
        // "30".
        if (type == 1 && sortIndex != i) {
            sortIndex = i;
            switch (i) {
                case 0:
                    sortType = "10";
                    tv_sortord.setText("按默认排序");
                    break;
                case 1:
                    sortType = "20";
                    tv_sortord.setText("按最新");
                    break;
                case 2:
                    sortType = "30";
                    tv_sortord.setText("按最早");
                    break;
                case 3:
                    sortType = "40";
                    tv_sortord.setText("按最新评论");
                    break;
                case 4:
                    sortType = "50";
                    tv_sortord.setText("按最新处理");
                    break;
            }

            tv_sortord.setTextColor(Color.parseColor("#ffffa029"));
            iv_sortord.setImageResource(R.mipmap.img_down_check);
            if (mCurrentFragment != null) {
                mCurrentFragment.setData(abnormalType,sortType,relatedMe, searchContent);
                mCurrentFragment.srl_layout.autoRefresh();
            }
        }


    }
}
