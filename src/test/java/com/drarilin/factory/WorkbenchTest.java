/*
 * Robolectric tests covering the workbench and the web mini programs it opens in H5Activity. Most
 * tests sign in and reach the program through openProgram, which clicks the "巡检" tile and builds
 * the activity from the intent the app recorded as started. The tests then play the WebView's part
 * by hand, through the load and follow helpers and the "discover" JavaScript interface, and check
 * the screen, the evaluated script or the next started activity. Minimised programs become
 * process-wide floating windows, read back through floats(). closeFloats removes them after each
 * test so that no test inherits another's bubbles.
 */
package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drarilin.factory.activity.FaceLivenessExpActivity;
import com.drarilin.factory.activity.H5Activity;
import com.drarilin.factory.activity.MainActivity;
import com.drarilin.factory.activity.TargetActivity;
import com.drarilin.factory.fragment.H5Fragment;
import com.drarilin.factory.fragment.HealthRegistrationFragment;
import com.drarilin.factory.fragment.HealthStatisticalFragment;
import com.drarilin.factory.fragment.HomePageFragment;
import com.drarilin.factory.fragment.OrganizationFragment;
import com.drarilin.factory.fragment.PlanSingleFragment;
import com.drarilin.factory.fragment.QueryOrderFragment;
import com.drarilin.factory.utils.FloatingUtils;
import com.lzf.easyfloat.EasyFloat;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import my.function_library.HelperClass.HelperManager;

/** Issue 13: workbench, mini programs, floating windows, face check from a page. */
public class WorkbenchTest extends AppTest {

    /**
     * Base of every page URL the tests expect. Each expected load is this prefix plus a page name,
     * as in H5 + "app.html" or H5 + "help.html".
     */
    private static final String H5 = "http://tms.factory.example:8080/factory/h5/";

    /** Floats live in the process (static); each test starts without any. */
    @After
    public void closeFloats() {
        FloatingUtils.getSington().dismiss();
        // The float under the tag "round" is dismissed directly as well as through FloatingUtils,
        // so it cannot carry over into the next test either.
        EasyFloat.dismissAppFloat("round");
    }

