/*
 * Drives the exception-reminder screens end to end under Robolectric. Each test signs in through
 * AppTest, opens the reminder list from the main screen, and acts on views as a user would. It
 * then checks both what the screens show and the parameters the backend recorded for each request
 * path. The screens load after postDelayed delays and run timers, so waits go through until, which
 * advances the main looper's clock by 100 ms per round instead of only idling it. Screens are read
 * from the MainActivity's current fragment view, while dialogs and popups are searched across all
 * windows, topmost first.
 */
package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarilin.factory.activity.MainActivity;
import com.drarilin.factory.fragment.ExceptionDetailsFragment;
import com.drarilin.factory.fragment.HandleExceptionFragment;
import com.drarilin.factory.fragment.PicturePreviewFragment;
import com.drarilin.factory.fragment.ReplyAllFragment;
import com.drarilin.factory.fragment.WorkOrderDetailsFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import backend.Server;

/** Issue 11: exception reminders. The screen is a phone's height, so the work order's tab list has room. */
@Config(qualifiers = "h780dp")
public class ExceptionTest extends AppTest {

    @Test
    public void browseOpenAndClosedExceptions() {
        // openExceptions has already waited for the first row, so the first list request is
        // recorded by the time its type parameter is read.
        MainActivity main = openExceptions();
        assertEquals("10", lastRequest("/abnormalReminder/reminder").params.getString("type"));
        assertNotNull(find(main, "合格率异常"));
        // rows reads the item count of the RecyclerView inside whichever refresh layout is on
        // screen; the open list holds exactly two rows.
        assertEquals(2, rows(main));
        // 按默认排序 puts 高 first (卧式大型模具), 按最新 the newest (立式压铸机, 中)
        assertTrue(above(main, "卧式大型模具", "立式压铸机"));
        assertNotNull(find(main, "王五 高"));
        click(main, "排序");
        tapListItem("按最新");
        // The sort parameter and the new row order are polled together, because the old rows stay
        // until the reply arrives and the screen's delay has run.
        until(() -> "20".equals(param("sortType")) && above(main, "立式压铸机", "卧式大型模具"));

        // The chronometer ticks only once the window is reported visible; after 3000 ms of looper
        // time its text must differ from the earlier reading.
        showWindow(main);
        Chronometer timer = first(main.getWindow().getDecorView(), Chronometer.class);
        String before = timer.getText().toString();
        idleFor(3000);
        assertNotEquals(before, timer.getText().toString());

        // The request count taken before the 600 px pull-down proves that the drag sent one more
        // list request.
        int lists = count("/abnormalReminder/reminder");
        drag(shownRefreshLayout(main), 600);
        until(() -> count("/abnormalReminder/reminder") > lists);

        // Switching to the closed tab sends type 20 in place of the 10 that the open tab sent.
        click(main, "已关闭");
        untilText(main, "装配线一");
        assertEquals("20", lastRequest("/abnormalReminder/reminder").params.getString("type"));
        SmartRefreshLayout closed = shownRefreshLayout(main);
        RecyclerView list = first(closed, RecyclerView.class);
        // The first closed page holds 20 rows. Scrolling to index 19 and dragging up by 600 px
        // asks for page 2, which adds one row for 21 in all.
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        idleFor(100);
        drag(closed, -600);
        until(() -> "2".equals(lastRequest("/abnormalReminder/reminder").params.getString("page")));
        until(() -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void filterAndSearchExceptions() {
        MainActivity main = openExceptions();
        // Toggling the related-to-me filter on sends relatedMe 1 and leaves one row; toggling it
        // off sends 0 and both rows return.
        click(main, "与我相关");
        until(() -> "1".equals(param("relatedMe")) && rows(main) == 1);
        assertNotNull(find(main, "卧式大型模具"));
        // Without this gap the next click would be dropped and the following until would time out.
        pause();
        click(main, "与我相关");
        until(() -> "0".equals(param("relatedMe")) && rows(main) == 2);

        pause();
        click(main, "异常类型");
        tapListItem("达成率");
        // Choosing the 达成率 type sends abnormalType 10 and leaves only the die-casting row.
        until(() -> "10".equals(param("abnormalType")) && rows(main) == 1);
        assertNotNull(find(main, "立式压铸机"));

        pause();
        click(main, "排序");
        tapListItem("按最早");
        until(() -> "30".equals(param("sortType")));

        pause();
        // The search box sits in a collapsed panel, so it must be expanded before et_content can
        // take text.
        click(main, "展开");
        type(main, R.id.et_content, "GF415");
        pause();
        click(main, "搜索");
        // Searching the machine code GF415 sends it as content and yields no rows. Clearing
        // removes the parameter, and the list returns to the one row the type filter still leaves.
        until(() -> "GF415".equals(param("content")) && rows(main) == 0);
        pause();
        click(main, "清空");
        until(() -> param("content") == null && rows(main) == 1);
    }

    @Test
    public void exceptionDetail() {
        MainActivity main = openExceptions();
        // Opening the high-priority row loads the detail with id ex1 and its comments with type 1.
        click(main, "卧式大型模具");
        untilText(main, "连续三班合格率偏低");
        untilText(main, "收到");
        assertEquals("ex1", lastRequest("/abnormalReminder/detail").params.getString("id"));
        assertEquals("1", lastRequest("/comment/get").params.getString("type"));
        assertNotNull(find(main, "合格率异常"));
        assertNotNull(find(main, "SO1001"));
        assertNotNull(find(main, "王五 高优先级"));
        assertNotNull(find(main, "已安排"));
        // An open exception shows both the handle button (fl_cl) and the close button (fl_close).
        assertTrue(screen(main).findViewById(R.id.fl_cl).isShown());
        assertTrue(screen(main).findViewById(R.id.fl_close).isShown());

        // Back returns to the list; on a closed exception's detail the handle button is hidden and
        // the process record sits behind 展开.
        main.onBackPressed();
        idle();
        click(main, "已关闭");
        untilText(main, "装配线一");
        click(main, "装配线一");
        untilText(main, "螺栓");
        assertNull(find(main, "物料损耗偏高"));
        assertFalse(screen(main).findViewById(R.id.fl_cl).isShown());
        untilText(main, "展开");
        // 展开 and 收起 replace each other on every click.
        click(main, "展开");
        assertNotNull(find(main, "收起"));
        click(main, "收起");
        assertNotNull(find(main, "展开"));
    }

    @Test
    public void commentWithMention() {
        MainActivity main = openDetail("卧式大型模具", "收到");
        // fl_pl opens the comment input in its own window, so its views are found with the
        // id-based inWindows.
        screen(main).findViewById(R.id.fl_pl).performClick();
        idle();
        EditText box = (EditText) inWindows(R.id.et_content);
        View send = inWindows(R.id.tv_submit);
        // Send is enabled only while the box holds text: empty, then one character, then empty
        // again.
        assertFalse(send.isEnabled());
        box.setText("请");
        assertTrue(send.isEnabled());
        box.setText("");
        assertFalse(send.isEnabled());

        // The @ button loads users from searchJxUser; et_search filters that list, and picking a
        // row inserts a mention.
        inWindows(R.id.iv_at).performClick();
        untilRequest("/abnormalReminder/searchJxUser");
        until(() -> inWindows("王五 / 质量部") != null);
        ((EditText) inWindows(R.id.et_search)).setText("王");
        clickIn(inWindows("王五 / 质量部"));
        box.append("请看");
        // typing over the text right after the mention, then a backspace in plain text
        box.setSelection(4, 6);
        box.getText().replace(4, 6, "请");
        box.append("看看");
        box.setSelection(box.length());
        box.getText().delete(box.length() - 1, box.length());
        // The mention takes indices 0 to 3: @, two name characters and U+2005. Appending 请看 fills
        // 4 and 5, replacing 4 to 6 with 请 and appending 看看 gives 请看看, and the backspace drops the
        // last 看.
        assertEquals("@王五\u2005请看", box.getText().toString());
        send.performClick();
        untilRequest("/comment/add");
        // The mentioned user's id must still be in toUserIds after these edits, which shows the
        // mention was kept.
        assertTrue(lastRequest("/comment/add").params.getJSONArray("toUserIds").contains("u3"));
        untilText(main, "请看");
    }

    @Test
    public void replyToComment() {
        MainActivity main = openDetail("卧式大型模具", "收到");
        // iv_comment is taken among shown views only, since list rows reuse ids in hidden parts;
        // replying to the first comment sends commentId c1.
        clickIn(shown(screen(main).findViewById(R.id.rv_comment), R.id.iv_comment));
        ((EditText) inWindows(R.id.et_content)).setText("马上去");
        inWindows(R.id.tv_submit).performClick();
        untilRequest("/comment/add");
        assertEquals("c1", lastRequest("/comment/add").params.getString("commentId"));
        untilText(main, "马上去");

        // Tapping the comment text also opens a reply. After this second reply the label reads
        // 共3条回复, and it opens the all-replies screen that loads comments with type 2.
        clickIn(find(main, "收到"));
        ((EditText) inWindows(R.id.et_content)).setText("好的");
        inWindows(R.id.tv_submit).performClick();
        untilText(main, "共3条回复");
        click(main, "共3条回复");
        untilText(main, "全部回复");
        until(() -> "2".equals(lastRequest("/comment/get").params.getString("type")));
        untilText(main, "好的");

        // Counting add requests first shows that the iv_reply tap on the all-replies screen sent a
        // new one.
        int added = count("/comment/add");
        clickIn(shown(screen(main), R.id.iv_reply));
        ((EditText) inWindows(R.id.et_content)).setText("已闭环");
        inWindows(R.id.tv_submit).performClick();
        until(() -> count("/comment/add") > added);
        untilText(main, "已闭环");
    }

    @Test
    public void handleException() throws Exception {
        MainActivity main = openDetail("卧式大型模具", "连续三班合格率偏低");
        // fl_cl opens the handle form, which loads its labels with getLabelPage for abnormalId
        // ex1.
        screen(main).findViewById(R.id.fl_cl).performClick();
        untilText(main, "预计耗时");
        assertEquals("ex1", lastRequest("/abnormalReminder/getLabelPage").params.getString("abnormalId"));

        click(main, "原因");
        // Confirming an empty reason brings up the 请输入原因 prompt, which must be dismissed before
        // the reason can be typed.
        clickIn(inWindows("确认"));
        assertNotNull(inWindows("请输入原因"));
        dismissDialogs();
        ((EditText) inWindows(R.id.et_content)).setText("模具磨损");
        clickIn(inWindows("确认"));
        untilText(main, "模具磨损");

        click(main, "责任人");
        // The responsible-person list fills in after its request, so the wait precedes the click
        // on the name.
        until(() -> inWindows("赵六") != null);
        clickIn(inWindows("赵六"));
        clickIn(inWindows("确认"));
        untilText(main, "赵六");

        click(main, "到位时间");
        // The second hour option reads 4小时 only once the time options have loaded.
        until(() -> "4小时".equals(((TextView) inWindows(R.id.hour_two)).getText().toString()));
        clickIn(inWindows(R.id.hour_two));
        clickIn(inWindows("确认"));
        untilText(main, "4小时");
        // opened again, confirm asks for a choice before closing
        click(main, "到位时间");
        until(() -> "4小时".equals(((TextView) inWindows(R.id.hour_two)).getText().toString()));
        clickIn(inWindows("确认"));
        // Dismissing the prompt leaves the time dialog open, which the hour_two check confirms.
        dismissDialogs();
        assertNotNull(inWindows(R.id.hour_two));
        clickIn(inWindows(R.id.hour_two));
        clickIn(inWindows("确认"));
        untilText(main, "4小时");

        click(main, "异常分类");
        until(() -> inWindows("设备故障") != null);
        clickIn(inWindows("设备故障"));
        untilText(main, "设备故障");

        click(main, "计划完成日期");
        // The date and duration dialogs are confirmed with their defaults; the duration default
        // appears as 1小时.
        clickIn(inWindows("确认"));
        click(main, "预计耗时");
        clickIn(inWindows("确认"));
        untilText(main, "1小时");

        File photo = photo();
        // The same large photo comes back from a faked gallery result three times. Each upload
        // must be counted before the next pick, so uploads never overlap.
        for (int i = 0; i < 3; i++) {
            screen(main).findViewById(R.id.iv_upload).performClick();
            idle();
            clickIn(inWindows("从相册选择照片"));
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            final int uploads = i + 1;
            until(() -> count("/file/upload") == uploads);
        }
        // Uploads carry type 50, and after the third image the upload button is hidden.
        assertEquals("50", lastRequest("/file/upload").params.getString("type"));
        until(() -> !screen(main).findViewById(R.id.iv_upload).isShown());

        click(main, "提交");
        untilRequest("/abnormalReminder/deal");
        // Submitting the handle form sends flowType 20, and the raw body must contain each value
        // chosen above.
        assertEquals(20, lastRequest("/abnormalReminder/deal").params.getIntValue("flowType"));
        for (String content : new String[]{"模具磨损", "赵六", "4小时", "设备故障", "1小时"}) {
            assertTrue(content, lastRequest("/abnormalReminder/deal").body.contains(content));
        }
        List<Object> images = lastRequest("/abnormalReminder/deal").params.getJSONArray("images");
        assertEquals(3, images.size());
        // Fetching the first returned image URL gives a non-empty file smaller than the original
        // JPEG, so the app did not send the picked file's bytes unchanged.
        try (java.io.InputStream in = new java.net.URL((String) images.get(0)).openStream()) {
            byte[] uploaded = in.readAllBytes();
            assertTrue(uploaded.length > 0 && uploaded.length < photo.length());
        }
        // After the success message the app returns to the detail screen, which now shows the
        // handling record.
        until(() -> "操作成功".equals(dialogMessage()));
        until(() -> main.getCurrentFragment() instanceof ExceptionDetailsFragment);
        untilText(main, "处理异常");
        untilText(main, "模具磨损");
    }

    @Test
    public void closeException() {
        MainActivity main = openDetail("卧式大型模具", "连续三班合格率偏低");
        screen(main).findViewById(R.id.fl_close).performClick();
        untilText(main, "关闭异常");
        // Submitting with an empty description shows 关闭描述不能为空; that dialog is dismissed before the
        // description is typed.
        screen(main).findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("关闭描述不能为空", dialogMessage());
        dismissDialogs();
        type(main, R.id.et_description, "已修复");
        screen(main).findViewById(R.id.tv_submit).performClick();
        untilRequest("/abnormalReminder/deal");
        // Closing sends flowType 30.
        assertEquals(30, lastRequest("/abnormalReminder/deal").params.getIntValue("flowType"));
        until(() -> "操作成功".equals(dialogMessage()));
        // The count is taken after the success dialog, so the wait is for a list reload that comes
        // after that point; the closed row then leaves the open list while the other row stays.
        int lists = count("/abnormalReminder/reminder");
        until(() -> count("/abnormalReminder/reminder") > lists);
        until(() -> find(main, "卧式大型模具") == null);
        assertNotNull(find(main, "立式压铸机"));
    }

    @Test
    public void viewWorkOrder() {
        MainActivity main = openDetail("卧式大型模具", "连续三班合格率偏低");
        // The creation time shown on the detail must come back unchanged as the date parameter of
        // the work-order request.
        String created = ((TextView) screen(main).findViewById(R.id.tv_createTime)).getText().toString();
        click(main, "查看工单");
        untilText(main, "壳体");
        Server.Received r = lastRequest("/machine/soDetail");
        assertEquals("SO1001", r.params.getString("shopOrder"));
        assertEquals(created, r.params.getString("date"));
        assertEquals("GF415", r.params.getString("resourceCode"));
        assertNotNull(find(main, "97.2%"));
        // Each pair is a tab label and a text its content must show once loaded; the tall screen
        // from @Config gives the tab list room for all six.
        String[][] tabs = {{"BOM信息", "铝锭"}, {"产品报废信息", "壳体气孔"}, {"组件报废信息", "嵌件变形"},
                {"人员信息", "A002"}, {"首检", "壁厚"}, {"巡检", "无缺陷"}};
        for (String[] tab : tabs) {
            click(main, tab[0]);
            untilText(main, tab[1]);
        }
    }

    @Test
    public void previewProcessImage() {
        MainActivity main = openExceptions();
        click(main, "已关闭");
        untilText(main, "装配线一");
        click(main, "装配线一");
        untilText(main, "展开");
        click(main, "展开");
        untilText(main, "已更换料盒");
        // The closed exception's process record has an image; its first shown iv_content opens the
        // preview fragment.
        clickIn(shown(screen(main), R.id.iv_content));
        until(() -> main.getCurrentFragment() instanceof PicturePreviewFragment);
        untilText(main, "图片预览");
    }

    @Test
    public void screensRefuseMissingArguments() {
        MainActivity main = signIn();
        // Each row blanks one of the six work-order arguments in turn and gives the message
        // expected for it; the last two setData arguments stay empty in every case.
        String[][] cases = {
                {"", "d", "w", "r", "s", "m", "工单号不能为空"}, {"o", "", "w", "r", "s", "m", "日期不能为空"},
                {"o", "d", "", "r", "s", "m", "骨架车间不能为空"}, {"o", "d", "w", "", "s", "m", "区域编号不能为空"},
                {"o", "d", "w", "r", "", "m", "班次不能为空"}, {"o", "d", "w", "r", "s", "", "机器编号不能为空"}};
        for (String[] c : cases) {
            WorkOrderDetailsFragment order = new WorkOrderDetailsFragment();
            order.setData(c[0], c[1], c[2], c[3], c[4], c[5], "", "");
            // Each fragment starts without real data, and its check raises the alert that
            // dialogMessage reads as the latest alert dialog.
            main.startFragment(order);
            idle();
            assertEquals(c[6], dialogMessage());
        }
        // The detail, all-replies and handle screens, started without arguments, each report their
        // own missing id.
        main.startFragment(new ExceptionDetailsFragment());
        idle();
        assertEquals("未传入ID", dialogMessage());
        main.startFragment(new ReplyAllFragment());
        idle();
        assertEquals("评论id不能为空", dialogMessage());
        main.startFragment(new HandleExceptionFragment());
        idle();
        assertEquals("异常详情id不能为空", dialogMessage());
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity openExceptions() {
        // Signs in as the user with one app, so the main screen comes up directly, then opens the
        // reminders and waits for the first open row.
        MainActivity main = signIn();
        click(main, "异常提醒");
        untilText(main, "卧式大型模具");
        return main;
    }

    private MainActivity openDetail(String row, String shown) {
        MainActivity main = openExceptions();
        click(main, row);
        // The awaited text proves that the detail, not only the list, has loaded.
        untilText(main, shown);
        return main;
    }

    /**
     * Like waitUntil, but lets the main looper's clock run on, since the screens load after short
     * delays (postDelayed) and timers tick on it.
     */
    private void until(Callable<Boolean> condition) {
        // The limit is wall-clock time, because the looper clock moves only when this loop
        // advances it.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // The failure lists every shown text in all windows, so it shows where the
                    // flow stopped.
                    throw new AssertionError("timed out; screen: " + windowTexts());
                }
                idleFor(100);
                // The short real sleep lets work on other threads, such as network replies, make
                // progress before the next round.
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A last idle runs whatever the final round posted.
        idle();
    }

    private void untilText(Activity activity, String text) {
        until(() -> find(activity, text) != null);
    }

    private void untilRequest(String path) {
        until(() -> lastRequest(path) != null);
    }

    private static List<String> windowTexts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) {
            out.addAll(texts(root));
        }
        return out;
    }

