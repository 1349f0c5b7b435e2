/*
 * Robolectric tests of the organisation directory, reached from the workbench tab through
 * openDirectory. The tests drill into units and people and check the organizationId and userId
 * sent with each request. They also check the coloured search match, the dial confirmation and the
 * ACTION_DIAL intent it starts. detailChecks covers the details fragment started without a user id
 * and with a user whose landline shows only a dash.
 */
package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.drarilin.factory.activity.MainActivity;
import com.drarilin.factory.fragment.OrganizationDetailsFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import org.junit.Test;

/** Issue 17, jobs 1-2: organisation directory, search a colleague and call. */
public class OrganizationTest extends AppTest {

    /**
     * Returns once the top unit's label with its member count is shown, so the first level has
     * loaded.
     */
    private MainActivity openDirectory() {
        MainActivity main = signIn();
        click(main, "工作台");
        waitForText(main, "通讯录");
        click(main, "通讯录");
        waitForText(main, "生产部（3）");
        return main;
    }

    @Test
    public void directoryDrillsIntoUnitsAndOpensPerson() {
        MainActivity main = openDirectory();
        assertNotNull(find(main, "质量部（1）"));
        click(main, "生产部（3）");
        waitForText(main, "压铸班（1）");
        // Drilling into a unit requests its children by that unit's id, here "o2".
        assertEquals("o2", lastRequest("/organization/data").params.getString("organizationId"));
        assertNotNull(find(main, "赵六"));
        click(main, "张三");
        waitForText(main, "个人信息");
        waitForText(main, "13800000000");
        assertEquals("u1", lastRequest("/organization/user/detail").params.getString("userId"));
    }

    private void search(MainActivity main, String text) {
        // idleFor(600) advances the main looper clock so that a delayed search can run.
        // waitForRequest then blocks until /organization/search has arrived.
        type(main, R.id.et_search, text);
        idleFor(600);
        waitForRequest("/organization/search");
    }

    @Test
    public void searchColleagueAndCall() {
        MainActivity main = openDirectory();
        click(main, "搜索");
        search(main, "三");
        waitForText(main, "张三");
        assertEquals("三", lastRequest("/organization/search").params.getString("content"));
        TextView name = find(main, "张三");
        Spanned marked = (Spanned) name.getText();
        // Exactly one ForegroundColorSpan is allowed on the matched name, so the match is coloured
        // once and not per character or per search.
        assertEquals(1, marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length);
        assertNotNull(find(main, "示例公司/生产部"));
        click(main, "张三");
        waitForText(main, "0571-1234567");
        assertEquals("u1", lastRequest("/organization/user/detail").params.getString("userId"));
        click(main, "0571-1234567");
        assertEquals("确定要拨打0571-1234567吗?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric records the dial intent on the application instead of starting it, and
        // getNextStartedActivity reads it back.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-1234567", dial.getDataString());
    }

    @Test
    public void detailChecks() {
        MainActivity main = signIn();
        main.startFragment(new OrganizationDetailsFragment());
        idle();
        assertEquals("请传入UserId", dialogMessage());
        // The missing user id stops the fragment before any detail request is sent.
        assertNull(lastRequest("/organization/user/detail"));

        // 赵六 has no landline: the "-" shown is not dialled.
        OrganizationDetailsFragment detail = new OrganizationDetailsFragment();
        detail.setData("u4");
        main.startFragment(detail);
        waitForText(main, "13600000000");
        // Clears the earlier dialogs, so the null at the end shows that neither tap on a dash
        // opened a call confirmation.
        ShadowAlertDialog.reset();
        ((TextView) main.findViewById(R.id.tv_landline)).performClick();
        ((TextView) main.findViewById(R.id.tv_shortNum)).performClick();
        idle();
        assertEquals("-", ((TextView) main.findViewById(R.id.tv_landline)).getText().toString());
        assertNull(dialogMessage());
    }
}
