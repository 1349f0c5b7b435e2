/*
 * Robolectric tests of the 我的 tab and the screens it opens: signature, landline, avatar upload,
 * password change, face enrolment, logout, identity switch, update check and the privacy and
 * download pages. mine taps the tab and returns the view of the fragment tagged "mine", from which
 * most tests start. Edits are checked three ways: by the request params, by the text shown, and by
 * the "userModel" string kept in the app config, which storedUser reads. Activities started for a
 * result are stood in for by feeding results back through shadowOf(main).receiveResult.
 */
package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarilin.factory.activity.FaceLivenessExpActivity;
import com.drarilin.factory.activity.MainActivity;
import com.drarilin.factory.fragment.ChangePasswordFragment;
import com.drarilin.factory.fragment.MainFragment;
import com.drarilin.factory.fragment.OtherInfoFragment;
import com.drarilin.factory.fragment.PersonalDetailsFragment;
import com.drarilin.publiclib.AppsFragment;
import com.drarilin.publiclib.DownloadAppFragment;
import com.drarilin.publiclib.LoginPwdFragment;
import com.drarilin.publiclib.PrivacyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.stream.Collectors;

import my.function_library.HelperClass.HelperManager;

/** Issue 16: the 我的 tab and the screens it opens. */
public class ProfileTest extends AppTest {

    @Test
    public void ownProfileShowsStoredUser() {
        // signInHr gives the user whose tab shows role management and identity switching; the
        // plain signIn user in editSignature sees neither.
        MainActivity main = signInHr();
        mine(main);
        for (String text : new String[]{"张三", "安全生产，人人有责", "当前版本1.0", "未录入", "角色管理", "切换身份"}) {
            assertNotNull(text, find(main, text));
        }
    }