    /**
     * Tells the activity's window that it is on screen, as the window manager does on a device
     * (Robolectric leaves it hidden, so Chronometers would not tick).
     */
    private void showWindow(Activity activity) {
        try {
            Object root = activity.getWindow().getDecorView().getParent();
            // The decor view's parent is the window's root object, and its dispatchAppVisibility
            // method is reached by reflection.
            root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idleFor(100);
    }

    /** The current screen's view. */
    private static View screen(MainActivity main) {
        return main.getCurrentFragment().getView();
    }

    /** Whether a shows above b, or b not at all. */
    private static boolean above(MainActivity main, String a, String b) {
        // Positions come from the joined text list, so the first occurrence decides; a at index 5
        // and b at index 40 gives true.
        String t = texts(main).toString();
        return t.contains(a) && (!t.contains(b) || t.indexOf(a) < t.indexOf(b));
    }

    private static String param(String name) {
        // Always reads the latest list request, so a check passes only once a request with the new
        // filter has gone out; an absent parameter gives null, which the clearing check relies on.
        return lastRequest("/abnormalReminder/reminder").params.getString(name);
    }

    /** Rows in the shown exception list. */
    private static int rows(MainActivity main) {
        // If no refresh layout or list is shown this throws, and until then fails at once.
        return first(shownRefreshLayout(main), RecyclerView.class).getAdapter().getItemCount();
    }

    /** Filter clicks within 500 ms of each other are ignored by the screen. */
    private static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static View inWindows(int id) {
        for (View root : windows()) {
            // Only shown windows are searched, and a match counts only if it is itself shown, so
            // hidden copies in lower windows are skipped.
            View found = root.isShown() ? root.findViewById(id) : null;
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Unlike AppTest.views, a match must be shown; hidden subtrees are still walked, but their
        // views fail isShown.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a row of a popup list. */
    private void tapListItem(String text) {
        // The popup list fills in after its data arrive, so the wait comes first; the climb then
        // stops at the row that is a direct child of the ListView, which is clicked at its adapter
        // position.
        until(() -> inWindows(text) != null);
        View row = inWindows(text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    private static SmartRefreshLayout shownRefreshLayout(MainActivity main) {
        // The first on-screen layout found in windows, topmost first, wins.
        for (View root : windows()) {
            SmartRefreshLayout found = shownLayout(root);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The refresh layout that is on screen (the pager keeps its other page beside it). */
    private static SmartRefreshLayout shownLayout(View view) {
        if (view instanceof SmartRefreshLayout && view.isShown()) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // The pager keeps the other page beside this one, so a layout counts only if its left
            // edge lies within the screen width; on a 1080 px screen a page starting at 1080 is
            // skipped.
            if (at[0] >= 0 && at[0] < view.getResources().getDisplayMetrics().widthPixels) {
                return (SmartRefreshLayout) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SmartRefreshLayout found = shownLayout(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drag over the view: down, two moves by dy in total, up. */
    private void drag(View view, float dy) {
        // The events share down time t and step 10 ms apart; with dy 600 the finger moves 150 px,
        // then 600 px from the centre. A positive dy pulls down to refresh, a negative one pushes
        // up to load more.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private static void dismissDialogs() {
        // Only the latest dialog is closed, and the idle afterwards runs its dismissal callbacks.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A large photo in the app's files, as the picker would hand it over. */
    private static File photo() throws Exception {
        // Random opaque colours from a fixed seed compress poorly, so the 1600 by 1200 JPEG at
        // quality 100 is large and comes out the same on each run, as the upload-size check needs.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        int[] row = new int[1600];
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                row[x] = 0xFF000000 | random.nextInt(0xFFFFFF);
            }
            bitmap.setPixels(row, 0, 1600, 0, y, 1600, 1);
        }
        // The fixed name means each call overwrites the previous photo.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
