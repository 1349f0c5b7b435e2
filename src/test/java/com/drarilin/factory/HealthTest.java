/*
 * Robolectric tests drive the health registration, statistics and Excel export screens of
 * MainActivity against the test backend, then check the shown texts or the path, params and body
 * of the requests it received. Each test signs in, reaches a screen through the workbench via
 * openTile or by starting a fragment directly, taps visible text and asserts. serveWith changes
 * the served data: before sign-in it shapes the first load, and later it only affects the next
 * request. The export tests reopen the written .xls with jxl through assertSheet and row. after
 * and edits flatten the view tree into lists so they can be compared.
 */
package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.activity.MainActivity;
import com.drarilin.factory.fragment.PersonalRegistrationFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Server;
import jxl.Sheet;
import jxl.Workbook;

/** Issue 14: health registration, statistics and Excel export. A tall screen shows whole forms and lists. */
@Config(qualifiers = "w360dp-h1200dp")
public class HealthTest extends AppTest {

    // ------------------------------------------------------------ registration

    @Test
    public void dailyRegistration() {
        MainActivity main = signInHr();
        openTile(main, "健康登记");
        // today opens by itself, editable, with the hometown of the last registration
        see(main, "体温是否正常");
        // registerConfig is asked for with today's date in yyyy-MM-dd, the format day(0, ...)
        // builds.
        assertEquals(day(0, "yyyy-MM-dd"), lastRequest("/healthStatistics/registerConfig").params.getString("date"));
        assertTrue(texts(main).containsAll(Arrays.asList("张三", "生产部", "A001", "浙江", "杭州", "近期症状", "咳嗽", "一键录入昨日", "提交")));

        // a registered past day is read-only; an unregistered one says so
        click(main, day(-1, "MM/dd"));
        see(main, "在岗");
        // A missing 提交 button is what marks the registered past day as read-only.
        assertNull(find(main, "提交"));
        click(main, day(-2, "MM/dd"));
        see(main, "当日未登记");
        assertNull(find(main, "体温是否正常"));

        // Returning to today restores the editable form, and the yesterday copy button needs it.
        click(main, day(0, "MM/dd"));
        see(main, "提交");
        // One tap copies yesterday's answers, fetched through dataYesterday, into today's form; 在岗
        // appearing is the copied value.
        click(main, "一键录入昨日");
        see(main, "在岗");
        assertNotNull(lastRequest("/healthStatistics/dataYesterday"));

        click(main, "编辑籍贯");
        // The hometown editor is a dialog, so its fields are collected from the dialog's decor
        // view; the second EditText holds the value shown in place of 杭州.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        edits(dialog, new ArrayList<EditText>()).get(1).setText("宁波");
        findExact(dialog, "保存", false).performClick();
        see(main, "宁波");

        // 近期症状 is multi-choice: yesterday's 无 comes ticked among all options; a tap toggles one option
        click(main, "发热");
        // 发热 is ticked and then the pre-ticked 无 is unticked, so only 发热 should remain among the
        // symptoms.
        click(main, "无");
        shown(main.getWindow().getDecorView(), R.id.cb_date).performClick();
        click(main, "提交");
        waitForRequest("/healthStatistics/commit");
        JSONObject body = JSON.parseObject(lastRequest("/healthStatistics/commit").body);
        assertEquals(day(0, "yyyy-MM-dd"), body.getString("registerDate"));
        // The edited hometown value travels as configValue of the second entry in
        // hometown.configs.
        assertEquals("宁波", body.getJSONObject("hometown").getJSONArray("configs").getJSONObject(1).getString("configValue"));
        List<String> answers = new ArrayList<>();
        // Collects the first configValue of each category in order: four categories are expected,
        // and the fourth carries exactly one config.
        for (Object category : body.getJSONArray("categories")) {
            answers.add(((JSONObject) category).getJSONArray("configs").getJSONObject(0).getString("configValue"));
        }
        assertEquals(Arrays.asList("t1", "在岗", "无", "s3"), answers);
        assertEquals(1, body.getJSONArray("categories").getJSONObject(3).getJSONArray("configs").size());
        // successThenBack waits until the screen is back on MainFragment, so the 健康登记 tile can be
        // tapped again directly.
        successThenBack(main);

        // today is registered now: 编辑 → 提交 modifies it
        click(main, "健康登记");
        see(main, "宁波");
        // Today is registered now, so the form opens read-only; 编辑 unlocks it, and the save goes
        // to modify instead of commit.
        click(main, "编辑");
        click(main, "提交");
        waitForRequest("/healthStatistics/modify");
        successThenBack(main);

        // the registration (发热) counts in that day's statistics and shows in the department's 异常 list
        openTile(main, "健康统计");
        see(main, "示例集团数据");
        // The 生产部 row is its name followed by four counts, and it now reflects the abnormal
        // registration made above.
        assertEquals(Arrays.asList("生产部", "3", "3", "2", "2"), after(main, "生产部"));
        click(main, "生产部");
        see(main, "生产部数据");
        click(main, "异常");
        assertTrue(texts(main).contains("张三"));
    }