    @Test
    public void workbenchTilesOpenTheirScreens() {
        MainActivity main = signIn();
        click(main, "工作台");
        waitForText(main, "巡检");
        // Waiting for "巡檢" before this check means all six tile labels are asserted only after the
        // workbench has rendered its tiles.
        assertTrue(texts(main).containsAll(Arrays.asList("健康登记", "健康统计", "计划插单", "通讯录", "同步MES", "巡检")));
        // Each row pairs a tile label with the fragment class that clicking it must make current.
        // "巡检" is left out because it starts an activity rather than showing a fragment.
        Object[][] tiles = {{"健康登记", HealthRegistrationFragment.class}, {"健康统计", HealthStatisticalFragment.class},
                {"计划插单", PlanSingleFragment.class}, {"通讯录", OrganizationFragment.class}, {"同步MES", QueryOrderFragment.class}};
        for (Object[] tile : tiles) {
            click(main, (String) tile[0]);
            assertEquals(tile[1], main.getCurrentFragment().getClass());
            // Popping back and idling before the next row returns the workbench to the screen, so
            // the next label can be found and getCurrentFragment reflects only that row's click.
            main.popBackStack();
            idle();
        }
        click(main, "巡检");
        // getNextStartedActivity consumes the recorded intent, so the intent is read exactly once
        // after the click that started it.
        Intent program = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), program.getComponent().getClassName());
        // The extra holds the tile as JSON. The check matches the serialised name field without
        // spaces, so a different JSON layout would fail it.
        assertTrue(program.getStringExtra("workbench").contains("\"name\":\"巡检\""));
    }

    @Test
    public void miniProgramShowsSplashThenPage() {
        H5Activity h5 = openProgram(signIn());
        assertTrue(texts(h5).contains("巡检"));
        assertEquals(Color.parseColor("#3C78FB"), ((ColorDrawable) h5.findViewById(R.id.ll_layout).getBackground()).getColor());
        assertNotNull(((ImageView) h5.findViewById(R.id.iv_logo)).getDrawable());
        WebView web = webView(h5);
        // Before any page event arrives, the web view has already been asked to load the program's
        // app.html.
        assertEquals(H5 + "app.html", shadowOf(web).getLastLoadedUrl());

        // Once the page reports finished with title "巡檢", the splash label is gone and the
        // activity has pushed the session token through sendToken.
        load(web, H5 + "app.html", "巡检");
        assertTrue(!texts(h5).contains("巡检"));
        assertEquals("javascript:sendToken('tk-u2.rc-u2')", shadowOf(web).getLastEvaluatedJavascript());

        follow(web, H5 + "list.html");
        // The back button is the first QMUIAlphaImageButton in the top bar. Two followed links and
        // then two clicks give two goBack calls while the activity stays open, so back walks the
        // web history. Only "关闭" finishes the activity.
        View back = views(h5.findViewById(R.id.topbar), QMUIAlphaImageButton.class).get(0);
        assertTrue(back.isShown());
        follow(web, H5 + "detail.html");
        assertTrue(back.isShown());
        back.performClick();
        back.performClick();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertTrue(!h5.isFinishing());
        click(h5, "关闭");
        assertTrue(h5.isFinishing());
    }

    @Test
    public void miniProgramBridge() {
        H5Activity h5 = openProgram(signIn());
        WebView web = webView(h5);
        // The page calls into Java through the interface registered as "discover". Calling its
        // methods directly stands in for the page's own calls.
        H5Fragment.WebObject page = (H5Fragment.WebObject) shadowOf(web).getJavascriptInterface("discover");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        page.applyToken();
        // The effect of each bridge call, whether an evaluated script or a started activity, is
        // asserted only after idle() has let the queued work run.
        idle();
        assertEquals("javascript:sendToken('tk-u2.rc-u2')", shadowOf(web).getLastEvaluatedJavascript());

        // Two URLs joined by a comma with index 1 must reach the preview intent as the index extra
        // 1. The default of 0 in getIntExtra means a missing extra fails the check.
        page.picturePreview(H5 + "1.png," + H5 + "2.png", 1);
        idle();
        Intent preview = app.getNextStartedActivity();
        assertEquals(TargetActivity.TYPE_PICTURE_PREVIEW, preview.getStringExtra(TargetActivity.TYPE));
        assertEquals(1, preview.getIntExtra("index", 0));

        page.export("http://a/report.xls");
        idle();
        // The export URL is handed on unchanged as the data of the started intent.
        assertEquals(Uri.parse("http://a/report.xls"), app.getNextStartedActivity().getData());

        page.callAndroidLogin();
        idle();
        // Asking for the login screen starts the shared library's MainActivity and finishes the
        // mini program.
        assertEquals(com.drarilin.publiclib.MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(h5.isFinishing());
    }

    @Test
    public void failedPictureKeepsPage() {
        H5Activity h5 = openProgram(signIn());
        WebView web = webView(h5);
        load(web, H5 + "app.html", "巡检");
        // The two errors differ only in URL and flag. Only the second, for app.html with true,
        // reveals ll_error, so a failed picture leaves the page showing.
        shadowOf(web).getWebViewClient().onReceivedError(web, HomeTest.request(H5 + "logo.png", false), null);
        assertEquals(View.GONE, h5.findViewById(R.id.ll_error).getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, HomeTest.request(H5 + "app.html", true), null);
        assertEquals(View.VISIBLE, h5.findViewById(R.id.ll_error).getVisibility());
    }

    @Test
    public void miniProgramCloseFromPage() {
        H5Activity h5 = openProgram(signIn());
        ((H5Fragment.WebObject) shadowOf(webView(h5)).getJavascriptInterface("discover")).close();
        idle();
        assertTrue(h5.isFinishing());
    }

    @Test
    public void pageFileChooserCompressesPicture() throws Exception {
        H5Activity h5 = openProgram(signIn());
        WebView web = webView(h5);
        // A one-cell array lets the callback lambda store its result, because a captured local
        // must be effectively final.
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        idle();
        assertTrue(dialogTexts().containsAll(Arrays.asList("拍照", "从相册选择照片")));
        clickInDialog("从相册选择照片");
        ShadowActivity.IntentForResult pick = shadowOf(h5).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A large noisy PNG guarantees that compression writes a new file. The returned path then
        // contains "luban_disk_cache", showing the page receives the compressed copy rather than
        // the album file.
        File photo = bigPicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.png"));
        shadowOf(h5).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> chosen[0] != null);
        assertTrue(chosen[0][0].getPath().contains("luban_disk_cache"));

        // Clearing the result makes waitUntil wait for the camera round's callback instead of
        // passing on the album result.
        chosen[0] = null;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        idle();
        clickInDialog("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(h5).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the "camera" picture where the capture intent asked for it: getSDPath(5)
        // joined with the last segment of EXTRA_OUTPUT.
        File shot = bigPicture(new File(HelperManager.getFileHelper().getSDPath(5) + output.getLastPathSegment()));
        // The result carries no data because a camera result arrives through the output file.
        // Afterwards the capture file no longer exists, since only the compressed copy is kept.
        shadowOf(h5).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> chosen[0] != null);
        assertTrue(chosen[0][0].getPath().contains("luban_disk_cache"));
        assertTrue(!shot.exists());
    }

    @Test
    public void menuPickOpensItsPage() {
        H5Activity h5 = openProgram(signIn());
        click(h5, "更多");
        assertTrue(dialogTexts().contains("帮助"));
        clickInDialog("帮助");
        assertEquals(H5 + "help.html", shadowOf(webView(h5)).getLastLoadedUrl());
    }

    @Test
    public void miniProgramWithoutUrlIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class);
        // The JSON has a name but no url field. The activity must refuse it with the "未传入url"
        // dialog.
        intent.putExtra("workbench", "{\"name\":\"空\"}");
        Robolectric.buildActivity(H5Activity.class, intent).setup();
        idle();
        assertEquals("未传入url", dialogMessage());
    }

    @Test
    public void minimiseToFloatingWindow() {
        H5Activity h5 = openProgram(signIn());
        click(h5, "最小化");
        // Without overlay permission, minimising opens the overlay settings screen and creates no
        // float.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertTrue(floats().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        find(h5, "最小化").performClick();
        assertNotNull(((ImageView) floats().get(0).findViewById(R.id.iv_logo)).getDrawable());
        // The bubble's visibility is read only after a second of looper time, once its initial
        // display has settled.
        idleFor(1000);
        View bubble = floats().get(0);
        assertEquals(View.VISIBLE, bubble.getVisibility());

        // A recent task whose id equals the program's task id stands in for the program's task, so
        // tapping its entry in the list can be checked with hasMovedToFront.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.id = h5.getTaskId();
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Arrays.asList(task));

        // Tapping the bubble hides it and opens a second float listing minimised programs by name.
        // Choosing an entry brings the task forward and closes the list, leaving one float.
        bubble.findViewById(R.id.round).performClick();
        idle();
        assertEquals(View.GONE, bubble.getVisibility());
        assertEquals(Arrays.asList("巡检"), texts(floats().get(1)));
        clickIn(floats().get(1), "巡检");
        assertTrue(shadowOf(task).hasMovedToFront());
        assertEquals(1, floats().size());

        click(h5, "最小化");
        idleFor(1000);
        bubble.findViewById(R.id.round).performClick();
        idle();
        // Closing an entry from the list finishes and removes its task. The list closes too, and
        // the bubble stays hidden.
        floats().get(1).findViewById(R.id.iv_close).performClick();
        idle();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        assertEquals(1, floats().size());
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void atMostThreeMinimisedPrograms() {
        MainActivity main = signIn();
        ShadowSettings.setCanDrawOverlays(true);
        idleFor(600);
        // The home page shows three WebViews. The first one carries the home page's own "discover"
        // interface, which can open programs.
        waitUntil(() -> views(main.getWindow().getDecorView(), WebView.class).size() == 3);
        HomePageFragment.WebObject home = (HomePageFragment.WebObject)
                shadowOf(views(main.getWindow().getDecorView(), WebView.class).get(0)).getJavascriptInterface("discover");
        // Four programs are opened and minimised in turn. The fourth is refused with the limit
        // message, and FloatingUtils still holds 3.
        for (int i = 1; i <= 4; i++) {
            home.openSmallProgram("程序" + i, H5 + "p" + i + ".html", "");
            idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
            idle();
            click(h5, "最小化");
            idleFor(1000);
        }
        assertEquals("小程序最小存放不能超过3个!", dialogMessage());
        assertEquals(3, FloatingUtils.getSington().size());
    }

    @Test
    public void logoutFromCardWithMinimisedProgram() throws Exception {
        MainActivity main = signIn();
        ShadowSettings.setCanDrawOverlays(true);
        idleFor(600);
        waitUntil(() -> views(main.getWindow().getDecorView(), WebView.class).size() == 3);
        HomePageFragment.WebObject home = (HomePageFragment.WebObject)
                shadowOf(views(main.getWindow().getDecorView(), WebView.class).get(0)).getJavascriptInterface("discover");
        home.openSmallProgram("巡检", H5 + "app.html", "");
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        idle();
        click(h5, "最小化");
        idleFor(1000);
        Throwable[] thrown = new Throwable[1];
        // callAndroidLogin runs on a thread named "JavaBridge", off the main looper, as page calls
        // arrive. The handler captures any exception so it can be rethrown on the test thread
        // instead of being lost.
        Thread bridge = new Thread(home::callAndroidLogin, "JavaBridge");
        bridge.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        bridge.start();
        // Joining before idle() ensures whatever the bridge thread posted is queued before the
        // looper runs.
        bridge.join();
        idle();
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        assertTrue(main.isFinishing());
    }

    @Test
    public void faceCheckAskedByPage() {
        H5Activity h5 = openProgram(signIn());
        WebView web = webView(h5);
        H5Fragment.WebObject page = (H5Fragment.WebObject) shadowOf(web).getJavascriptInterface("discover");
        // With no face enrolled, the first request offers enrolment, starts the face screen with
        // type "faceInput" and answers onFace('0'). The second request starts "faceVerification",
        // sends a checkFace request and answers onFace('1').
        page.faceCompare("onFace");
        idle();
        assertEquals(Arrays.asList("未录入人脸识别信息", "现在去录入"), dialogTexts());
        clickInDialog("现在去录入");
        FaceLivenessExpActivity face = face(h5, "faceInput");
        waitUntil(() -> dialogTexts().contains("录入成功!"));
        ShadowDialog.getLatestDialog().dismiss();
        returnFrom(face, h5);
        assertEquals("javascript:onFace('0')", shadowOf(web).getLastEvaluatedJavascript());

        page.faceCompare("onFace");
        face = face(h5, "faceVerification");
        waitUntil(face::isFinishing);
        assertNotNull(lastRequest("/faceRecognition/checkFace"));
        returnFrom(face, h5);
        assertEquals("javascript:onFace('1')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void refusedFaceAnswersZero() {
        H5Activity h5 = openProgram(signIn());
        // The app holds a face record, the backend has none for 李四: the check fails.
        HelperManager.getAppConfigHelper().putData("faceRecognition", "1");
        WebView web = webView(h5);
        ((H5Fragment.WebObject) shadowOf(web).getJavascriptInterface("discover")).faceCompare("onFace");
        FaceLivenessExpActivity face = face(h5, "faceVerification");
        waitUntil(() -> dialogTexts().contains("识别未通过， \n请确保是本人操作！"));
        ShadowDialog.getLatestDialog().dismiss();
        returnFrom(face, h5);
        assertEquals("javascript:onFace('0')", shadowOf(web).getLastEvaluatedJavascript());
    }

    private H5Activity openProgram(MainActivity main) {
        click(main, "工作台");
        waitForText(main, "巡检");
        click(main, "巡检");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building the activity from the recorded intent runs it through its lifecycle with the
        // tile's extras exactly as the app sent them.
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        idle();
        return h5;
    }

    private static WebView webView(Activity activity) {
        // Takes the first WebView found under the decor view. get(0) throws if the activity holds
        // none.
        return views(activity.getWindow().getDecorView(), WebView.class).get(0);
    }

    /** The web view's own part of a page load: history entry, page finished, title, progress. */
    private void load(WebView web, String url, String title) {
        ShadowWebView shadow = shadowOf(web);
        // The steps follow the order of a real load: history entry first, then finished, title and
        // full progress, so handlers reading history or title see this page.
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().onPageFinished(web, url);
        shadow.getWebChromeClient().onReceivedTitle(web, title);
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        idle();
    }

    /** A link tapped on the page. */
    private void follow(WebView web, String url) {
        // The activity's client first sees the navigation as a tapped link, then the page loads
        // with its URL as the title.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        load(web, url, url);
    }

    /** The face activity the page's request started, run until it has handled the capture. */
    private FaceLivenessExpActivity face(H5Activity h5, String type) {
        idle();
        // The intent's type extra must match what the page request should start: "faceInput" or
        // "faceVerification".
        Intent intent = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(type, intent.getStringExtra("type"));
        FaceLivenessExpActivity face = Robolectric.buildActivity(FaceLivenessExpActivity.class, intent).setup().get();
        idle();
        return face;
    }

    private void returnFrom(FaceLivenessExpActivity face, H5Activity h5) {
        idle();
        assertTrue(face.isFinishing());
        // The face screen's own intent and result code are returned to the program as the answer
        // to its request, with no data.
        shadowOf(h5).receiveResult(face.getIntent(), shadowOf(face).getResultCode(), null);
        idle();
    }

    private static File bigPicture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 600; y++) {
                // OR-ing with 0xFF000000 makes every pixel opaque. Seed 1 makes the 600×600 noise
                // the same on every run, and noise compresses poorly, so the PNG stays large.
                bitmap.setPixel(x, y, random.nextInt() | 0xFF000000);
            }
        }
        // Creates the parent directory first, because the camera path's folder may not yet exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The floating windows (EasyFloat's views in the window manager). */
    private static List<View> floats() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // EasyFloat's views are picked out of the window manager by their class's package
            // prefix. Other windows, such as the activity's own, are skipped.
            if (v.getClass().getName().startsWith("com.lzf.easyfloat")) {
                out.add(v);
            }
        }
        return out;
    }

    private static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
