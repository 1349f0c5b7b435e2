/*
 * Robolectric tests of start-up, login, the main tabs, push handling and reading messages by
 * category. Each test launches MainActivity, often through signIn, and checks the current
 * fragment, the stored config read through HelperManager and the params of requests the Server
 * recorded. Screens answer asynchronously, so checks wait with waitUntil or waitForRequest, and
 * requests are cleared before a step whose own request must be told apart from earlier ones.
 * Helpers find the visible tab page, read a category's unread number and drag a finger to refresh
 * or load more.
 */
package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.activity.MainActivity;
import com.drarilin.factory.fragment.BulletinBoardFragment;
import com.drarilin.factory.fragment.ExceptionDetailsFragment;
import com.drarilin.factory.fragment.ExceptionFragment;
import com.drarilin.factory.fragment.HomePageFragment;
import com.drarilin.factory.fragment.MainFragment;
import com.drarilin.factory.fragment.MessageDetailsFragment;
import com.drarilin.factory.fragment.MyFragment;
import com.drarilin.factory.fragment.MyMessageFragment;
import com.drarilin.factory.fragment.ReplyAllFragment;
import com.drarilin.factory.fragment.WorkFragment;
import com.drarilin.factory.utils.FloatingUtils;
import com.drarilin.publiclib.LoginPwdFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Server;
import my.function_library.HelperClass.HelperManager;

/** Issue 9: start, log in, main tabs, messages. */
public class StartTest extends AppTest {

    /**
     * The action extra of a push intent; with isshow set it opens the messages screen, without it
     * only refreshes counts.
     */
    private static final String PUSH = "com.drarilin.action.factory_message";

    @Test
    public void startShowsLoginOrStoredFactoryApp() {
        MainActivity activity = launch();
        assertEquals(LoginPwdFragment.class, activity.getCurrentFragment().getClass());
        // Prints the first screen's texts to the test output to help diagnose failures.
        System.out.println("First screen: " + texts(activity));
        // The floating helper singleton must hold the launched activity; its private field is read
        // by reflection.
        assertSame(activity, ReflectionHelpers.getField(FloatingUtils.getSington(), "mActivity"));

        signIn();
        // After sign-in the stored select_app value contains "30", and a later launch goes
        // straight to the main screen instead of login.
        assertTrue(HelperManager.getAppConfigHelper().getDataString("select_app", "").contains("\"30\""));
        MainActivity main = launch();
        waitForText(main, "首页");
        assertEquals(MainFragment.class, main.getCurrentFragment().getClass());
    }

