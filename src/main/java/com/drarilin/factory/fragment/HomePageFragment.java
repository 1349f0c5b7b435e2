/*
 * Shows the home page as a list of workbench cards, each card of type "20" being an embedded web
 * page, with a skeleton placeholder until the pages load. onCreateView wires the views and the
 * presenter, then init shows the skeleton and posts a refresh. The "/home/data" result is handled
 * in MyIBaseListener, which fills mRows and the adapter. Each bound WebView's client calls
 * hideMainSkeletonScreen when its page finishes; that reveals the list and starts a chronometer
 * that re-applies the welcome theme every ten minutes. Pages call back through the "discover"
 * JavaScript bridge (WebObject), whose actions run on the handler and only for pages of the card's
 * own origin.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.drarilin.factory.R;
import com.drarilin.factory.activity.TargetActivity;
import com.drarilin.factory.model.WelcomeSpeechModel;
import com.drarilin.factory.model.WorkBenchModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.PublicDataUtils;
import com.drarilin.factory.utils.SmallProgramUtils;
import com.drarilin.publiclib.MainActivity;
import com.drarilin.publiclib.utils.BaseApplication;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import my.function_library.Controls.CustomWebView;
import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class HomePageFragment extends BaseFragment {
    private QMUITopBarLayout topbar;
    private RecyclerView rv_content;
    private SmartRefreshLayout srl_layout;
    private ImageView iv_bg;
    private TextView tv_name, tv_describe;
    private QMUIWindowInsetLayout fl_root;

    private Chronometer chronometer;

    private FrameLayout fl_list;

    private PublicPresenter mPublicPresenter;
    /**
     * Rows from the latest "/home/data" response, replaced on every successful refresh and
     * possibly null; shared by the adapter, the order button and hideMainSkeletonScreen, which all
     * read the per-row isLoadUrlError and isLoadUrlPageFinished flags.
     */
    private List<WorkBenchModel> mRows;

    /**
     * Passed to the presenter, which reports each request's before, success and error events here
     * keyed by request path.
     */
    IBaseListener MyIBaseListener = new MyIBaseListener();
    EntityRecyclerAdapter<MyViewHolder, WorkBenchModel> mAdapter = new MyAdapter();

    private TextView left_number;
    private QMUIAlphaImageButton iv_order;
    private ImageView my_left_xiaoxi;

    private List<MyViewHolder> mHolders = new LinkedList<>();
    /**
     * Request code given to startFragmentForResult for the order screen and matched again in
     * onFragmentResult.
     */
    private final int Result_HomePageOrderFragment = 1;

    public HomePageFragment() {
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_homepage, null);
        topbar = view.findViewById(R.id.topbar);
        rv_content = view.findViewById(R.id.rv_content);
        srl_layout = view.findViewById(R.id.srl_layout);
        iv_bg = view.findViewById(R.id.iv_bg);
        tv_name = view.findViewById(R.id.tv_name);
        tv_describe = view.findViewById(R.id.tv_describe);
        fl_root = view.findViewById(R.id.fl_root);
        chronometer = view.findViewById(R.id.chronometer);
        fl_list = view.findViewById(R.id.fl_list);

        // The presenter must exist before init runs, because init posts the delayed refresh that
        // calls mPublicPresenter.home_data().
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        // onRefreshListener is a field initialiser, so it is already set here even though it is
        // declared further down.
        srl_layout.setOnRefreshListener(onRefreshListener);
        init();
        return view;
    }

    public void init() {
        initTopBar();
        // Only pull-to-refresh is used; the list has no paging.
        srl_layout.setEnableLoadMore(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_content.setLayoutManager(manager);
        rv_content.setAdapter(mAdapter);
        rv_content.setNestedScrollingEnabled(false);
        // The list stays invisible under the skeleton until hideMainSkeletonScreen makes it
        // visible.
        rv_content.setVisibility(View.INVISIBLE);
        ViewSkeletonScreen.Builder builder = Skeleton.bind(fl_list)
                .load(R.layout.skeleton_homepage_list)
                .shimmer(false);
        // Kept in mSkeletons so hideMainSkeletonScreen can hide it later; the field initialiser
        // has already created the list by the time this runs.
        mSkeletons.add(builder.show());
        getMyHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 500);  //显示骨架屏后延迟500毫秒刷新数据

        // Must run after initTopBar, because ChangedTheme changes the icons of iv_order and
        // my_left_xiaoxi, which initTopBar creates.
        ChangedTheme();
    }

    /**
     * Updates the unread badge: 0 hides it, a count above 99 shows "99+" (150 gives "99+", 5 gives
     * "5"). It does nothing before initTopBar has created left_number.
     */
    public void setMessage(int num) {
        if (left_number != null) {
            if (num == 0) {
                left_number.setVisibility(View.INVISIBLE);
            } else {
                left_number.setVisibility(View.VISIBLE);
                left_number.setText(num > 99 ? "99+" : (num + ""));
            }
        }
    }

    public void initTopBar() {
        topbar.setTitle("").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.setBackgroundAlpha(1);

        // The custom left view carries the message icon and its badge; the badge starts hidden
        // until setMessage reports a non-zero count.
        View left_view = LayoutInflater.from(getActivity()).inflate(R.layout.topbar_my_left, null);
        left_number = left_view.findViewById(R.id.my_left_number);
        my_left_xiaoxi = left_view.findViewById(R.id.my_left_xiaoxi);
        my_left_xiaoxi.setImageResource(R.mipmap.img_xiaoxi2);
        left_number.setVisibility(View.INVISIBLE);

        topbar.addLeftView(left_view, 2);

        left_view.findViewById(R.id.my_left_xiaoxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFragment(new MyMessageFragment());
            }
        });

        iv_order = topbar.addRightImageButton(R.mipmap.icon_order, 2);
        iv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order screen is only opened once rows exist and no card's page failed to
                // load, so it is never handed a list with a broken card.
                if (mRows == null || mRows.size() == 0) {
                    return;
                }

                boolean isLoadUrlError = false;
                for (WorkBenchModel item : mRows) {
                    if (item.isLoadUrlError) {
                        isLoadUrlError = item.isLoadUrlError;
                        break;
                    }
                }
                if (isLoadUrlError) {
                    return;
                }

                HomePageOrderFragment homePageOrderFragment = new HomePageOrderFragment();
                // Hands over the current row list; an OK result from this screen triggers an
                // automatic refresh in onFragmentResult.
                homePageOrderFragment.setData(mRows);
                startFragmentForResult(homePageOrderFragment, Result_HomePageOrderFragment);
            }
        });
    }

    @Override
    public void refresh() {
        // Starts the "/home/data" request; before() shows no loading dialog for this path, so only
        // the refresh animation and skeleton indicate progress.
        mPublicPresenter.home_data();
    }

    /**
     * Restarts the chronometer from now. On each tick, once more than 600000 ms (1 × 600 × 1000,
     * ten minutes) have passed since the base, it resets the base and re-applies the theme. A
     * second call only resets the count.
     */
    public void startTime() {
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (SystemClock.elapsedRealtime() - chronometer.getBase() > 1 * 600 * 1000) {
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    ChangedTheme();
                }
            }
        });
        chronometer.setFormat("");
        chronometer.stop();
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    @Override
    protected boolean canDragBack() {
        // Swipe-back is disabled for this screen.
        return false;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout fl_skeleton, fl_skeleton_root;
        private CustomWebView webview;

        public MyViewHolder(View v) {
            super(v);
            fl_skeleton = v.findViewById(R.id.fl_skeleton);
            fl_skeleton_root = v.findViewById(R.id.fl_skeleton_root);
            webview = v.findViewById(R.id.webview);
        }
    }

    private class MyAdapter extends EntityRecyclerAdapter<MyViewHolder, WorkBenchModel> {
        public MyAdapter() {
            super(null);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
            WorkBenchModel item = getItem(i);
            if (item != null) {
                item.isLoadUrlError = false;
                if ("20".equals(item.type)) {
                    if (!TextUtils.isEmpty(item.androidHeight)) {
                        LinearLayout.LayoutParams l_params = (LinearLayout.LayoutParams) holder.webview.getLayoutParams();
                        l_params.height = HelperManager.getDensityUtil().parsePx(new BigDecimal(item.androidHeight).floatValue());
                        holder.webview.setLayoutParams(l_params);

                        FrameLayout.LayoutParams f_params = (FrameLayout.LayoutParams) holder.fl_skeleton_root.getLayoutParams();
                        f_params.height = HelperManager.getDensityUtil().parsePx(new BigDecimal(item.androidHeight).floatValue());
                        holder.fl_skeleton_root.setLayoutParams(f_params);
                    }

                    // Final reference captured by the client and bridge below, tying them to this
                    // row even after the holder is rebound.
                    final WorkBenchModel workBench = item;
                    holder.webview.getProgressBar().setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_transparent));
                    holder.webview.setWebViewClient(new WebViewClient() {
                        //http链接在当前页面打开，其他链接交给系统处理
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            try {
                                if (url.startsWith("http:") || url.startsWith("https:")) {
                                    view.loadUrl(url);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                                return true;
                            } catch (Exception ex) {
                                return false;
                            }
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // onPageFinished also fires after a main-frame error, so this guard
                            // keeps a failed card from hiding the skeleton. The token is only sent
                            // when the finished URL has the same origin as the card's interUrl.
                            if (!workBench.isLoadUrlError) {
                                if (isSameOrigin(url, workBench.interUrl)) {
                                    setWebInitView(view);
                                }

                                //加载完成，隐藏骨架屏
                                hideMainSkeletonScreen();
                            }
                            super.onPageFinished(view, url);
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            //仅卡片页面本身加载失败时标记失败，图片等子资源失败不影响
                            if (!request.isForMainFrame()) {
                                return;
                            }
                            workBench.isLoadUrlError = true;
                            holder.webview.setVisibility(View.GONE);
                            holder.fl_skeleton.setVisibility(View.VISIBLE);
                        }
                    });
                    holder.webview.getSettings().setLoadWithOverviewMode(true);
                    // Caching is off so each load fetches the card page fresh from the server.
                    holder.webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                    // Removing first replaces any bridge left on a recycled holder, which would
                    // still point at the row it was bound to before.
                    holder.webview.removeJavascriptInterface("discover");
                    holder.webview.addJavascriptInterface(new WebObject(holder.webview, workBench), "discover");

                    //网页控件已加载本行页面时不再重新加载（控件会被复用到其他行）
                    if (workBench.isLoadUrlPageFinished && holder.webview.getTag() == workBench) {
                        holder.webview.setVisibility(View.VISIBLE);
                        holder.fl_skeleton.setVisibility(View.GONE);
                    } else {
                        holder.webview.setTag(workBench);
                        holder.webview.loadUrl(item.interUrl);
                    }
                }
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_homepage, viewGroup, false);
            final MyViewHolder holder = new MyViewHolder(v);
            // Every created holder is also appended to mHolders.
            mHolders.add(holder);

            return holder;
        }
    }

    private class MyIBaseListener extends IBaseListener {

        @Override
        public void before(String url) {
            switch (url) {
                case "/home/data":
                    break;
                default:
                    showLoadingDialog();
                    break;
            }
        }

        @Override
        public void sucess(String url, String json) {
            switch (url) {
                case "/home/data":
                    JSONObject jsonObject = JsonResultUtils.parseJson(json);
                    if (jsonObject != null) {
                        String data = jsonObject.getString("data");
                        mRows = HelperManager.getEntityHelper().toListEntity(data, new TypeReference<LinkedList<WorkBenchModel>>() {
                        });

                        if (mRows != null && mRows.size() > 0) {
                            for (WorkBenchModel item : mRows) {
                                item.isLoadUrlError = false;
                                item.isLoadUrlPageFinished = false;
                            }
                        } else hideMainSkeletonScreen();

                        mAdapter.setData(mRows);
                        mAdapter.notifyDataSetChanged();

                        stopRefreshAnimation(true, true);
                    } else stopRefreshAnimation(true, false);
                    break;
                default:
                    dismissAllDialog();
                    break;
            }
        }

        @Override
        public void error(String url, Exception e) {
            switch (url) {
                case "/home/data":
                    stopRefreshAnimation(true, false);
                    break;
                default:
                    dismissAllDialog();
                    break;
            }
        }
    }

    OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(final RefreshLayout refreshLayout) {
            refresh();
        }
    };

    private boolean isSameOrigin(String url, String baseUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        String baseHost = base.getHost();
        if (baseHost == null || !baseHost.equalsIgnoreCase(target.getHost())) {
            return false;
        }
        if (base.getPort() != target.getPort()) {
            return false;
        }
        return TextUtils.equals(base.getScheme(), target.getScheme()) || "https".equalsIgnoreCase(target.getScheme());
    }

    //设置h5初始化数据
    private void setWebInitView(WebView webView) {
        // The stored "token" and "requestCode" values are joined with a dot and passed to the
        // page's sendToken function. The callback ignores the script's return value.
        String token = HelperManager.getAppConfigHelper().getDataString("token", "") + "."
                + HelperManager.getAppConfigHelper().getDataString("requestCode", "");
        webView.evaluateJavascript("javascript:sendToken('" + token + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }


    //js接口在JavaBridge线程调用，均转到主线程执行，且只答复与卡片入口同源的网页
    public class WebObject {
        /**
         * Each bridge is bound to one WebView and the row it was created for, so isOwnPage
         * compares the page currently shown against that row's entry URL.
         */
        private final WebView mWebView;
        private final WorkBenchModel mWorkBench;

        public WebObject(WebView webView, WorkBenchModel workBench) {
            mWebView = webView;
            mWorkBench = workBench;
        }

        /**
         * Reads the WebView's current URL when the posted runnable runs, not when JavaScript
         * called, so navigation away from the card's origin since the call is also caught.
         */
        private boolean isOwnPage() {
            return isSameOrigin(mWebView.getUrl(), mWorkBench.interUrl);
        }

        @JavascriptInterface
        public void openHomeReport() {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!isOwnPage()) {
                        return;
                    }
                    TurnoverDayBoardFragment turnoverDayBoardFragment = new TurnoverDayBoardFragment();
                    startFragment(turnoverDayBoardFragment);
                }
            });
        }

        @JavascriptInterface
        public void openSmallProgram(final String name, final String url, final String logo) {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!isOwnPage()) {
                        return;
                    }
                    WorkBenchModel workBench = new WorkBenchModel();
                    workBench.name = name;
                    workBench.interUrl = url;
                    workBench.picUrl = logo;
                    SmallProgramUtils.openSmallProgram(getActivity(), workBench);
                }
            });
        }

        @JavascriptInterface
        public void callAndroidLogin() {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!isOwnPage()) {
                        return;
                    }
                    getMyHandler().removeCallbacksAndMessages(null);
                    BaseApplication.clearAppResources();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void picturePreview(final String imageList, final int idx) {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isOwnPage() && !TextUtils.isEmpty(imageList)) {
                        String[] list = imageList.split(",");
                        if (idx < list.length && idx >= 0) {
                            Intent intent = new Intent();
                            intent.putExtra(TargetActivity.TYPE, TargetActivity.TYPE_PICTURE_PREVIEW);
                            intent.putExtra("imageList", HelperManager.getEntityHelper().toString(HelperManager.getFormatHelper().toList(list)));
                            intent.putExtra("index", idx);
                            intent.setClass(getContext(), TargetActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void export(final String url) {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isOwnPage() && !TextUtils.isEmpty(url)) {
                        HelperManager.getStartContentHelper().startUrl(url, getActivity());
                    }
                }
            });
        }
    }

    /**
     * Called after any card page finishes and when the response has no rows; does nothing while
     * any row has failed. The first effective call hides and drops the skeletons, setting
     * mSkeletons to null, and starts the theme timer; later calls skip that step, so the timer
     * starts at most once. Every row is then marked finished and rebound, so holders still tagged
     * with their row show the page without reloading.
     */
    public void hideMainSkeletonScreen() {
        boolean isLoadUrlError = false;

        if (mRows != null) {
            for (WorkBenchModel item : mRows) {
                if (item.isLoadUrlError) {
                    isLoadUrlError = item.isLoadUrlError;
                    break;
                }
            }
        }

        if (!isLoadUrlError) {
            if (mSkeletons != null) {
                for (ViewSkeletonScreen item : mSkeletons) {
                    item.hide();
                }
                mSkeletons.clear();
                mSkeletons = null;
                startTime();
            }

            if (mRows != null) for (WorkBenchModel item : mRows) item.isLoadUrlPageFinished = true;
            mAdapter.notifyDataSetChanged();

            rv_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-null until the first effective hideMainSkeletonScreen, which clears and nulls it.
     */
    private List<ViewSkeletonScreen> mSkeletons = new ArrayList<>();

    /**
     * 根据首页欢迎语更新整体样式
     */
    public void ChangedTheme() {
        // Applies the welcome speech: the name line is the user's name, followed by "，" and the
        // title when the title is not empty. bgType 0 selects dark text with the day icons and
        // background, bgType 1 selects white text with the night icons and background; any other
        // value leaves the current styling.
        WelcomeSpeechModel welcomeSpeech = PublicDataUtils.getHomePageWelcomeSpeech();
        tv_name.setText(HelperManager.getAppConfigHelper().getDataString("userCnName", "") + (TextUtils.isEmpty(welcomeSpeech.title) ? "" : ("，" + welcomeSpeech.title)));
        tv_describe.setText(welcomeSpeech.describe);

        if (welcomeSpeech.bgType == 0) {
            tv_name.setTextColor(Color.parseColor("#2F3140"));
            tv_describe.setTextColor(Color.parseColor("#2F3140"));
            iv_order.setImageResource(R.mipmap.icon_order);
            iv_bg.setImageResource(R.mipmap.icon_bg_homepage);
            my_left_xiaoxi.setImageResource(R.mipmap.img_xiaoxi2);
            fl_root.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if (welcomeSpeech.bgType == 1) {
            tv_name.setTextColor(Color.parseColor("#FFFFFF"));
            tv_describe.setTextColor(Color.parseColor("#FFFFFF"));
            iv_order.setImageResource(R.mipmap.icon_order_night);
            iv_bg.setImageResource(R.mipmap.icon_bg_homepage_night);
            my_left_xiaoxi.setImageResource(R.mipmap.img_xiaoxi);
            fl_root.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    //停止刷新动画
    public void stopRefreshAnimation(boolean isLoadEnd, boolean isSuccess) {
        // Ends the pull-to-refresh with the given success state. With isLoadEnd true the load-more
        // footer is set to no more data; otherwise the no-more-data state is cleared and load-more
        // finishes.
        srl_layout.finishRefresh(isSuccess);
        if (isLoadEnd) {
            srl_layout.finishLoadMoreWithNoMoreData();
        } else {
            srl_layout.setNoMoreData(false);
            srl_layout.finishLoadMore(isSuccess);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the order screen refreshes; autoRefresh shows the animation and
        // fires onRefreshListener, which calls refresh().
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Result_HomePageOrderFragment:
                    srl_layout.autoRefresh();
                    break;
            }
        }
    }
}
