/*
 * Robolectric tests of the plan insertion flow: picking a factory, material and MRP controller,
 * configuring an order, creating and modifying orders, and querying and syncing orders to MES.
 * openTile, openAllocation and openQuery chain the same taps so that each test starts at its own
 * screen. pick taps a form row and then the matching item in the picker dialog it opens. Requests
 * are checked by their exact params or JSON bodies, and each refusal is checked through the dialog
 * message shown right after the tap that caused it.
 */
package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.drarilin.factory.activity.MainActivity;
import com.drarilin.factory.adapter.PlanOrderAdapter;
import com.drarilin.factory.fragment.OrderAllocationFragment;
import com.drarilin.factory.model.AllMaterialModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import my.function_library.HelperClass.HelperManager;

/** Issue 15: plan insertion, order configuration and creation, MES order query and sync. */
public class PlanTest extends AppTest {

    @Test
    public void pickFactoryAndMaterial() {
        MainActivity main = openTile("计划插单");
        pick(main, "工厂", "0510-示例工厂");
        pick(main, "物料", "10001-壳体");
        pick(main, "MRP", "050101-销售一部");
        // The MRP list is requested with the factory picked first, which is why the factory row
        // must come before it.
        assertEquals("0510", lastRequest("/planEntry/getMrpDominater").params.get("factoryCode"));
        assertTrue(texts(main).containsAll(Arrays.asList("0510", "示例工厂", "10001", "壳体", "050101-销售一部")));
        click(main, "查询");
        waitForText(main, "选择物料");
        waitForText(main, "壳体");
        // The material code goes out left-padded with zeros to 15 characters: "10001" becomes
        // "000000000010001".
        assertEquals("000000000010001", lastRequest("/planEntry/getAllMaterial").params.get("materielCode"));
        click(main, "壳体");
        waitForText(main, "订单配置");
    }

    @Test
    public void planChecks() {
        MainActivity main = openTile("计划插单");
        click(main, "查询");
        // The checks follow the form from top to bottom. Each dialogMessage reads the dialog
        // opened by the click just before it.
        assertEquals("请选择工厂", dialogMessage());
        click(main, "物料");
        assertEquals("请先选择工厂", dialogMessage());
        pick(main, "工厂", "0510-示例工厂");
        click(main, "查询");
        assertEquals("请选择物料", dialogMessage());
        pick(main, "物料", "10003-垫片");
        click(main, "查询");
        waitForText(main, "垫片(外协)");
        clickIn(main.getWindow().getDecorView(), "垫片");
        // The 10003 row has no production scheduler, so choosing it is refused instead of opening
        // the configuration.
        assertEquals("该物料没有生产调度员\n无法创建订单", dialogMessage());
    }

    @Test
    public void configureOrder() {
        MainActivity main = openAllocation("壳体");
        // Before any pick, the configuration shows the values carried by the chosen material row.
        assertTrue(texts(main).containsAll(Arrays.asList("0510", "10001", "050101", "WC1", "压铸", "9163", "调度员A")));
        pick(main, "工作中心", "WC2-装配");
        assertTrue(texts(main).containsAll(Arrays.asList("WC2", "装配")));
        pick(main, "模具", "壳体模");
        assertTrue(texts(main).containsAll(Arrays.asList("M01(1)", "壳体模")));
        pick(main, "调度员", "9164-调度员B");
        assertTrue(texts(main).containsAll(Arrays.asList("9164", "调度员B")));
        click(main, "下一步");
        waitForText(main, "创建订单");
        waitForRequest("/planEntry/getOrder");
        String body = lastRequest("/planEntry/getOrder").body;
        // The mould shown as "M01(1)" is sent as machineCode "00M01" in the getOrder body.
        assertTrue(body, body.contains("\"workCenterCode\":\"WC2\"") && body.contains("\"machineCode\":\"00M01\""));
        assertTrue(body, body.contains("\"managerCode\":\"9164\""));
    }

    @Test
    public void configureChecks() {
        // The 10003 row has no work centre, so the first check fails there.
        MainActivity main = openAllocation("垫片(外协)");
        click(main, "下一步");
        assertEquals("请选择工作中心", dialogMessage());
        // A model with factory and work centre but no manager gets past the work-centre check and
        // hits the scheduler check.
        AllMaterialModel noManager = new AllMaterialModel();
        noManager.factoryCode = "0510";
        noManager.workCenterCode = "WC1";
        OrderAllocationFragment allocation = new OrderAllocationFragment();
        allocation.setData(noManager);
        main.startFragment(allocation);
        idle();
        click(main, "下一步");
        assertEquals("生产调度员不能为空", dialogMessage());
    }