    @Test
    public void loginStoresSessionAndOpensMainScreen() {
        MainActivity main = signIn();
        assertEquals(MainFragment.class, main.getCurrentFragment().getClass());
        Server.Received login = lastRequest("/token/login");
        assertEquals("lisi", login.params.getString("userCode"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", login.params.getString("userPwd"));
        // The token from the login reply is stored for later requests.
        assertEquals("tk-u2", HelperManager.getAppConfigHelper().getDataString("token", ""));
        assertTrue(HelperManager.getAppConfigHelper().getDataString("userModel", "").contains("李四"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        MainActivity login = launch();
        View button = login.findViewById(com.drarilin.publiclib.R.id.publiclib_btn_login);
        button.performClick();
        idle();
        // The account is checked before the password, so each empty field gets its own message.
        assertEquals("请输入账号", dialogMessage());
        type(login, com.drarilin.publiclib.R.id.publiclib_et_user_code, "lisi");
        button.performClick();
        idle();
        assertEquals("请输入密码", dialogMessage());
        type(login, com.drarilin.publiclib.R.id.publiclib_et_password, "654321");
        button.performClick();
        // The wrong-password message comes from the server reply, so the test waits for it; the
        // login screen stays current.
        waitUntil(() -> "账号或密码错误".equals(dialogMessage()));
        assertEquals(LoginPwdFragment.class, login.getCurrentFragment().getClass());
    }

    @Test
    public void mainTabsFollowMenuAndShowUnreadBadges() {
        MainActivity main = signIn();
        waitForRequest("/message/unreadQuantity");
        LinearLayout tabs = main.findViewById(R.id.ll_tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "异常提醒", "工厂", "工作台", "我的"), names);

        Class<?>[] pages = {HomePageFragment.class, ExceptionFragment.class, BulletinBoardFragment.class,
                WorkFragment.class, MyFragment.class};
        // Walking from the last tab back to the first means every tap, including the one on the
        // first tab, moves to a different tab.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            idle();
            final Fragment page = shownPage(main);
            assertEquals(pages[i], page.getClass());
            // m1, m3, m4, m5 of the stand-in are unread
            waitUntil(() -> findExact(page.getView(), "4") != null);
        }
    }

    @Test
    public void pushOpensMessagesOnceOrRefreshesCounts() {
        signIn();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("action", PUSH).putExtra("isshow", true);
        MainActivity main = launch(push);
        assertEquals(MainFragment.class, main.getCurrentFragment().getClass());
        // 2100 ms of looper time passes before the messages screen is on top; right after launch
        // the main screen is still current.
        idleFor(2100);
        assertEquals(MyMessageFragment.class, main.getCurrentFragment().getClass());
        int depth = main.getSupportFragmentManager().getBackStackEntryCount();
        main.receiveAction(push.getExtras());
        idle();
        // A second identical push while messages are shown adds nothing to the back stack.
        assertEquals(depth, main.getSupportFragmentManager().getBackStackEntryCount());

        Bundle plain = new Intent().putExtra("action", PUSH).getExtras();
        // Waiting for the counts to load keeps their request from being taken for the one the
        // plain push sends.
        waitUntil(() -> "1".equals(number(main, "回复我的")));
        Server.requests.clear();
        main.receiveAction(plain);
        waitForRequest("/message/unreadQuantity");

        Server.requests.clear();
        main.onBackPressed();
        // Going back to the main screen also refreshes the unread counts, and a plain push there
        // does the same without leaving it.
        waitForRequest("/message/unreadQuantity");
        Server.requests.clear();
        main.receiveAction(plain);
        waitForRequest("/message/unreadQuantity");
        assertEquals(MainFragment.class, main.getCurrentFragment().getClass());
    }

    @Test
    public void readMessagesByCategory() throws Exception {
        withMoreReplies(25);
        MainActivity main = signIn();
        shownPage(main).getView().findViewById(R.id.my_left_xiaoxi).performClick();
        idle();
        assertEquals(MyMessageFragment.class, main.getCurrentFragment().getClass());
        // The reply count is 26: the one reply in the data plus the 25 added above.
        waitUntil(() -> "1".equals(number(main, "异常提醒")) && "26".equals(number(main, "回复我的")));

        click(main, "异常提醒");
        waitForText(main, "机台GF420 达成率异常");
        assertEquals(MessageDetailsFragment.class, main.getCurrentFragment().getClass());
        assertEquals("30", lastRequest("/message/page").params.getString("type"));
        click(main, "详情");
        assertEquals(ExceptionDetailsFragment.class, main.getCurrentFragment().getClass());
        waitForRequest("/message/read");
        // Opening the exception detail marks message m1 read, so after two backs its category
        // shows no number.
        assertEquals("m1", lastRequest("/message/read").params.getString("messageId"));
        main.onBackPressed();
        main.onBackPressed();
        idle();
        waitUntil(() -> number(main, "异常提醒") == null);

        click(main, "回复我的");
        RecyclerView list = main.findViewById(R.id.rv_content);
        // The first page holds 20 items; loading more asks for page 2 and brings the total to 26
        // with the end-of-list footer.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        idleFor(100);
        drag(main.findViewById(R.id.srl_layout), -600);
        waitUntil(() -> list.getAdapter().getItemCount() == 26);
        assertEquals("2", lastRequest("/message/page").params.getString("page"));
        assertNotNull(find(main, "没有更多了"));
        list.scrollToPosition(0);
        idleFor(100);
        drag(main.findViewById(R.id.srl_layout), 600);
        // Pulling down reloads page 1 and resets the list to 20 items.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("1", lastRequest("/message/page").params.getString("page"));

        click(main, "详情");
        assertEquals(ReplyAllFragment.class, main.getCurrentFragment().getClass());
        // The reply detail fetches comment c1, the businessId given to every added reply.
        waitUntil(() -> Server.requests.stream()
                .anyMatch(r -> r.path.equals("/comment/get") && "c1".equals(r.params.getString("id"))));
    }

    /** The main page shown under the bottom tabs. */
    private static Fragment shownPage(MainActivity main) {
        // The first visible child of the current fragment, or null when none is visible.
        for (Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The unread number shown on a message category row, or null when none is shown. */
    private static String number(MainActivity main, String category) {
        TextView title = find(main, category);
        // The number view is looked up in the title's parent row; isShown is false when it or an
        // ancestor is hidden, giving null.
        TextView number = ((View) title.getParent()).findViewById(R.id.tv_number);
        return number.isShown() ? number.getText().toString() : null;
    }

    /** Drags a finger dy pixels over the view: down pulls to refresh, up loads more. */
    private void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each adding a tenth of dy; for dy -600 the finger rises 60 px a
        // step and lifts at y-600 after 120 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Restarts the stand-in with n more unread replies (type 10) than its data file holds. */
    private static void withMoreReplies(int n) throws Exception {
        serveWith(db -> {
            for (int i = 0; i < n; i++) {
                // Adds replies r0 to r(n-1) of type 10; the seconds of createTime run from 10 to
                // 9+n, so every reply has a distinct time while n stays at 50 or below.
                db.getJSONArray("messages").add(new JSONObject().fluentPut("messageId", "r" + i).fluentPut("type", 10)
                        .fluentPut("businessType", "10").fluentPut("content", "回复" + i)
                        .fluentPut("createTime", "2020-01-01 00:00:" + (10 + i)).fluentPut("businessId", "c1"));
            }
        });
    }
}