    @Test
    public void registrationChecks() {
        // The plain signIn user is the one with no earlier registration, which is why the hometown
        // dialog opens by itself.
        MainActivity main = signIn();
        openTile(main, "健康登记");
        see(main, "体温是否正常");
        // 李四 never registered: the hometown dialog opens at once; closed empty, submit refuses
        Dialog address = ShadowDialog.getLatestDialog();
        assertNotNull(findExact(address.getWindow().getDecorView(), "籍贯", false));
        address.dismiss();
        click(main, "提交");
        // With the hometown empty, submit stops at that check before any question is validated.
        assertEquals("请完善籍贯", dialogMessage());

        click(main, "编辑籍贯");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<EditText> fields = edits(dialog, new ArrayList<EditText>());
        fields.get(0).setText("江苏");
        fields.get(1).setText("南京");
        findExact(dialog, "保存", false).performClick();
        see(main, "南京");
        click(main, "提交");
        // Once the hometown is set, submit stops at the first unanswered question instead.
        assertEquals("请填写体温是否正常", dialogMessage());

        // the calendar refuses days after today
        main.findViewById(R.id.tv_calendar).performClick();
        idle();
        Dialog calendar = ShadowDialog.getLatestDialog();
        // findDay picks tomorrow's day number inside the calendar dialog.
        findDay(calendar.getWindow().getDecorView(), day(1, "d")).performClick();
        idle();
        // The refusal is a new dialog on top that names today's date, while the calendar itself
        // stays open and nothing is committed.
        assertNotNull(findExact(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不能超过" + day(0, "yyyy-MM-dd"), false));
        assertTrue(calendar.isShowing());
        assertNull(lastRequest("/healthStatistics/commit"));
    }

    @Test
    public void textRowWithoutConfigsShowsNoText() throws Exception {
        // Empties the configs of the second category in healthConfig before sign-in, so the form
        // is built from that data.
        serveWith(data -> data.getJSONObject("healthConfig").getJSONArray("categories").getJSONObject(1).put("configs", new JSONArray()));
        MainActivity main = signInHr();
        openTile(main, "健康登记");
        see(main, "体温是否正常");
        click(main, day(-1, "MM/dd"));
        // Yesterday's record still shows 在岗, so the value exists; today's row without configs must
        // show no text.
        see(main, "在岗");
        // today's 备注 comes without configs: its row is empty, as submit reads it
        click(main, day(0, "MM/dd"));
        see(main, "提交");
        assertNull(find(main, "在岗"));
    }

    // ------------------------------------------------------------ statistics

    private MainActivity openStatistics() {
        // Signs in as the plain user and waits for the group header, so callers start on the group
        // overview.
        MainActivity main = signIn();
        openTile(main, "健康统计");
        see(main, "示例集团数据");
        return main;
    }

    private MainActivity openDepartment() {
        // Drills from the overview into 生产部 and waits for its header.
        MainActivity main = openStatistics();
        click(main, "生产部");
        see(main, "生产部数据");
        return main;
    }

    @Test
    public void statisticsOverview() {
        MainActivity main = openStatistics();
        // today 王五 registered normal and 赵六 abnormal; yesterday 张三 and 赵六 normal
        assertEquals(Arrays.asList("示例集团数据", "4", "4", "2", "1"), after(main, "示例集团数据"));
        assertEquals(Arrays.asList("质量部", "1", "1", "1", "0"), after(main, "质量部"));
        assertEquals(day(0, "yyyy-MM-dd"), lastRequest("/healthStatistics/group").params.getString("date"));

        click(main, day(-1, "MM/dd"));
        // The date switch reloads asynchronously, so the test polls first for the new request date
        // and then for the redrawn counts.
        waitUntil(() -> day(-1, "yyyy-MM-dd").equals(lastRequest("/healthStatistics/group").params.getString("date")));
        waitUntil(() -> after(main, "示例集团数据").equals(Arrays.asList("示例集团数据", "4", "4", "2", "0")));
    }

    @Test
    public void departmentHealthList() {
        MainActivity main = openDepartment();
        Server.Received r = lastRequest("/healthStatistics/department");
        // The department request carries the date plus o1 and o2 as company and department ids.
        assertEquals(Arrays.asList(day(0, "yyyy-MM-dd"), "o1", "o2"),
                Arrays.asList(r.params.getString("date"), r.params.getString("companyId"), r.params.getString("departmentId")));
        // 生产部 with 压铸班 below it: 张三, 李四 and 赵六; today only 赵六 registered, abnormal
        assertEquals(Arrays.asList("生产部数据", "3", "3", "1", "1"), after(main, "生产部数据"));
        // Exactly five texts from the header to the end (header plus four counts) means no person
        // list is shown before a filter is tapped.
        assertEquals(5, texts(main).size() - texts(main).indexOf("生产部数据"));
        click(main, "异常");
        List<String> t = texts(main);
        // After the 异常 filter, the screen ends with 1 and 赵六.
        assertEquals(Arrays.asList("1", "赵六"), t.subList(t.size() - 2, t.size()));
        click(main, "未登记");
        t = texts(main);
        // The 未登记 filter lists 张三 and 李四 last.
        assertEquals(Arrays.asList("张三", "李四"), t.subList(t.size() - 2, t.size()));
    }

    @Test
    public void personalRegistrationHistory() {
        MainActivity main = openDepartment();
        click(main, "未登记");
        click(main, "张三");
        see(main, "张三的健康登记情况");
        see(main, day(-3, "yyyy-MM-dd"));
        Server.Received r = lastRequest("/healthStatistics/personalRecord");
        // The first page is requested with size 20 for u1, the id the list uses for 张三.
        assertEquals(Arrays.asList("1", "20", "u1"), Arrays.asList(r.params.getString("page"), r.params.getString("size"), r.params.getString("userId")));
        // 没有更多数据了 shows that one page held every record.
        assertTrue(texts(main).containsAll(Arrays.asList(day(-1, "yyyy-MM-dd"), "在岗", "杭州", "没有更多数据了")));
    }

    @Test
    public void personalHistoryRefresh() throws Exception {
        MainActivity main = signIn();
        // Opened directly with setData instead of through the lists; the first load uses the
        // unchanged data.
        PersonalRegistrationFragment history = new PersonalRegistrationFragment();
        history.setData("u1", "张三");
        main.startFragment(history);
        see(main, "在岗");
        SmartRefreshLayout refresh = main.findViewById(R.id.srl_layout);
        // the earlier registration comes back without its hometown and with another remark
        serveWith(data -> {
            JSONObject earlier = data.getJSONArray("healthRegistrations").getJSONObject(0);
            earlier.remove("hometown");
            earlier.getJSONArray("categories").getJSONObject(1).getJSONArray("configs").getJSONObject(0).put("configValue", "休假");
        });
        refresh.autoRefresh();
        see(main, "休假");
        // 杭州 appears once because the earlier record lost its hometown and only the other record
        // still shows it.
        assertEquals(1, Collections.frequency(texts(main), "杭州"));

        // a failed request ends the refresh
        Server.stop();
        refresh.autoRefresh();
        assertNotNull(find(refresh, "正在刷新..."));
        waitUntil(() -> find(refresh, "下拉可以刷新") != null);
    }

    @Test
    public void personalRegistrationChecks() {
        MainActivity main = signIn();
        PersonalRegistrationFragment noUser = new PersonalRegistrationFragment();
        main.startFragment(noUser);
        idle();
        // With no user id set, the fragment refuses at once.
        assertEquals("请传入参数UserID", dialogMessage());
        PersonalRegistrationFragment noName = new PersonalRegistrationFragment();
        noName.setData("u1", "");
        main.startFragment(noName);
        idle();
        assertEquals("请传入参数UserName", dialogMessage());
        assertNull(lastRequest("/healthStatistics/personalRecord"));
    }

    // ------------------------------------------------------------ export

    @Test
    public void exportToExcel() throws Exception {
        MainActivity main = openStatistics();
        click(main, "导出");
        waitForRequest("/healthStatistics/export");
        // A one-element array lets the polling lambda keep the intent it found.
        final Intent[] view = new Intent[1];
        waitUntil(() -> {
            // Idling between polls lets the download and file write run before the next started
            // activity is checked.
            idleFor(50);
            return (view[0] = shadowOf(main).getNextStartedActivity()) != null;
        });
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/vnd.ms-excel", view[0].getType());
        // The file is handed over as a content URI through the app's file provider.
        assertEquals("com.drarilin.fileProvider", view[0].getData().getAuthority());

        // The group export is titled 示例企业 plus today's date in yyyy年MM月dd日 and lists all four
        // people.
        assertSheet("示例企业" + day(0, "yyyy年MM月dd日") + "员工健康登记情况统计",
                "张三,生产部,未登记", "李四,压铸班,未登记", "王五,质量部,正常", "赵六,生产部,异常");
    }

    @Test
    public void exportWithoutViewerApp() throws Exception {
        // checkActivities(true) makes an intent that no activity resolves fail, so the app shows
        // the fallback dialog instead of opening a viewer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = openDepartment();
        click(main, "导出");
        waitForRequest("/healthStatistics/export");
        // Exporting from the department sends its id o2, and the sheet holds only its three
        // people.
        assertEquals("o2", lastRequest("/healthStatistics/export").params.getString("departmentId"));
        waitUntil(() -> "导出成功没有找到打开该文件的应用程序，文件存放在excel目录下".equals(dialogMessage()));
        assertSheet("生产部数据" + day(0, "yyyy年MM月dd日") + "员工健康登记情况统计", "张三,生产部,未登记", "李四,压铸班,未登记", "赵六,生产部,异常");
    }


    /** excel/<name>.xls: the name as title over the header width, the header row, then the rows ("cell,cell,cell"). */
    private static void assertSheet(String name, String... rows) throws Exception {
        // The file is looked up under the excel folder of external storage, named after the title.
        File file = new File(Environment.getExternalStorageDirectory(), "excel/" + name + ".xls");
        assertTrue(file.getPath(), file.exists());
        Workbook book = Workbook.getWorkbook(file);
        Sheet sheet = book.getSheet(0);
        assertEquals(name, sheet.getName());
        assertEquals(name, sheet.getCell(0, 0).getContents());
        // The title cell is merged up to column 2, matching the three header columns.
        assertEquals(2, sheet.getMergedCells()[0].getBottomRight().getColumn());
        assertEquals("姓名,部门,健康状况", String.join(",", row(sheet, 1)));
        for (int r = 0; r < rows.length; r++) {
            assertEquals(rows[r], String.join(",", row(sheet, r + 2)));
        }
        // Title row, header row and data rows add up to the sheet's row count, so no extra rows
        // are allowed.
        assertEquals(rows.length + 2, sheet.getRows());
        book.close();
    }

    private static List<String> row(Sheet sheet, int r) {
        List<String> out = new ArrayList<>();
        // Reads every column of row r, so the row must not be wider than the three header columns.
        for (int c = 0; c < sheet.getColumns(); c++) {
            out.add(sheet.getCell(c, r).getContents());
        }
        return out;
    }

    // ------------------------------------------------------------ helpers

    private void openTile(MainActivity main, String tile) {
        // Goes through the 工作台 tab and waits for the tile to be drawn before tapping it.
        click(main, "工作台");
        see(main, tile);
        click(main, tile);
    }

    /** "提交成功", then the screen closes by itself back to the workbench. */
    private void successThenBack(final MainActivity main) {
        // Two separate polls: the success message shows first, and the screen only later closes
        // back to MainFragment.
        waitUntil(() -> {
            idleFor(50);
            return "提交成功".equals(dialogMessage());
        });
        waitUntil(() -> {
            idleFor(100);
            return main.getCurrentFragment().getClass().getSimpleName().equals("MainFragment");
        });
    }

    /** The text and the four shown after it (a unit's name and its counts). */
    private static List<String> after(MainActivity main, String text) {
        List<String> t = texts(main);
        int i = t.indexOf(text);
        // Missing text gives an empty list, and the end is clamped: text at the last index gives a
        // one-item list instead of an exception.
        return i < 0 ? new ArrayList<>() : t.subList(i, Math.min(t.size(), i + 5));
    }


    /**
     * Walks the tree depth-first in child order, so list indexes follow the layout order; the
     * caller passes an empty list, which is filled and returned.
     */
    private static List<EditText> edits(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
