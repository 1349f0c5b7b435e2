/*
 * Robolectric tests cover the home dashboard of three WebView cards loaded from the H5 pages, the
 * drag-to-reorder module screen, and the JavaScript bridge object registered as "discover". They
 * also cover the turnover-days board charts and the picture preview activity. Tests reach the
 * bridge by taking the interface from a card's shadow WebView and calling its methods directly,
 * then check the started intent or the current fragment. homeCards waits for the cards and fires
 * onPageFinished on each, because the shadow WebView never finishes a load by itself. Chart data
 * is compared as lists of entry y values through values.
 */
package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.activity.H5Activity;
import com.drarilin.factory.activity.MainActivity;
import com.drarilin.factory.activity.TargetActivity;
import com.drarilin.factory.fragment.HomePageFragment;
import com.drarilin.factory.fragment.HomePageOrderFragment;
import com.drarilin.factory.fragment.PicturePreviewFragment;
import com.drarilin.factory.fragment.TurnoverDayBoardFragment;
import com.drarilin.factory.fragment.TurnoverDayDetailsFragment;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Issue 10: home dashboard, module order, turnover-days board, picture preview. */
public class HomeTest extends AppTest {

    /**
     * Base address of the served H5 pages; card URLs and bridge arguments are built from it.
     */
    private static final String H5 = "http://tms.factory.example:8080/factory/h5/";
    private static final String ICON = "http://tms.factory.example:8080/factory/icon/";

    @Test
    public void homeDashboardShowsGreetingAndCards() {
        MainActivity main = signIn();
        List<WebView> cards = homeCards(main);
        // Cards appear in the served module order: turnover, output, machines.
        assertEquals(H5 + "home-turnover.html", shadowOf(cards.get(0)).getLastLoadedUrl());
        assertEquals(H5 + "home-output.html", shadowOf(cards.get(1)).getLastLoadedUrl());
        assertEquals(H5 + "home-machines.html", shadowOf(cards.get(2)).getLastLoadedUrl());
        // After onPageFinished, the first card receives the signed-in user's token through
        // sendToken.
        assertEquals("javascript:sendToken('tk-u2.rc-u2')", shadowOf(cards.get(0)).getLastEvaluatedJavascript());
        // The expected greeting comes from the current hour: 13 is neither night nor before 12,
        // but it is before 14, so it gives 中午好; 4 or 19 count as night and also switch the text
        // colour to white.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean night = hour < 5 || hour >= 18;
        String greeting = night ? "晚上好" : hour < 9 ? "早上好" : hour < 12 ? "上午好" : hour < 14 ? "中午好" : "下午好";
        assertTrue(texts(main).contains("李四，" + greeting));
        assertEquals(night ? Color.WHITE : Color.parseColor("#2F3140"), find(main, "李四，").getCurrentTextColor());

        // Records the /home/data count before pulling, so the refresh is proven by one more
        // request.
        int before = count("/home/data");
        pullDown(views(main.getWindow().getDecorView(), SmartRefreshLayout.class).get(0));
        waitUntil(() -> count("/home/data") > before);
    }

