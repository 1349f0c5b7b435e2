package com.drarilin.factory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarilin.factory.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import backend.Server;

/** Starts the backend stand-in and the app as a user does, and reads what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        Server.start(8080);
        // FileProvider caches its roots per authority, and each test has its own folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopBackend() {
        Server.stop();
    }

    /** Restarts the stand-in on a copy of its records that change has edited. */
    protected static void serveWith(Consumer<JSONObject> change) throws Exception {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(Server.dataFile)), StandardCharsets.UTF_8));
        change.accept(data);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        String original = Server.dataFile;
        Server.dataFile = file.getPath();
        try {
            Server.start(8080);
        } finally {
            Server.dataFile = original;
        }
    }

    /** MainActivity as the launcher starts it. */
    protected MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    protected MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Logs in on the login screen and returns the MainActivity the login relaunches. */
    protected MainActivity signIn(String userCode, String password) {
        logIn(userCode, password);
        return relaunched();
    }

    /** 李四 has one app, so the login goes straight to the main screen. */
    protected MainActivity signIn() {
        MainActivity main = signIn("lisi", "123456");
        waitForText(main, "首页");
        return main;
    }

    /** 张三 (hr 1) has two apps: the login lists them and he picks 智慧工厂, which relaunches MainActivity. */
    protected MainActivity signInHr() {
        MainActivity login = logIn("zhangsan", "123456");
        waitForText(login, "智慧工厂");
        ListView apps = login.findViewById(com.drarilin.publiclib.R.id.publiclib_lv_apps);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        MainActivity main = relaunched();
        waitForText(main, "首页");
        return main;
    }

    private MainActivity logIn(String userCode, String password) {
        MainActivity login = launch();
        type(login, com.drarilin.publiclib.R.id.publiclib_et_user_code, userCode);
        type(login, com.drarilin.publiclib.R.id.publiclib_et_password, password);
        login.findViewById(com.drarilin.publiclib.R.id.publiclib_btn_login).performClick();
        return login;
    }

    private MainActivity relaunched() {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return launch(next[0]);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, letting replies from the stand-in arrive. */
    protected void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    protected void waitForText(final Activity activity, final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(activity, text) != null;
            }
        });
    }

    /** Waits, letting delayed requests and layout passes run, until the screen shows the text. */
    protected void see(Activity activity, String text) {
        waitUntil(() -> {
            idleFor(50);
            return find(activity, text) != null;
        });
    }

    protected void waitForRequest(final String path) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lastRequest(path) != null;
            }
        });
    }

    protected static Server.Received lastRequest(String path) {
        Server.Received found = null;
        for (Server.Received r : Server.requests) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    protected static int count(String path) {
        int n = 0;
        for (Server.Received r : Server.requests) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The date offset days from today, in the pattern. */
    protected static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    protected static void type(Activity activity, int id, String text) {
        View field = shown(activity.getWindow().getDecorView(), id);
        ((EditText) (field != null ? field : activity.findViewById(id))).setText(text);
    }

    /** The shown text views of the activity's window. */
    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown text views under root. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(root, TextView.class)) {
            if (t.isShown()) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** All views of that type under view (shown or not). */
    protected static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }

    /** The first view under view, depth first, that the test accepts; with shown, only shown views count. */
    private static View search(View view, boolean shown, Predicate<View> test) {
        if (shown && !view.isShown()) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = search(((ViewGroup) view).getChildAt(i), shown, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view whose text contains the given text. */
    protected static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    protected static TextView find(View view, String text) {
        return (TextView) search(view, true, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** The view that reads exactly text; with shown, only a shown one. */
    protected static TextView findExact(View view, String text, boolean shown) {
        return (TextView) search(view, shown, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    protected static TextView findExact(View view, String text) {
        return findExact(view, text, true);
    }

    /** An enabled day cell of a calendar dialog. */
    protected static View findDay(View view, String day) {
        return search(view, false, v -> v instanceof CheckedTextView && v.isEnabled() && ((TextView) v).getText().toString().equals(day));
    }

    /** The shown view with that id (list rows reuse ids in their hidden parts). */
    protected static View shown(View view, int id) {
        return search(view, true, v -> v.getId() == id);
    }

    /** Root views of every window (activity, dialogs, popups), topmost first. */
    @SuppressWarnings("unchecked")
    protected static List<View> windows() {
        try {
            Class<?> c = Class.forName("android.view.WindowManagerGlobal");
            Object global = c.getMethod("getInstance").invoke(null);
            Field f = c.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) f.get(global));
            Collections.reverse(views);
            return views;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The text view in any window, topmost first, that shows text, or if exact, reads exactly text (shown or not). */
    protected static TextView inWindows(String text, boolean exact) {
        for (View root : windows()) {
            TextView found = exact ? findExact(root, text, false) : find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static TextView inWindows(String text) {
        return inWindows(text, false);
    }

    /** Clicks the shown view with that text, or its nearest clickable parent. */
    protected void click(Activity activity, String text) {
        View view = find(activity, text);
        assertNotNull("no view shows " + text, view);
        clickIn(view);
    }

    /** Clicks the shown view under root that reads exactly text, or its nearest clickable parent. */
    protected void clickIn(View root, String text) {
        View view = findExact(root, text);
        assertNotNull("no view shows " + text, view);
        clickIn(view);
    }

    /** Waits for the latest dialog to show exactly text and clicks it. */
    protected void clickInDialog(String text) {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && findExact(d.getWindow().getDecorView(), text) != null;
        });
        clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Clicks the view or its nearest clickable parent. */
    protected void clickIn(View view) {
        assertNotNull(view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
