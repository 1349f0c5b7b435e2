package com.drarilin.factory.fragment;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.model.MessageUnreadQuantityModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.Constants;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * 主界面：底部菜单（/bottomMenu）切换五个页面（首页、异常提醒、工厂、工作台、我的），并把未读消息数交给每个页面。
 * The pages are child fragments added once and then shown or hidden, so each keeps its state.
 */
public class MainFragment extends BaseFragment {

    private static final int COLOR_NORMAL = Color.parseColor("#A7B1D1");
    private static final int COLOR_SELECTED = Color.parseColor("#FFA029");

    private LinearLayout ll_tabs;
    private PublicPresenter mPublicPresenter;

    /**
     * Parallel lists, one entry per bottom tab in menu order.
     */
    private List<String> mTags = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<TextView> mTabViews = new ArrayList<>();
    private int mCurrentIndex = -1;
    /**
     * Last unread total, handed to pages created after it arrived.
     */
    private int mMessageCount = 0;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main, null);
        init(view);
        return view;
    }

    @Override
    protected boolean canDragBack() {
        return false;
    }

    private void init(View view) {
        ll_tabs = view.findViewById(R.id.ll_tabs);
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        mPublicPresenter.bottomMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts change while other screens are on top (messages read, pushes), so they are
        // fetched again whenever the main screen comes back.
        if (mPublicPresenter != null && fragments.size() > 0) {
            getMessage();
        }
    }

    /**
     * Fetches the unread count; the reply goes to every page's setMessage.
     */
    public void getMessage() {
        mPublicPresenter.message_unreadQuantity();
    }

    /**
     * Builds the tabs from the menu entries (tag, name) in the given order. Tags other than the
     * five page keys are skipped.
     */
    private void initTabs(List<String[]> menu) {
        ll_tabs.removeAllViews();
        mTags.clear();
        fragments.clear();
        mTabViews.clear();
        for (String[] item : menu) {
            BaseFragment page = createPage(item[0]);
            if (page == null || mTags.contains(item[0])) {
                continue;
            }
            final int index = mTags.size();
            mTags.add(item[0]);
            fragments.add(page);

            TextView textView = new TextView(getContext());
            textView.setText(item[1]);
            textView.setTextSize(12);
            textView.setTextColor(COLOR_NORMAL);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            ll_tabs.addView(textView);
            mTabViews.add(textView);
        }
        if (fragments.size() > 0) {
            selectTab(0);
            getMessage();
        }
    }

    private BaseFragment createPage(String tag) {
        if (Constants.MAIN_TAG_SY.equals(tag)) {
            return new HomePageFragment();
        } else if (Constants.MAIN_TAG_YC.equals(tag)) {
            return new ExceptionFragment();
        } else if (Constants.MAIN_TAG_GC.equals(tag)) {
            return new BulletinBoardFragment();
        } else if (Constants.MAIN_TAG_GZT.equals(tag)) {
            return new WorkFragment();
        } else if (Constants.MAIN_TAG_WD.equals(tag)) {
            return new MyFragment();
        }
        return null;
    }

    /**
     * Shows the page at index. A page shown again (already added earlier) reloads its data.
     */
    public void selectTab(int index) {
        if (index == mCurrentIndex) {
            return;
        }
        boolean shownBefore = fragments.get(index).isAdded();
        showFragmentByIndex(index);
        mCurrentIndex = index;
        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
        BaseFragment page = fragments.get(index);
        setPageMessage(page, mMessageCount);
        if (shownBefore) {
            refreshPage(page);
        }
    }

    /**
     * Board pages whose first load failed (-1) start over with resetInit; the others reload with
     * refresh.
     */
    private void refreshPage(BaseFragment page) {
        if (page instanceof BulletinBoardFragment) {
            BulletinBoardFragment board = (BulletinBoardFragment) page;
            if (board.getInitSuccess() == -1) {
                board.resetInit();
                return;
            }
        }
        page.refresh();
    }

    /**
     * Each page is added on first use and shown or hidden after that. Each change is committed and
     * executed at once, so the page is attached before it is refreshed.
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
                    transaction.add(R.id.fl_main_content, fragments.get(i), mTags.get(i)).commitAllowingStateLoss();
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

    private void setPageMessage(BaseFragment page, int count) {
        if (page instanceof HomePageFragment) {
            ((HomePageFragment) page).setMessage(count);
        } else if (page instanceof ExceptionFragment) {
            ((ExceptionFragment) page).setMessage(count);
        } else if (page instanceof BulletinBoardFragment) {
            ((BulletinBoardFragment) page).setMessage(count);
        } else if (page instanceof WorkFragment) {
            ((WorkFragment) page).setMessage(count);
        } else if (page instanceof MyFragment) {
            ((MyFragment) page).setMessage(count);
        }
    }

    /**
     * Menu entries from the reply's data: a list of objects with the page key in "tag" and the
     * label in "name".
     */
    private List<String[]> parseMenu(JSONArray array) {
        List<String[]> menu = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            menu.add(new String[]{item.getString(Constants.TAG), item.getString(Constants.NAME)});
        }
        return menu;
    }

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            switch (method) {
                case "/bottomMenu":
                    showLoadingDialog();
                    break;
                default:
                    // The unread count loads quietly.
                    break;
            }
        }

        @Override
        public void sucess(String method, String data) {
            switch (method) {
                case "/bottomMenu":
                    dismissAllDialog();
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        initTabs(parseMenu(json.getJSONArray("data")));
                    }
                    break;
                case "/message/unreadQuantity":
                    if (JsonResultUtils.parseJson(data) != null) {
                        MessageUnreadQuantityModel model = HelperManager.getEntityHelper().toEntity(data, MessageUnreadQuantityModel.class);
                        if (model != null && model.data != null) {
                            int count = 0;
                            for (MessageUnreadQuantityModel.DataBean bean : model.data) {
                                count += bean.count;
                            }
                            mMessageCount = count;
                            for (BaseFragment page : fragments) {
                                setPageMessage(page, count);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            switch (method) {
                case "/bottomMenu":
                    dismissAllDialog();
                    break;
                default:
                    break;
            }
        }
    };
}