    @Test
    public void createModifyAndSyncOrders() {
        MainActivity main = openAllocation("壳体");
        click(main, "下一步");
        waitForText(main, "订单号20240108000001");
        assertTrue(texts(main).containsAll(Arrays.asList("A班", "B班", "C班", "R01#机台", "100", "订单号20240108000002")));
        main.findViewById(R.id.iv_change).performClick();
        // The modify dialog is the latest dialog after the change icon is tapped. It is kept in a
        // variable because later pickers become the latest dialog instead.
        Dialog modify = ShadowDialog.getLatestDialog();
        assertNotNull(findExact(modify.getWindow().getDecorView(), "订单号20240108000001"));
        ((EditText) modify.findViewById(R.id.tv_number)).setText("120");
        // The resource picker opens on top of the modify dialog, and clickInDialog chooses from
        // that picker.
        clickIn(modify, "资源");
        clickInDialog("R02-400T压铸机");
        clickIn(modify, "修改");
        assertTrue(texts(main).containsAll(Arrays.asList("R02#机台", "120")));
        // These fields belong to the empty new-order row on the list, not to the modify dialog.
        pick(main, "资源", "R01-800T压铸机");
        EditText number = main.findViewById(R.id.et_number);
        number.requestFocus();
        number.setText("50");
        click(main, "提交");
        waitUntil(() -> "是否同步MES订单".equals(dialogMessage()));
        String deal = lastRequest("/planEntry/dealOrder").body;
        // The body must hold the modified order (type true, count 120, resource R02) and the new
        // one (empty orderCode, type false, count 50, resource R01), both with priority "11".
        assertTrue(deal, deal.contains("{\"orderCode\":\"20240108000001\",\"orderCount\":120,\"priority\":\"11\",\"resource\":\"R02\",\"type\":true}")
                && deal.contains("{\"orderCode\":\"\",\"orderCount\":50,\"priority\":\"11\",\"resource\":\"R01\",\"type\":false}"));
        // The created order's number starts with today's date without dashes. substring(3) drops
        // the three-character "订单号" label to leave the bare number.
        String today = HelperManager.getFormatHelper().dateToString(new Date()).replace("-", "");
        waitForText(main, "订单号" + today);
        String created = find(main, "订单号" + today).getText().toString().substring(3);
        // Confirming the sync question must send the newly created number to /planEntry/synMes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "同步成功".equals(dialogMessage()));
        assertTrue(lastRequest("/planEntry/synMes").body.contains(created));

        // The count is taken before switching type, so the waits below only accept reloads caused
        // by the later taps.
        int orders = count("/planEntry/getOrder");
        click(main, "JX03");
        // The JX03 reload must return no orders, so the wait also requires that no row label
        // remains.
        waitUntil(() -> count("/planEntry/getOrder") > orders && find(main, "订单号") == null);
        assertTrue(lastRequest("/planEntry/getOrder").body.contains("\"orderType\":\"JX03\""));
        // the sync question followed the submit once: JX01's orders load again without it
        click(main, "JX01");
        waitForText(main, "订单号" + created);
        // The latest dialog is still the earlier success message, which shows that no second sync
        // question was opened.
        assertEquals("同步成功", dialogMessage());
        Calendar day = Calendar.getInstance();
        // Day 15 is picked, or day 16 when today is the 15th, so the tap always changes the date.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15);
        findExact(main.findViewById(R.id.calendarView), "" + day.get(Calendar.DAY_OF_MONTH)).performClick();
        // The JX03 and JX01 taps already added two reloads, so a third one comes from the calendar
        // tap.
        waitUntil(() -> count("/planEntry/getOrder") > orders + 2);
        assertTrue(lastRequest("/planEntry/getOrder").body.contains("\"createTime\":\"" + HelperManager.getFormatHelper().dateToString(day.getTime()) + "\""));
        main.getCurrentFragment().getView().findViewById(1).performClick(); // the close icon
        idle();
        assertEquals("MainFragment", main.getCurrentFragment().getClass().getSimpleName());
    }

    @Test
    public void createOrderChecks() {
        MainActivity main = openAllocation("壳体");
        click(main, "下一步");
        waitForText(main, "订单号20240108000001");
        main.findViewById(R.id.iv_change).performClick();
        Dialog modify = ShadowDialog.getLatestDialog();
        ((EditText) modify.findViewById(R.id.tv_number)).setText("");
        clickIn(modify, "修改");
        assertNotNull(findExact(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "计划生产数量不能为空"));
        modify.dismiss();
        // Going back to the configuration lets WC3 be picked. Its resource list is empty, so the
        // resource tap reports that no machine was found.
        main.onBackPressed();
        idle();
        pick(main, "工作中心", "WC3-检验");
        click(main, "下一步");
        waitForText(main, "A班");
        click(main, "资源");
        waitUntil(() -> "未找到机台".equals(dialogMessage()));
    }

