/*
 * Robolectric tests that drive the factory monitoring board through MainActivity and check both
 * the visible texts and the parameters of the last request that the backend.Server fixture
 * received for each path. Most tests start from openBoard, which adds the factory tab tap to
 * signIn and waits for the first machine name. Later taps on a region, day, shift, workshop or
 * calendar day must each trigger a matching reload. serveWith changes the fixture data before
 * sign-in so that missing or empty fields can be tested. clickInWindows and clickCalendarDay reach
 * views that live in popups and dialogs rather than in the activity's own view tree.
 */
package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.drarilin.factory.activity.MainActivity;
import com.drarilin.factory.fragment.BulletinBoardFragment;
import com.drarilin.factory.fragment.MachineDetailsFragment;
import com.drarilin.factory.fragment.WorkOrderDetailsFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.Server;

/** Issue 12: machine monitoring board and machine details. */
public class MachineTest extends AppTest {

    /**
     * Returns only once the machine from the default region is drawn, so callers can read
     * texts(main) without waiting again.
     */
    private MainActivity openBoard() {
        MainActivity main = signIn();
        click(main, "工厂");
        see(main, "卧式大型模具");
        return main;
    }

    @Test
    public void boardShowsWorkshopShiftsRegionsAndMachines() {
        MainActivity main = openBoard();
        List<String> t = texts(main);
        // The day strip shows two days on each side of today, so day(-2) and day(2) cover both
        // ends. containsAll ignores order; only the subList check below fixes positions.
        assertTrue(t.toString(), t.containsAll(Arrays.asList("一车间监控看板", day(-2, "MM/dd"), day(2, "MM/dd"), "早班",
                "压铸区", "机加区", "卧式大型模具", "USNSP", "62.5%", "紧急", "立式压铸机", "异常呼叫", "线边仓异常")));
        // region R1 warnings: red 1, yellow 2, gray 0
        assertEquals(Arrays.asList("压铸区", "1", "2", "0"), t.subList(t.indexOf("压铸区"), t.indexOf("压铸区") + 4));
        // No region was tapped yet, so the machine list loaded by default must be the one for R1.
        assertEquals("R1", lastRequest("/machine/list").params.getString("regionCode"));

        // Tapping another region reloads its machines. see waits for the new machine before the
        // texts are read.
        click(main, "机加区");
        see(main, "加工中心");
        assertTrue(texts(main).containsAll(Arrays.asList("新产品", "35%")));

        // a tapped day offers its shifts; yesterday's 晚班 has its own states and warnings
        click(main, day(-1, "MM/dd"));
        // The shift list opens in a popup window, not inside main's views, so it is looked up with
        // inWindows and polled until it attaches.
        waitUntil(() -> inWindows("晚班", true) != null);
        clickInWindows("晚班");
        // The wait is on the request rather than on the text, so the board is not read before the
        // reload for shift "3" has gone out.
        waitUntil(() -> "3".equals(lastRequest("/machine/regions").params.getString("shift")));
        assertTrue(texts(main).contains("晚班"));
        assertEquals(day(-1, "yyyy-MM-dd"), lastRequest("/machine/regions").params.getString("date"));
        see(main, "95%");
        t = texts(main);
        assertEquals(Arrays.asList("压铸区", "1", "1", "0"), t.subList(t.indexOf("压铸区"), t.indexOf("压铸区") + 4));
        // The morning shift's percentage must be gone, which shows the rows were replaced rather
        // than appended to.
        assertTrue(!t.contains("62.5%"));

        // the workshop popup at the top right
        main.findViewById(R.id.tv_workshop).performClick();
        // idle lets the workshop popup attach before clickInWindows searches the windows.
        idle();
        clickInWindows("二车间");
        see(main, "装配线一");
        assertTrue(texts(main).containsAll(Arrays.asList("二车间监控看板", "装配区", "无工单分配")));

        // the calendar re-centres the five days on the picked one
        main.findViewById(R.id.tv_calendar).performClick();
        idle();
        // picked always lies at least five days from today: a date of 1 to 15 picks 20 (strip 18
        // to 22), and a later date picks 10 (strip 8 to 12). Both ends therefore stay inside the
        // month and away from today.
        int picked = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) <= 15 ? 20 : 10;
        clickCalendarDay(picked);
        waitUntil(() -> {
            idleFor(50);
            // Appending picked without padding is correct only because picked is always 10 or 20,
            // both two digits.
            return lastRequest("/machine/regions").params.getString("date").equals(day(0, "yyyy-MM-") + picked);
        });
        t = texts(main);
        // picked - 2 needs %02d because picked 10 gives 8, which shows as "08". picked + 2 is 12
        // or 22 and needs no padding.
        assertTrue(t.toString(), t.containsAll(Arrays.asList(day(0, "MM/") + String.format("%02d", picked - 2),
                day(0, "MM/") + (picked + 2))));
        // Today's date must be missing, which proves the strip moved rather than only highlighting
        // a day.
        assertTrue(!t.contains(day(0, "MM/dd")));