    @Test
    public void reorderHomeModules() {
        MainActivity main = signIn();
        homeCards(main);
        // The first shown QMUI image button opens the module order screen.
        shownViews(main, QMUIAlphaImageButton.class).get(0).performClick();
        idle();
        assertTrue(texts(main).containsAll(Arrays.asList("首页功能模块排序", "周转天数", "今日产量", "设备状态")));

        RecyclerView list = shownViews(main, RecyclerView.class).get(0);
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.iv_drag);
        // A drag on the handle of the first row: a small move starts it, then a move 1.5 rows down
        // drops the row below the second one.
        long t = SystemClock.uptimeMillis();
        float x = handle.getWidth() / 2f;
        float y = first.getTop() + handle.getHeight() / 2f;
        float down = y + first.getHeight() * 1.5f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, down, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, down, 0));
        idleFor(500);
        // The screen shows only its title, 保存 and the three names, with the first two swapped.
        assertEquals(Arrays.asList("首页功能模块排序", "保存", "今日产量", "周转天数", "设备状态"), texts(main));

        click(main, "保存");
        waitUntil(() -> "保存成功".equals(dialogMessage()));
        // saveSort sends each moduleId with its new 1-based position as a string, m2 first.
        JSONArray sent = JSON.parseObject(lastRequest("/home/saveSort").body).getJSONArray("homeModuleRecords");
        assertEquals("m2", sent.getJSONObject(0).getString("moduleId"));
        assertEquals("1", sent.getJSONObject(0).getString("order"));
        assertEquals("m1", sent.getJSONObject(1).getString("moduleId"));
        assertEquals("2", sent.getJSONObject(1).getString("order"));
        // After saving, the order screen closes by itself and the home reloads its cards, with the
        // output card now first.
        idleFor(2000);
        assertEquals("MainFragment", main.getCurrentFragment().getClass().getSimpleName());
        waitUntil(() -> {
            idleFor(100);
            return (H5 + "home-output.html").equals(shadowOf(homeCards(main).get(0)).getLastLoadedUrl());
        });
        assertEquals(H5 + "home-turnover.html", shadowOf(homeCards(main).get(1)).getLastLoadedUrl());
    }

    @Test
    public void orderWithoutModulesIsRefused() {
        MainActivity main = signIn();
        // Started without module data, the order screen refuses with a dialog.
        main.startFragment(new HomePageOrderFragment());
        idle();
        assertEquals("请传入首页功能模块数据", dialogMessage());
    }

    @Test
    public void homeCardBridgeOpensScreens() {
        MainActivity main = signIn();
        // The bridge object the home page registers on its cards under the name discover.
        HomePageFragment.WebObject page = (HomePageFragment.WebObject) shadowOf(homeCards(main).get(0)).getJavascriptInterface("discover");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        page.openHomeReport();
        idle();
        assertEquals(TurnoverDayBoardFragment.class, main.getCurrentFragment().getClass());
        // Returns to the home screen so the next bridge calls start from it.
        main.popBackStack();
        idle();

        page.openSmallProgram("巡检", H5 + "app.html", H5 + "x.png");
        idle();
        Intent program = app.getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), program.getComponent().getClassName());
        // The mini program's data is passed as a JSON string extra named workbench that contains
        // its interUrl.
        assertTrue(program.getStringExtra("workbench").contains("\"interUrl\":\"" + H5 + "app.html\""));

        page.picturePreview("http://a/1.png,http://a/2.png", 1);
        idle();
        Intent preview = app.getNextStartedActivity();
        assertEquals(TargetActivity.TYPE_PICTURE_PREVIEW, preview.getStringExtra(TargetActivity.TYPE));
        // The index passed to picturePreview reaches the started activity unchanged.
        assertEquals(1, preview.getIntExtra("index", 0));

        page.export("http://a/report.xls");
        idle();
        // export opens the given URL as the data of a started view intent.
        assertEquals(Uri.parse("http://a/report.xls"), app.getNextStartedActivity().getData());

        page.callAndroidLogin();
        idle();
        // callAndroidLogin starts the shared library's login MainActivity and finishes this one.
        assertEquals(com.drarilin.publiclib.MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedPictureKeepsCardAndOrder() {
        MainActivity main = signIn();
        idleFor(600);
        // Waits for the three cards without homeCards, so the error arrives before any page has
        // finished.
        waitUntil(() -> views(main.getWindow().getDecorView(), WebView.class).size() == 3);
        WebView card = views(main.getWindow().getDecorView(), WebView.class).get(0);
        // The error is for a sub-resource (mainFrame false); the card must stay shown and the
        // order button must keep working.
        shadowOf(card).getWebViewClient().onReceivedError(card, request(H5 + "logo.png", false), null);
        homeCards(main);
        assertTrue(card.isShown());
        shownViews(main, QMUIAlphaImageButton.class).get(0).performClick();
        idle();
        assertEquals(HomePageOrderFragment.class, main.getCurrentFragment().getClass());
    }

    @Test
    public void everyCardKeepsItsOwnPage() throws Exception {
        List<String> pages = new ArrayList<>();
        JSONArray modules = new JSONArray();
        // Six modules of type 20, each with its own page and 1-based order, more than the three
        // served by default.
        for (int i = 1; i <= 6; i++) {
            pages.add(H5 + "card" + i + ".html");
            modules.add(new JSONObject().fluentPut("moduleId", "c" + i).fluentPut("name", "卡片" + i)
                    .fluentPut("type", "20").fluentPut("interUrl", pages.get(i - 1)).fluentPut("order", "" + i));
        }
        serveWith(data -> data.put("homeModules", modules));
        MainActivity main = signIn();
        idleFor(600);
        waitUntil(() -> views(main.getWindow().getDecorView(), WebView.class).size() == 6);
        WebView first = views(main.getWindow().getDecorView(), WebView.class).get(0);
        // Only the first card's load is finished, yet every card must still hold its own page URL
        // afterwards.
        shadowOf(first).getWebViewClient().onPageFinished(first, pages.get(0));
        idle();
        List<String> shown = new ArrayList<>();
        for (WebView card : views(main.getWindow().getDecorView(), WebView.class)) {
            shown.add(shadowOf(card).getLastLoadedUrl());
        }
        assertEquals(pages, shown);
    }

    @Test
    public void turnoverDaysBoard() {
        MainActivity main = openBoard();
        assertTrue(texts(main).containsAll(Arrays.asList("26", "25", "1200000", "800000", "750000", "775000")));
        assertTrue(texts(main).containsAll(Arrays.asList("成品", "40%", "原材料", "30%", "备品备件", "3%")));
        // The board's requests go through the /factory-gateway/ prefix.
        assertTrue(lastRequest("/turnoverDaysReport/getDataChart").fullPath.startsWith("/factory-gateway/"));
        List<CombinedChart> charts = shownViews(main, CombinedChart.class);
        // The first combined chart holds the bar and line series; the second holds the line that
        // the tab below switches.
        assertEquals(Arrays.asList(30f, 28f, 26f), values(charts.get(0).getData().getBarData().getDataSets().get(0)));
        assertEquals(Arrays.asList(25f, 25f, 25f), values(charts.get(0).getData().getLineData().getDataSets().get(0)));
        assertEquals(7, shownViews(main, PieChart.class).get(0).getData().getDataSet().getValues().size());
        assertEquals(Arrays.asList(100f, 120f, 90f), values(charts.get(1).getData().getLineData().getDataSets().get(0)));

        // The same chart objects are checked again, so the tab updates the chart's data in place.
        click(main, "库存平均值");
        assertEquals(Arrays.asList(80f, 78f, 77f), values(charts.get(1).getData().getLineData().getDataSets().get(0)));
    }

    @Test
    public void turnoverDaysCategoryDetail() {
        MainActivity main = openBoard();
        // The 原材料 card requests the detail with type 2; 成品 uses type 0.
        click(main, "原材料周转天数");
        waitUntil(() -> find(main, "铝锭") != null);
        assertEquals("2", lastRequest("/turnoverDaysReport/getSortDataChart").params.getString("type"));
        assertTrue(texts(main).containsAll(Arrays.asList("原材料周转天数", "本月在库天数>100天的物料", "120")));
        CombinedChart chart = shownViews(main, CombinedChart.class).get(0);
        assertEquals(Arrays.asList(120f, 110f, 105f), values(chart.getData().getLineData().getDataSets().get(0)));

        // another category shows its own materials
        main.popBackStack();
        idle();
        clickIn(main.getWindow().getDecorView(), "成品周转天数");
        waitUntil(() -> find(main, "壳体") != null);
        assertEquals("0", lastRequest("/turnoverDaysReport/getSortDataChart").params.getString("type"));
        // The earlier category's material is gone, so the detail replaces its list rather than
        // appending to it.
        assertNull(find(main, "铝锭"));
        chart = shownViews(main, CombinedChart.class).get(0);
        assertEquals(Arrays.asList(130f, 104f), values(chart.getData().getLineData().getDataSets().get(0)));
    }

    @Test
    public void detailWithoutTypeIsRefused() {
        MainActivity main = signIn();
        TurnoverDayDetailsFragment details = new TurnoverDayDetailsFragment();
        // An empty type is refused with a dialog as soon as the fragment starts.
        details.setType("");
        main.startFragment(details);
        idle();
        assertEquals("type不能为空", dialogMessage());
    }

    @Test
    public void picturePreviewSwipesFromIndex() {
        MainActivity main = signIn();
        ((HomePageFragment.WebObject) shadowOf(homeCards(main).get(0)).getJavascriptInterface("discover"))
                .picturePreview(ICON + "1.png," + ICON + "2.png," + ICON + "3.png", 1);
        idle();
        // The started intent is captured and turned into a real TargetActivity, because
        // Robolectric does not launch it by itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TargetActivity preview = Robolectric.buildActivity(TargetActivity.class, intent).setup().get();
        idle();
        assertEquals(PicturePreviewFragment.class, preview.getCurrentFragment().getClass());
        assertTrue(texts(preview).contains("图片预览"));
        ViewPager pager = views(preview.getWindow().getDecorView(), ViewPager.class).get(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A fake drag left by 70% of the width, then an idle while the page settles, moves from
        // index 1 to 2.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        idleFor(1000);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void picturePreviewChecks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetActivity.class);
        // With no type extra, the activity finishes with a toast; an unknown type is handled the
        // same way.
        assertTrue(Robolectric.buildActivity(TargetActivity.class, intent).setup().get().isFinishing());
        assertEquals("请传入参数type", toast());
        intent.putExtra(TargetActivity.TYPE, "type_other");
        assertTrue(Robolectric.buildActivity(TargetActivity.class, intent).setup().get().isFinishing());
        assertEquals("找不到对应的type", toast());
        intent.putExtra(TargetActivity.TYPE, TargetActivity.TYPE_PICTURE_PREVIEW);
        // The picture preview type without pictures keeps the activity and shows a dialog instead.
        Robolectric.buildActivity(TargetActivity.class, intent).setup();
        idle();
        assertEquals("未传入图片", dialogMessage());
    }

    private MainActivity openBoard() {
        MainActivity main = signIn();
        ((HomePageFragment.WebObject) shadowOf(homeCards(main).get(0)).getJavascriptInterface("discover")).openHomeReport();
        idle();
        // Waits for the 40% pie label as a sign that the board data is drawn.
        waitUntil(() -> find(main, "40%") != null);
        return main;
    }

    /** A request of the page, for a client callback. */
    static WebResourceRequest request(String url, boolean mainFrame) {
        // getUrl answers the parsed url, and every other method call answers mainFrame, which
        // serves isForMainFrame.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> "getUrl".equals(m.getName()) ? Uri.parse(url) : mainFrame);
    }

    private static List<Float> values(DataSet<? extends Entry> set) {
        List<Float> out = new ArrayList<>();
        // Y values in entry order.
        for (Entry e : set.getValues()) {
            out.add(e.getY());
        }
        return out;
    }

    /** Home cards after their pages finished loading (the page load itself is the WebView's). */
    private List<WebView> homeCards(MainActivity main) {
        // Polls until exactly three WebViews exist, then fires onPageFinished with each card's
        // last loaded URL, which is what triggers the token script.
        idleFor(600);
        waitUntil(() -> {
            idleFor(100);
            return views(main.getWindow().getDecorView(), WebView.class).size() == 3;
        });
        List<WebView> cards = views(main.getWindow().getDecorView(), WebView.class);
        for (WebView card : cards) {
            ShadowWebView web = shadowOf(card);
            web.getWebViewClient().onPageFinished(card, web.getLastLoadedUrl());
        }
        idle();
        return cards;
    }

    /** Scrolls the list back to its top, then pulls it down. */
    private void pullDown(ViewGroup view) {
        // The last child is scrolled to its top first, so the drag from y 10 to 600 is read as a
        // pull-to-refresh instead of a scroll.
        view.getChildAt(view.getChildCount() - 1).scrollTo(0, 0);
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 600, 0));
        idle();
    }

    private static <T extends View> List<T> shownViews(MainActivity activity, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (T v : views(activity.getWindow().getDecorView(), type)) {
            // Only views actually on screen count, so views of screens kept behind the current one
            // are skipped.
            if (v.isShown()) {
                out.add(v);
            }
        }
        return out;
    }

    @Test
    public void pieSliceOfAnUnlistedCategoryCanBeTapped() throws Exception {
        // The first chart's pie is replaced by a single 其他 slice, so it fills 100%.
        serveWith(data -> data.getJSONArray("turnoverCharts").getJSONObject(0).put("pie", JSON.parseArray("[{\"name\":\"其他\",\"data\":\"5\"}]")));
        MainActivity main = signIn();
        ((HomePageFragment.WebObject) shadowOf(homeCards(main).get(0)).getJavascriptInterface("discover")).openHomeReport();
        waitUntil(() -> find(main, "100%") != null);
        PieChart pie = shownViews(main, PieChart.class).get(0);
        long t = SystemClock.uptimeMillis();
        // A tap at the pie's centre; the board must still show the slice and its 100% afterwards.
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pie.getWidth() / 2f, pie.getHeight() / 2f, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, pie.getWidth() / 2f, pie.getHeight() / 2f, 0));
        idle();
        assertTrue(texts(main).containsAll(Arrays.asList("其他", "100%")));
    }
}