    @Test
    public void countTypedAfterReloadsIsReportedOnce() {
        MainActivity main = openAllocation("壳体");
        click(main, "下一步");
        waitForText(main, "订单号20240108000001");
        PlanOrderAdapter adapter = (PlanOrderAdapter) ((RecyclerView) main.findViewById(R.id.rv_content)).getAdapter();
        int[] reports = {0};
        // The adapter's watcher is swapped for a counter, so only reports made after this line are
        // counted.
        adapter.setPlanOrderTextWatcher((position, number) -> reports[0]++);
        // Three rebinds happen before typing. A single setText must still report once, so
        // rebinding must not leave extra watchers attached.
        for (int i = 0; i < 3; i++) {
            adapter.notifyDataSetChanged();
            idle();
        }
        EditText number = main.findViewById(R.id.et_number);
        number.requestFocus();
        number.setText("50");
        assertEquals(1, reports[0]);
    }

    @Test
    public void queryAndSyncMesOrders() {
        MainActivity main = openQuery();
        pick(main, "物料", "10001-壳体");
        pick(main, "优先级", "高");
        clickIn(main.getWindow().getDecorView(), "查询");
        waitForText(main, "同步订单到MES");
        String today = HelperManager.getFormatHelper().dateToString(new Date());
        // The body is compared as an exact string, so every key, its order and its value must
        // match. Priority "高" is sent as "1".
        assertEquals("{\"dominaterCode\":\"050101\",\"factoryCode\":\"0510\",\"managerCode\":\"9163\",\"materielCode\":\"000000000010001\",\"orderPriority\":\"1\",\"startDate\":\"" + today + "\"}",
                lastRequest("/planEntry/queryMesOrder").body);
        assertTrue(texts(main).containsAll(Arrays.asList("订单20240108000001", "订单20240108000003", "基本开始日期" + today + " 08:00:00", "壳体", "10001", "100", "R01")));
        click(main, "全选");
        // Selecting all and then tapping the 03 order deselects it, so only the 01 order goes into
        // orderCodes.
        click(main, "订单20240108000003");
        click(main, "提交");
        waitUntil(() -> "同步成功".equals(dialogMessage()));
        assertEquals("{\"factoryCode\":\"0510\",\"orderCodes\":[\"20240108000001\"]}", lastRequest("/planEntry/synMes").body);
        waitForText(main, "查询订单");
        // After the sync the query screen is back and the success dialog is still showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void queryChecks() {
        MainActivity main = openTile("同步MES");
        waitForText(main, "查询订单");
        clickIn(main.getWindow().getDecorView(), "查询");
        assertEquals("请选择生产工厂", dialogMessage());
        pick(main, "工厂", "0510-示例工厂");
        clickIn(main.getWindow().getDecorView(), "查询");
        assertEquals("请选择基本开始时间", dialogMessage());
        // Confirming the date picker keeps its preset day, which openQuery also relies on.
        pick(main, "日期", "确认");
        pick(main, "调度员", "9163-调度员A");
        pick(main, "MRP", "050101-销售一部");
        pick(main, "优先级", "低");
        clickIn(main.getWindow().getDecorView(), "查询");
        // With low priority the query finds nothing to sync. Medium priority returns orders, which
        // makes the empty-selection check below possible.
        waitUntil(() -> "没有可同步的订单".equals(dialogMessage()));
        pick(main, "优先级", "中");
        clickIn(main.getWindow().getDecorView(), "查询");
        waitForText(main, "同步订单到MES");
        click(main, "提交");
        assertEquals("请选择要同步的订单", dialogMessage());
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity openTile(String tile) {
        MainActivity main = signIn();
        click(main, "工作台");
        waitForText(main, tile);
        click(main, tile);
        return main;
    }

    /** Plan insertion → factory 0510 → material 10001 or 10003 → 查询 → the given material row. */
    private MainActivity openAllocation(String material) {
        MainActivity main = openTile("计划插单");
        pick(main, "工厂", "0510-示例工厂");
        // Any name starting with the 10001 material's name picks 10001, and any other name picks
        // 10003. The full name is then used to find and tap the row.
        pick(main, "物料", material.startsWith("壳体") ? "10001-壳体" : "10003-垫片");
        clickIn(main.getWindow().getDecorView(), "查询");
        waitForText(main, material);
        click(main, material);
        waitForText(main, "订单配置");
        return main;
    }

    /** MES sync → factory 0510, today, scheduler 9163, MRP controller 050101. */
    private MainActivity openQuery() {
        MainActivity main = openTile("同步MES");
        waitForText(main, "查询订单");
        pick(main, "工厂", "0510-示例工厂");
        pick(main, "日期", "确认");
        pick(main, "调度员", "9163-调度员A");
        pick(main, "MRP", "050101-销售一部");
        return main;
    }

    /** Taps the row, waits for its picker dialog and taps the item showing the text. */
    private void pick(MainActivity activity, String row, String item) {
        // The row tap opens a picker dialog, and clickInDialog taps the item whose text matches.
        click(activity, row);
        clickInDialog(item);
    }

    private void clickIn(Dialog dialog, String text) {
        // Searches only the given dialog's views, so text on the screen behind it cannot be
        // clicked by mistake.
        clickIn(dialog.getWindow().getDecorView(), text);
    }
}