        // the board loaded again from its workshops keeps one workshop button
        BulletinBoardFragment board = (BulletinBoardFragment) main.getCurrentFragment().getChildFragmentManager().findFragmentByTag("factory");
        // The count is taken before resetInit so the wait below can tell the new regions request
        // from the earlier ones.
        int regions = count("/machine/regions");
        board.resetInit();
        waitUntil(() -> {
            idleFor(50);
            return count("/machine/regions") > regions;
        });
        // Every TextView under the decor view is counted, so a reload that added a second workshop
        // button would fail here.
        assertEquals(1, views(main.getWindow().getDecorView(), TextView.class).stream().filter(v -> v.getId() == R.id.tv_workshop).count());
    }

    @Test
    public void emptyWorkshopListIsReported() throws Exception {
        // Runs before signIn so that the very first workshop response already has an empty list.
        serveWith(data -> data.put("workShops", new JSONArray()));
        MainActivity main = signIn();
        click(main, "工厂");
        // The dialog only follows the asynchronous response, so the check is polled, idling 50 ms
        // on each try.
        waitUntil(() -> {
            idleFor(50);
            return "未找到车间信息!".equals(dialogMessage());
        });
    }

    @Test
    public void machineWithoutStateAndOrderWithoutStatusShow() throws Exception {
        serveWith(data -> {
            // Removes the state of the second machine and the soStatus of SO1001's first header.
            // The test only needs the board and the order screen to still render.
            data.getJSONArray("machineStates").getJSONObject(1).remove("state");
            data.getJSONObject("workOrders").getJSONObject("SO1001").getJSONArray("headers").getJSONObject(0).remove("soStatus");
        });
        MainActivity main = openBoard();
        assertTrue(texts(main).contains("立式压铸机"));
        WorkOrderDetailsFragment order = new WorkOrderDetailsFragment();
        // The order screen is filled through setData and started directly, so the board's state
        // plays no part in what it shows.
        order.setData("SO1001", day(0, "yyyy-MM-dd"), "001", "R1", "1", "GF415", "", "");
        main.startFragment(order);
        see(main, "生产日期：" + day(0, "yyyy-MM-dd"));
        assertTrue(texts(main).containsAll(Arrays.asList("P-01", "64%")));
    }

    /** A phone-sized screen, so the work order's list gets room below its header. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void machineDetailsTabsOpenTheWorkOrder() {
        MainActivity main = openBoard();
        click(main, "卧式大型模具");
        see(main, "工单号SO1001");
        assertTrue(texts(main).containsAll(Arrays.asList("GF415详细信息", "壳体", "P-01", "500", "320", "64%", "98.5%", "下达")));
        // The detail request must carry the tapped machine's id, type "10" and the region it was
        // shown in.
        Server.Received detail = lastRequest("/machine/detail");
        assertEquals("GF415", detail.params.getString("id"));
        assertEquals("10", detail.params.getString("type"));
        assertEquals("R1", detail.params.getString("regionCode"));

        // Each tab replaces the details content, and see waits for the tab's first row before the
        // remaining texts are checked.
        click(main, "异常信息");
        see(main, "异常编号ex1");
        assertTrue(texts(main).containsAll(Arrays.asList("关联工单SO1001", "合格率", "连续三班合格率偏低")));
        click(main, "线边信息");
        see(main, "铝锭");
        assertTrue(texts(main).containsAll(Arrays.asList("M-100", "120", "脱模剂")));

        click(main, "工单信息");
        see(main, "工单号SO1001");
        click(main, "工单号SO1001");
        see(main, "工单详情");
        // The wait guarantees lastRequest returns the soDetail request rather than null.
        waitForRequest("/machine/soDetail");
        Server.Received so = lastRequest("/machine/soDetail");
        assertEquals("SO1001", so.params.getString("shopOrder"));
        assertEquals("GF415", so.params.getString("resourceCode"));
        assertEquals("1", so.params.getString("shift"));
        see(main, "生产日期：" + day(0, "yyyy-MM-dd"));
        see(main, "铝锭");
        assertTrue(texts(main).containsAll(Arrays.asList("工单号SO1001", "M-100", "壳体")));
    }

    @Test
    public void machineDetailsRefuseEmptyArguments() {
        MainActivity main = signIn();
        // The messages follow the order in which the fragment checks its arguments. Pass i sets
        // only the first i arguments, so pass 3 has id, region and date but no cp_status, and
        // expects "cp_status不能为空".
        String[] messages = {"机器id不能为空", "区域编号不能为空", "日期不能为空", "cp_status不能为空", "jj_status不能为空", "骨架车间不能为空"};
        for (int i = 0; i < messages.length; i++) {
            MachineDetailsFragment details = new MachineDetailsFragment();
            if (i > 0) {
                details.setId("GF415");
            }
            if (i > 1) {
                details.setRegionCode("R1");
            }
            if (i > 2) {
                details.setDate(day(0, "yyyy-MM-dd"));
            }
            if (i > 3) {
                details.setCp_status("2");
            }
            if (i > 4) {
                details.setJj_status("1");
            }
            // Each pass starts a new fragment, so setters from an earlier pass cannot carry over.
            main.startFragment(details);
            idle();
            assertEquals(messages[i], dialogMessage());
        }
        // Each pass is refused before its request, so the detail path was never hit.
        assertEquals(null, lastRequest("/machine/detail"));
    }

    private void clickCalendarDay(int day) {
        // The calendar is a dialog, so the day cell is searched in the latest dialog's decor view
        // by its day number.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = findDay(d.getWindow().getDecorView(), "" + day);
        v.performClick();
        idle();
    }

    /** Taps a row of an open popup: a list row through its list, any other view as a click. */
    private void clickInWindows(String text) {
        View view = inWindows(text, true);
        // Climbs from the text to the nearest clickable ancestor, but stops at a list row. A row
        // inside an AdapterView reacts through performItemClick, not through its own click
        // listener.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The position comes from the list itself and is passed as both the position and the
            // id.
            int pos = list.getPositionForView(view);
            list.performItemClick(view, pos, pos);
        } else {
            view.performClick();
        }
        idle();
    }
}
