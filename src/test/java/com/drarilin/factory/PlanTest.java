package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.factory.activity.MainActivity;
import com.drarilin.factory.fragment.OrderAllocationFragment;
import com.drarilin.factory.model.AllMaterialModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Server;

/** Issue 15: plan insertion, order configuration and creation, MES order query and sync. */
public class PlanTest extends AppTest {

    @Test
    public void pickFactoryAndMaterial() {
        MainActivity main = openTile("计划插单");
        pick(main, "工厂", "0510-示例工厂");
        pick(main, "物料", "10001-壳体");
        pick(main, "MRP", "050101-销售一部");
        assertEquals("0510", lastRequest("/planEntry/getMrpDominater").params.get("factoryCode"));
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("0510", "示例工厂", "10001", "壳体", "050101-销售一部")));
        click(main, "查询");
        waitForText(main, "选择物料");
        waitForRequest("/planEntry/getAllMaterial");
        waitForText(main, "壳体");
        assertEquals("000000000010001", lastRequest("/planEntry/getAllMaterial").params.get("materielCode"));
        click(main, "壳体");
        waitForText(main, "订单配置");
    }

    @Test
    public void planChecks() {
        MainActivity main = openTile("计划插单");
        click(main, "查询");
        assertEquals("请选择工厂", dialogMessage());
        click(main, "物料");
        assertEquals("请先选择工厂", dialogMessage());
        pick(main, "工厂", "0510-示例工厂");
        click(main, "查询");
        assertEquals("请选择物料", dialogMessage());
        pick(main, "物料", "10003-垫片");
        click(main, "查询");
        waitForText(main, "垫片(外协)");
        click(main, "10003");
        assertEquals("该物料没有生产调度员\n无法创建订单", dialogMessage());
    }

    @Test
    public void configureOrder() {
        MainActivity main = openAllocation("壳体");
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("0510", "10001", "050101", "WC1", "压铸", "9163", "调度员A")));
        pick(main, "工作中心", "WC2-装配");
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("WC2", "装配")));
        pick(main, "模具", "壳体模");
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("M01(1)", "壳体模")));
        click(main, "下一步");
        waitForText(main, "创建订单");
        waitForRequest("/planEntry/getOrder");
        String body = lastRequest("/planEntry/getOrder").body;
        assertTrue(body, body.contains("\"workCenterCode\":\"WC2\"") && body.contains("\"machineCode\":\"00M01\""));
    }

    @Test
    public void configureChecks() {
        MainActivity main = openAllocation("垫片(外协)");
        click(main, "下一步");
        assertEquals("请选择工作中心", dialogMessage());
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
        pick(main, "物料", material.startsWith("壳体") ? "10001-壳体" : "10003-垫片");
        click(main, "查询");
        waitForText(main, material);
        click(main, material);
        waitForText(main, "订单配置");
        return main;
    }

    /** Taps the row, waits for its picker dialog and taps the item showing the text. */
    private void pick(MainActivity activity, String row, String item) {
        click(activity, row);
        clickInDialog(item);
    }

    private void clickInDialog(final String text) {
        final View[] found = new View[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                found[0] = d != null && d.isShowing() ? findIn(d.getWindow().getDecorView(), text) : null;
                return found[0] != null;
            }
        });
        View v = found[0];
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static View findIn(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