    @Test
    public void editSignature() {
        MainActivity main = signIn();
        View my = mine(main);
        assertNotNull(find(main, "点击右上角编辑我的签名"));
        assertNull(find(main, "角色管理"));
        assertNull(find(main, "切换身份"));

        // The view with id 1 on the mine view opens the signature dialog.
        my.findViewById(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_signature_save).performClick();
        // An empty signature is refused with a toast and leaves the dialog open for a retry.
        assertEquals("签名不能为空", toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_signature_et)).setText("今天也要加油");
        dialog.findViewById(R.id.dialog_signature_save).performClick();
        waitUntil(() -> "修改成功".equals(dialogMessage()));
        assertEquals("今天也要加油", lastRequest("/user/modifySignature").params.getString("signature"));
        assertNotNull(find(main, "今天也要加油"));
        // The stored user string must also hold the new signature, not only the screen.
        assertTrue(storedUser().contains("今天也要加油"));
    }

    @Test
    public void editLandline() {
        MainActivity main = signIn();
        mine(main).findViewById(R.id.iv_head).performClick();
        idle();
        click(main, "座机");
        assertEquals(OtherInfoFragment.class, main.getCurrentFragment().getClass());
        assertNull(find(main, "短号"));
        EditText field = main.findViewById(R.id.et_landline);
        TextView done = main.findViewById(R.id.tv_accomplish);
        // The done button is clickable only while the field holds text. It is checked both empty
        // and filled.
        field.setText("");
        assertFalse(done.isClickable());
        field.setText("0571-7654321");
        assertTrue(done.isClickable());
        done.performClick();
        waitUntil(() -> main.getCurrentFragment() instanceof PersonalDetailsFragment);
        // The shared modifyOtherInfo request names the edited field, here "landline".
        assertEquals("landline", lastRequest("/user/modifyOtherInfo").params.getString("name"));
        assertEquals("0571-7654321", ((TextView) main.findViewById(R.id.tv_landline)).getText().toString());
        assertTrue(storedUser().contains("0571-7654321"));
    }

    @Test
    public void changeAvatarFromAlbum() throws Exception {
        MainActivity main = openPhotoScreen();
        // a noisy PNG over Luban's 100 KB limit, so it is compressed to a JPEG before the upload
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        // Random pixels with the fixed seed 1 keep the PNG large and the same on every run, since
        // a plain image would compress below the limit.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        try (OutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(main, "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Stands in for the album by answering the pick intent with a file Uri.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitUntil(() -> "修改成功".equals(dialogMessage()));
        assertEquals("50", lastRequest("/file/upload").params.getString("type"));
        String url = lastRequest("/user/modifyIcon").params.getString("imgUrl");
        // The source file must be over 100 * 1024 bytes and the uploaded URL a .jpg, which
        // together show the compression step ran.
        assertTrue(image.length() > 100 * 1024);
        assertTrue(url, url.endsWith(".jpg"));
        assertTrue(storedUser().contains(url));
        assertNotNull(((ImageView) main.findViewById(R.id.iv)).getDrawable());
    }

    @Test
    public void avatarRefusesMissingImage() {
        MainActivity main = openPhotoScreen();
        // The file is never written, so the album result points at nothing.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg");
        click(main, "从相册选择");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(missing)));
        idle();
        assertEquals("图片不存在，无法压缩", dialogMessage());

        click(main, "拍照");
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result comes back with no data, which must end in the same refusal as the
        // missing file.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals("图片不存在，无法压缩", dialogMessage());
        // Neither refusal reached the upload.
        assertNull(lastRequest("/file/upload"));
    }

    @Test
    public void profileWithoutStoredUser() throws Exception {
        MainActivity main = signIn();
        // Clears the stored user. Signature, landline and avatar edits below must still succeed
        // without it.
        HelperManager.getAppConfigHelper().putData("userModel", "");
        View my = mine(main);
        my.findViewById(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_signature_et)).setText("今天也要加油");
        dialog.findViewById(R.id.dialog_signature_save).performClick();
        waitUntil(() -> "修改成功".equals(dialogMessage()));
        assertNotNull(find(main, "今天也要加油"));

        my.findViewById(R.id.iv_head).performClick();
        idle();
        click(main, "座机");
        assertEquals(OtherInfoFragment.class, main.getCurrentFragment().getClass());
        ((EditText) main.findViewById(R.id.et_landline)).setText("0571-7654321");
        main.findViewById(R.id.tv_accomplish).performClick();
        waitUntil(() -> main.getCurrentFragment() instanceof PersonalDetailsFragment);

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (OutputStream out = new FileOutputStream(image)) {
            // A small blank 30x30 PNG is enough here, since only the upload and the success dialog
            // are checked.
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(main, "头像");
        click(main, "从相册选择");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitUntil(() -> lastRequest("/user/modifyIcon") != null && dialogShows("修改成功"));
        // Two back presses go back from the avatar screen through the personal details to
        // MainFragment.
        main.onBackPressed();
        idle();
        assertEquals(PersonalDetailsFragment.class, main.getCurrentFragment().getClass());
        main.onBackPressed();
        idle();
        assertEquals(MainFragment.class, main.getCurrentFragment().getClass());
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        MainActivity main = signIn();
        mine(main);
        click(main, "修改密码");
        type(main, R.id.et_oldPwd, "123456");
        type(main, R.id.et_newPwd, "654321");
        type(main, R.id.et_confirmPwd, "654321");
        click(main, "保存");
        waitUntil(() -> "密码修改成功".equals(dialogMessage()));
        assertEquals(MainFragment.class, main.getCurrentFragment().getClass());
        // The new password is sent as its MD5 hash, not as plain text.
        assertEquals(HelperManager.getMD5Helper().getMD5("654321"), lastRequest("/user/modifyPwd").params.getString("newPwd"));

        mine(main);
        click(main, "退出登录");
        // Signing in again after logout with the new password proves the change was applied on the
        // fixture.
        MainActivity next = signIn("lisi", "654321");
        waitForText(next, "首页");
        assertEquals(MainFragment.class, next.getCurrentFragment().getClass());
    }

    @Test
    public void passwordChecks() {
        MainActivity main = signIn();
        mine(main);
        click(main, "修改密码");
        assertEquals(ChangePasswordFragment.class, main.getCurrentFragment().getClass());
        // Only shown EditTexts count, and their hints must appear in this order.
        assertEquals("[原密码, 新密码, 确认密码]", views(main.getWindow().getDecorView(), EditText.class).stream().filter(View::isShown).map(EditText::getHint).collect(Collectors.toList()).toString());
        // Each row holds old, new and confirm values and the expected message. A row either fills
        // one more field or breaks one rule, for example a confirm of "65432" against a new
        // password of "654321".
        String[][] cases = {
                {"", "", "", "请输入原密码"},
                {"123456", "", "", "请输入新密码"},
                {"123456", "654321", "", "请输入确认密码"},
                {"123456", "654321", "65432", "请重新输入确认密码"},
                {"123456", "123456", "123456", "新密码不能与原密码一样"},
        };
        for (String[] c : cases) {
            type(main, R.id.et_oldPwd, c[0]);
            type(main, R.id.et_newPwd, c[1]);
            type(main, R.id.et_confirmPwd, c[2]);
            click(main, "保存");
            assertEquals(c[3], dialogMessage());
        }
        // Every case was refused before the request was sent.
        assertNull(lastRequest("/user/modifyPwd"));
    }

    @Test
    public void enrolFace() {
        MainActivity main = signIn();
        View my = mine(main);
        click(main, "人脸识别");
        ShadowActivity.IntentForResult face = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("faceInput", face.intent.getStringExtra("type"));
        // Robolectric records the face activity's intent without starting it, so the activity is
        // built from that same intent.
        FaceLivenessExpActivity capture = Robolectric.buildActivity(FaceLivenessExpActivity.class, face.intent).setup().get();
        waitUntil(() -> dialogShows("录入成功!"));
        assertNotNull(lastRequest("/faceRecognition"));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(capture.isFinishing());
        // Passes the capture activity's result code back to main, as the finished activity would.
        shadowOf(main).receiveResult(face.intent, shadowOf(capture).getResultCode(), null);
        idle();
        assertEquals("已录入", ((TextView) my.findViewById(R.id.tv_face)).getText().toString());
    }

    @Test
    public void logOutShowsLogin() {
        MainActivity main = signIn();
        mine(main);
        click(main, "退出登录");
        assertEquals(LoginPwdFragment.class, main.getCurrentFragment().getClass());
        // Logout clears the token, and a new launch also lands on the login screen.
        assertEquals("", HelperManager.getAppConfigHelper().getDataString("token", ""));
        assertEquals(LoginPwdFragment.class, launch().getCurrentFragment().getClass());
    }

    @Test
    public void switchIdentity() {
        MainActivity main = signInHr();
        mine(main);
        click(main, "切换身份");
        assertEquals(AppsFragment.class, main.getCurrentFragment().getClass());
        ListView apps = main.findViewById(com.drarilin.publiclib.R.id.publiclib_lv_apps);
        assertEquals("物流平台", apps.getAdapter().getItem(1));
        // Item 1 is the other app. The choice is stored under "select_app" and MainActivity is
        // started again.
        apps.performItemClick(null, 1, 1);
        assertTrue(HelperManager.getAppConfigHelper().getDataString("select_app", "").contains("物流平台"));
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // the factory app hosts only its own type "30"; another pick lands on the login
        assertEquals(LoginPwdFragment.class, launch(relaunch).getCurrentFragment().getClass());
    }

    @Test
    public void checkForUpdates() {
        MainActivity main = signIn();
        mine(main);
        click(main, "检查更新");
        assertEquals("当前已是最新版本", dialogMessage());
    }

    @Test
    public void privacyAndDownloadPages() {
        MainActivity main = signIn();
        mine(main);
        click(main, "隐私政策");
        assertEquals(PrivacyFragment.class, main.getCurrentFragment().getClass());
        main.onBackPressed();
        idle();
        click(main, "应用下载");
        assertEquals(DownloadAppFragment.class, main.getCurrentFragment().getClass());
    }

    /** Opens the 我的 tab and returns its view. */
    private View mine(MainActivity main) {
        // The 我的 tab is the fifth child of ll_tabs, at index 4.
        LinearLayout tabs = main.findViewById(R.id.ll_tabs);
        tabs.getChildAt(4).performClick();
        idle();
        // The tab's fragment is a child of the current fragment, found by its "mine" tag.
        return main.getCurrentFragment().getChildFragmentManager().findFragmentByTag("mine").getView();
    }

    private MainActivity openPhotoScreen() {
        MainActivity main = signIn();
        mine(main).findViewById(R.id.iv_head).performClick();
        idle();
        click(main, "头像");
        return main;
    }

    private static String storedUser() {
        return HelperManager.getAppConfigHelper().getDataString("userModel", "");
    }

    /** Whether the latest dialog shows exactly text. */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the latest dialog for null and for being shown first, so a dialog that was
        // dismissed earlier cannot match.
        return dialog != null && dialog.isShowing() && findExact(dialog.getWindow().getDecorView(), text, false) != null;
    }
}
