/*
 * Robolectric tests that drive MainActivity through the user and role administration screens,
 * signed in through signInHr. They cover users by organisation, user search and detail, changing a
 * user's roles, role groups, the roles of a group, role detail, adding and removing role users,
 * creating a role, long presses, label chips and workbench entries. Tests reach deeper screens
 * through a chain of helpers: openUserRoles, then openRoleGroups, openGroupRoles and openRole,
 * each waiting for text that proves the previous reply was rendered. Most checks read both the
 * screen texts and the params of the last request the Server recorded for a path.
 */
package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.activity.MainActivity;
import com.drarilin.factory.fragment.AddAuthorityTwoFragment;
import com.drarilin.factory.model.NewEditRoleModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import backend.Server;

/** Issue 17, jobs 3-12: users and roles administration, as 张三 (hr 1). A tall screen keeps whole lists in view. */
@Config(qualifiers = "h1600dp")
public class RoleTest extends AppTest {

    /** 我的 → 角色管理: the 用户 tab at the root of the organisation. */
    private MainActivity openUserRoles() {
        MainActivity main = signInHr();
        click(main, "我的");
        click(main, "角色管理");
        // A department row only appears once the organisation reply is rendered, so callers can
        // tap rows straight away.
        waitForText(main, "生产部（3）");
        return main;
    }

    private void search(Activity activity, String text, String path) {
        // Dropping older records of this path means the wait below can only be met by a request
        // sent after the new text is typed, not by one left from opening the screen.
        clearRequests(path);
        type(activity, R.id.et_search, text);
        // Runs 600 ms of scheduled looper work, so a search that is started after a delay has time
        // to be sent before the wait.
        idleFor(600);
        waitForRequest(path);
        idle();
    }

    private static void clearRequests(String path) {
        // Only records whose path equals the given one are removed; requests to other paths stay,
        // so lastRequest for them still works.
        Server.requests.removeIf(r -> r.path.equals(path));
    }

    @Test
    public void browseUsersByOrganisation() {
        MainActivity main = openUserRoles();
        assertNotNull(find(main, "示例公司"));
        assertNotNull(find(main, "质量部（1）"));
        click(main, "生产部（3）");
        waitForText(main, "压铸班（1）");
        // Tapping a department reloads the user list with that department's id, o2 for the tapped
        // row.
        assertEquals("o2", lastRequest("/newRole/user/data").params.getString("organizationId"));
        assertNotNull(find(main, "张三"));
        assertNotNull(find(main, "赵六"));
    }

    @Test
    public void searchUsersOpensDetail() {
        MainActivity main = openUserRoles();
        click(main, "搜索");
        search(main, "王", "/newRole/user/search");
        // Search results show each user's organisation path, so this text appearing means the
        // search reply is on screen.
        waitForText(main, "示例公司/质量部");
        assertEquals("王", lastRequest("/newRole/user/search").params.getString("content"));
        click(main, "王五");
        waitForText(main, "用户详情");
        waitForText(main, "质检员");
        // The detail is requested by the id of the tapped result, u3.
        assertEquals("u3", lastRequest("/newRole/user/detail").params.getString("userId"));
    }

    @Test
    public void changeUserRoles() {
        MainActivity main = openUserRoles();
        click(main, "生产部（3）");
        waitForText(main, "赵六");
        click(main, "张三");
        waitForText(main, "系统管理员");
        // iv_operation on the user detail opens the role change screen, which loads the role
        // groups for this user.
        main.findViewById(R.id.iv_operation).performClick();
        waitForText(main, "更改角色");
        waitForText(main, "生产角色");
        assertEquals("u1", lastRequest("/newRole/getRoleGroup").params.getString("userId"));
        search(main, "质检", "/newRole/getRoleGroup");
        // The other, expanded group has no match and folds away.
        waitUntil(() -> find(main, "管理角色") == null);
        click(main, "质检员");
        click(main, "保存");
        waitForRequest("/newRole/user/save");
        // The saved ids keep the roles the user already held, r1 and r3, in their order, and
        // append the newly checked r2 at the end.
        assertEquals("[\"r1\",\"r3\",\"r2\"]", lastRequest("/newRole/user/save").params.getJSONArray("roleIds").toJSONString());
        waitForText(main, "用户详情");
        waitForText(main, "质检员");
    }

    /** 角色管理 → tab 角色: the role groups. */
    private MainActivity openRoleGroups() {
        MainActivity main = openUserRoles();
        click(main, "角色");
        // The group name appearing means the role group reply is rendered.
        waitForText(main, "生产角色");
        return main;
    }

    /** The roles of 生产角色. */
    private MainActivity openGroupRoles() {
        MainActivity main = openRoleGroups();
        click(main, "生产角色");
        waitForText(main, "实习生");
        return main;
    }

    /** Long-presses the row that shows the text and picks the entry of the popup menu. */
    private void menu(Activity activity, String row, String entry) {
        View view = find(activity, row);
        assertNotNull("no view shows " + row, view);
        // The text view is usually not long-clickable itself, so the loop climbs to the row that
        // owns the long-press handling; with no such ancestor the cast fails once getParent
        // returns a non-View.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        idle();
        // The menu is read from Robolectric's record of the latest popup window; its content must
        // be a ListView whose adapter items are the entry strings.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                // Every item equal to the entry is clicked, with a null view and the index passed
                // as both position and id.
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static Dialog dialog() {
        // Robolectric's latest dialog, which can be null or already dismissed; callers that need a
        // visible one check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the role hint dialog now shown. */
    private static String hint() {
        Dialog d = dialog();
        // Null when no dialog is showing, so a test can assert that no hint appeared; the dialog
        // must hold tv_content.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_content)).getText().toString() : null;
    }

    /** Types a group name into the role-group dialog and saves it. */
    private void saveGroupName(String name) {
        // Works on the latest dialog, so the caller must have opened the group dialog just before.
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.dialog_et)).setText(name);
        d.findViewById(R.id.dialog_save).performClick();
        idle();
    }

    private void waitForGone(final Activity activity, final String text) {
        waitUntil(() -> find(activity, text) == null);
    }

    @Test
    public void manageRoleGroups() {
        MainActivity main = openRoleGroups();
        // A group row shows its name, its role count and the unit text as consecutive texts;
        // indexOfSubList finds that run anywhere in the screen's texts.
        assertTrue(Collections.indexOfSubList(texts(main), Arrays.asList("生产角色", "3", "个角色")) >= 0);
        main.findViewById(R.id.iv_add).performClick();
        idle();
        saveGroupName("质量角色");
        waitForText(main, "质量角色");
        assertEquals("质量角色", lastRequest("/newRole/changeRoleGroup").params.getString("groupCnname"));
        // A new group is sent without an id; the edit below must send one.
        assertNull(lastRequest("/newRole/changeRoleGroup").params.getString("id"));

        menu(main, "质量角色", "编辑");
        assertEquals("质量角色", ((TextView) dialog().findViewById(R.id.dialog_et)).getText().toString());
        saveGroupName("检验角色");
        waitForText(main, "检验角色");
        // The id is taken from the edit request so the delete below can be checked against the
        // same group.
        String id = lastRequest("/newRole/changeRoleGroup").params.getString("id");
        assertNotNull(id);

        menu(main, "检验角色", "删除");
        waitForGone(main, "检验角色");
        assertEquals(id, lastRequest("/newRole/deleteRoleGroup").params.getString("groupId"));
    }

    @Test
    public void roleGroupChecks() {
        MainActivity main = openRoleGroups();
        main.findViewById(R.id.iv_add).performClick();
        idle();
        saveGroupName("");
        // An empty name is refused on the device with a toast, and the dialog stays open for
        // another try.
        assertEquals("角色组不能为空", toast());
        assertTrue(dialog().isShowing());
        dialog().dismiss();

        menu(main, "生产角色", "删除");
        // A group that still holds roles is not deleted: a hint is shown instead and no delete
        // request is recorded.
        assertEquals("请移除该角色组下所有角色后，\n再删除", hint());
        assertNull(lastRequest("/newRole/deleteRoleGroup"));
    }

    @Test
    public void rolesOfAGroup() {
        MainActivity main = openGroupRoles();
        // Opening a group loads its roles by group id, g1 for this group.
        assertEquals("g1", lastRequest("/newRole/getRole").params.getString("groupId"));
        assertTrue(Collections.indexOfSubList(texts(main), Arrays.asList("班组长", "2")) >= 0);

        menu(main, "质检员", "删除");
        // The same guard applies to roles: a role with users gets a hint and no delete request.
        assertEquals("请移除该角色下所有用户后，\n再删除", hint());
        assertNull(lastRequest("/newRole/deleteRole"));
        dialog().dismiss();

        menu(main, "实习生", "删除");
        waitForGone(main, "实习生");
        // A role without users is deleted at once and its row leaves the list.
        assertEquals("r4", lastRequest("/newRole/deleteRole").params.getString("roleId"));

        menu(main, "质检员", "编辑");
        waitForText(main, "编辑角色");
        waitForRequest("/newRole/toEditRole");
        assertEquals("r2", lastRequest("/newRole/toEditRole").params.getString("roleId"));
        // The edit screen opens before its reply fills the name field, so the test waits for the
        // text rather than reading it once.
        waitUntil(() -> "质检员".equals(((TextView) main.findViewById(R.id.et_roleCnname)).getText().toString()));
        main.onBackPressed();
        idle();
        waitForText(main, "质检员");

        main.findViewById(R.id.iv_add).performClick();
        waitForText(main, "新增角色");
        // Adding a role from inside a group fills in that group's name.
        assertEquals("生产角色", ((TextView) main.findViewById(R.id.tv_groupName)).getText().toString());
    }

    @Test
    public void searchRoles() {
        MainActivity main = openGroupRoles();
        click(main, "搜索");
        search(main, "实习", "/newRole/role/search");
        waitForText(main, "实习生");
        // The role search is limited to the open group, g1.
        assertEquals("g1", lastRequest("/newRole/role/search").params.getString("groupId"));

        // Clearing old search records lets the wait below see the search that the delete reply
        // sends.
        clearRequests("/newRole/role/search");
        menu(main, "实习生", "删除");
        waitForRequest("/newRole/deleteRole");
        assertEquals("r4", lastRequest("/newRole/deleteRole").params.getString("roleId"));
        // The reply reloads the search, which now finds nothing.
        waitForRequest("/newRole/role/search");
        waitForText(main, "暂无数据");
        // The empty-state text replaces the loading text rather than showing next to it.
        assertNull(find(main, "加载中"));

        search(main, "质检", "/newRole/role/search");
        waitForText(main, "质检员");
        menu(main, "质检员", "编辑");
        waitForText(main, "编辑角色");
        waitForRequest("/newRole/toEditRole");
        assertEquals("r2", lastRequest("/newRole/toEditRole").params.getString("roleId"));
    }

    /** The role's detail from the roles of 生产角色. */
    private MainActivity openRole(String name) {
        MainActivity main = openGroupRoles();
        click(main, name);
        waitForText(main, "查看角色");
        waitForRequest("/newRole/roleDetail");
        // The detail screen appears before its reply arrives, so the test waits until the name
        // field holds the tapped role.
        waitUntil(() -> name.equals(text(main, R.id.tv_roleCnname)));
        return main;
    }

    private static String text(Activity activity, int id) {
        // Throws when no view has the id or it is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the item at the adapter position of the list. */
    private void tapRow(Activity activity, int listId, int position) {
        // The leading idle lets the list lay out, since findViewHolderForAdapterPosition returns
        // null for a position without a bound holder.
        idle();
        RecyclerView list = (RecyclerView) shown(activity.getWindow().getDecorView(), listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void roleDetail() {
        MainActivity main = openRole("班组长");
        assertEquals("r1", lastRequest("/newRole/roleDetail").params.getString("roleId"));
        assertEquals("生产角色", text(main, R.id.tv_groupName));
        assertNotNull(find(main, "登录权限"));
        assertNotNull(find(main, "查看异常"));
        assertNotNull(find(main, "健康登记"));
        // The users section starts folded; tapping ll_user unfolds it.
        assertNull(find(main, "李四"));
        main.findViewById(R.id.ll_user).performClick();
        idle();
        assertNotNull(find(main, "李四"));

        click(main, "删除");
        assertEquals("请移除该角色下所有用户后，\n再删除", hint());
        assertNull(lastRequest("/newRole/deleteRole"));
        dialog().dismiss();

        // 编辑: move the role to 管理角色 and drop its workbench tile; the detail reloads on the way back.
        click(main, "编辑");
        waitForText(main, "编辑角色");
        waitForRequest("/newRole/toEditRole");
        waitUntil(() -> ((TextView) main.findViewById(R.id.et_roleCnname)).length() > 0);
        main.findViewById(R.id.ll_group).performClick();
        waitForRequest("/newRole/getRoleGroup");
        // The group picker dialog only lists 管理角色 once the group reply arrives, so the tap waits
        // for it.
        waitUntil(() -> dialog() != null && dialog().isShowing() && findExact(dialog().getWindow().getDecorView(), "管理角色") != null);
        clickInDialog("管理角色");
        assertEquals("管理角色", text(main, R.id.tv_groupName));
        tapRow(main, R.id.rv_content, 0);
        click(main, "保存");
        waitForRequest("/newRole/changeRole");
        assertEquals("r1", lastRequest("/newRole/changeRole").params.getString("id"));
        assertEquals("g2", lastRequest("/newRole/changeRole").params.getString("groupId"));
        // With the first workbench tile removed only a1 and a2 are sent, and the detail later
        // shows 健康登记 gone.
        assertEquals("[\"a1\",\"a2\"]", lastRequest("/newRole/changeRole").params.getJSONArray("authorityIdList").toJSONString());
        waitForText(main, "查看角色");
        waitUntil(() -> "管理角色".equals(text(main, R.id.tv_groupName)));
        main.findViewById(R.id.ll_authority).performClick();
        idle();
        assertNotNull(find(main, "查看异常"));
        assertNull(find(main, "健康登记"));

        // A role without users is deleted from its detail, which closes.
        main.onBackPressed();
        idle();
        waitForGone(main, "班组长");
        click(main, "实习生");
        waitUntil(() -> "实习生".equals(text(main, R.id.tv_roleCnname)));
        main.findViewById(R.id.ll_user).performClick();
        // Position 1 of the user strip is the remove tile; with no users to remove it gives a hint
        // instead of a screen.
        tapRow(main, R.id.rv_content2, 1);
        assertEquals("没有可移除的用户", hint());
        dialog().dismiss();
        click(main, "删除");
        waitForRequest("/newRole/deleteRole");
        assertEquals("r4", lastRequest("/newRole/deleteRole").params.getString("roleId"));
        // Deleting from the detail closes it and returns to the group's roles, where the role is
        // gone.
        waitForText(main, "质检员");
        waitForGone(main, "实习生");
    }

    @Test
    public void addUsersToRole() {
        MainActivity main = openRole("质检员");
        main.findViewById(R.id.ll_user).performClick();
        idle();
        tapRow(main, R.id.rv_content2, 0);
        waitForText(main, "添加用户");
        waitForText(main, "生产部（3）");
        // The add-user screen loads the organisation tree for the role, r2, in the same user data
        // call the user screens use.
        assertEquals("r2", lastRequest("/newRole/user/data").params.getString("roleId"));
        main.findViewById(R.id.tv_submit).performClick();
        idle();
        // Submitting with nothing picked is refused with a message.
        assertEquals("请选择要添加的用户", dialogMessage());

        click(main, "生产部（3）");
        waitForText(main, "赵六");
        click(main, "赵六");
        click(main, "搜索");
        search(main, "李", "/newRole/user/search");
        waitForText(main, "李四");
        // The search inside the add screen also carries the role id.
        assertEquals("r2", lastRequest("/newRole/user/search").params.getString("roleId"));
        click(main, "李四");
        main.findViewById(R.id.tv_submit).performClick();
        waitForRequest("/newRole/user/add");
        Server.Received add = lastRequest("/newRole/user/add");
        assertEquals("r2", add.params.getString("id"));
        // Picks survive switching from the tree to the search and are sent in tap order, u4 from
        // the tree before u2 from the search, each as an object with only its id.
        assertEquals("[{\"id\":\"u4\"},{\"id\":\"u2\"}]", add.params.getJSONArray("sysUserDTOList").toJSONString());
        waitForText(main, "查看角色");
        waitForText(main, "赵六");
        waitForText(main, "李四");
    }

    @Test
    public void removeUsersFromRole() {
        MainActivity main = openRole("班组长");
        main.findViewById(R.id.ll_user).performClick();
        idle();
        // Position 1 of the user strip opens the remove screen, listing the role's current users.
        tapRow(main, R.id.rv_content2, 1);
        waitForText(main, "移除用户");
        waitForText(main, "李四");
        main.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("请选择要移除的用户", dialogMessage());

        // Pick 李四 through the filter, clear it, then pick 张三 from the whole list.
        type(main, R.id.et_search, "李");
        idle();
        // The filter hides users that do not match the typed text.
        assertNull(find(main, "张三"));
        click(main, "李四");
        // iv_close clears the filter; the pick made while filtering is kept.
        main.findViewById(R.id.iv_close).performClick();
        idle();
        click(main, "张三");
        main.findViewById(R.id.tv_submit).performClick();
        waitForRequest("/newRole/user/remove");
        Server.Received remove = lastRequest("/newRole/user/remove");
        assertEquals("r1", remove.params.getString("id"));
        // Both picks are sent in tap order, u2 picked while filtered and then u1.
        assertEquals("[{\"id\":\"u2\"},{\"id\":\"u1\"}]", remove.params.getJSONArray("sysUserDTOList").toJSONString());
        waitForText(main, "查看角色");
        waitForGone(main, "李四");
        waitForGone(main, "张三");
    }

    @Test
    public void createRole() {
        MainActivity main = openGroupRoles();
        main.findViewById(R.id.iv_add).performClick();
        waitForText(main, "新增角色");
        waitForRequest("/newRole/toEditRole");
        // A new role is requested without a roleId.
        assertNull(lastRequest("/newRole/toEditRole").params.getString("roleId"));
        // The reply fills the workbench grid with its add tile; the name stays empty.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_content)).getAdapter().getItemCount() == 1);
        assertEquals("", text(main, R.id.et_roleCnname));
        assertEquals("生产角色", text(main, R.id.tv_groupName));
        type(main, R.id.et_roleCnname, "装配工");

        // ll_authority_one opens the general authority picker; the chosen authority is shown back
        // on the form.
        main.findViewById(R.id.ll_authority_one).performClick();
        waitForText(main, "添加权限");
        click(main, "登录权限");
        click(main, "提交");
        waitForText(main, "新增角色");
        assertNotNull(find(main, "登录权限"));

        // Position 0 of the workbench grid is its add tile, which opens the workbench picker.
        tapRow(main, R.id.rv_content, 0);
        waitForText(main, "健康统计");
        click(main, "健康统计");
        dialog().findViewById(R.id.ll_two).performClick();
        idle();
        waitForText(main, "导出报表");
        click(main, "提交");
        waitForText(main, "新增角色");
        assertNotNull(find(main, "导出报表"));

        click(main, "保存");
        waitForRequest("/newRole/changeRole");
        Server.Received save = lastRequest("/newRole/changeRole");
        assertEquals("装配工", save.params.getString("roleCnname"));
        assertEquals("g1", save.params.getString("groupId"));
        // The saved list holds a1 from the authority picker followed by a11 from the workbench
        // picker.
        assertEquals("[\"a1\",\"a11\"]", save.params.getJSONArray("authorityIdList").toJSONString());
        waitForText(main, "装配工");
    }

    /** Holds the row that shows the text past the long-press time and lets go, as a finger does. */
    private void hold(Activity activity, String row) {
        View view = find(activity, row);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        // Unlike menu, this sends real touch events: a down, 1000 ms of looper time so the
        // long-press timeout passes, then the up at the same point.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void holdingARowOpensOnlyItsMenu() {
        MainActivity main = openRoleGroups();
        hold(main, "生产角色");
        // The group list is still shown, so releasing the finger did not also open the group.
        assertNotNull(find(main, "管理角色"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(main, "生产角色");
        waitForText(main, "实习生");
        hold(main, "质检员");
        // Holding a role row does not open the role's detail, and the role list stays in place.
        assertNull(find(main, "查看角色"));
        assertNotNull(find(main, "实习生"));
    }


    /** 张三 gets a second label, 党员, in its own colours. */
    private static void secondLabel(JSONObject db) {
        // Edits the data the server will serve: the first user's label array gains a second entry
        // with its own text and background colours.
        db.getJSONArray("users").getJSONObject(0).getJSONArray("label")
                .add(JSON.parseObject("{\"name\": \"党员\", \"color\": \"#D32F2F\", \"backgroundColor\": \"#FFEBEE\"}"));
    }

    /** Each of 张三's label chips keeps its own fill. */
    private static void assertChips(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Each chip's fill is read from its GradientDrawable background, so the two chips must not
        // share one drawable.
        assertEquals(Color.parseColor("#FFF3E0"), ((GradientDrawable) findExact(root, "管理员").getBackground()).getColor().getDefaultColor());
        assertEquals(Color.parseColor("#FFEBEE"), ((GradientDrawable) findExact(root, "党员").getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void userScreensWithTwoLabelsAndAnUnnamedRole() throws Exception {
        serveWith(db -> {
            secondLabel(db);
            // Role r5 is added to g1 with no name, no users and no authorities.
            db.getJSONArray("roles").add(JSON.parseObject("{\"id\": \"r5\", \"groupId\": \"g1\", \"userIds\": [], \"authorityIds\": []}"));
        });
        MainActivity main = openUserRoles();
        click(main, "生产部（3）");
        waitForText(main, "赵六");
        assertChips(main);
        click(main, "张三");
        waitForText(main, "系统管理员");
        assertChips(main);
        main.findViewById(R.id.iv_operation).performClick();
        waitForText(main, "更改角色");
        waitForText(main, "实习生");
        // A dash directly follows 实习生 in the screen's texts for the role added without a name.
        assertTrue(Collections.indexOfSubList(texts(main), Arrays.asList("实习生", "-")) >= 0);
    }

    @Test
    public void roleUserListsWithTwoLabels() throws Exception {
        serveWith(RoleTest::secondLabel);
        MainActivity main = openRole("班组长");
        main.findViewById(R.id.ll_user).performClick();
        idle();
        // Position 0 of the user strip opens the add-user screen, where both the tree and the
        // search results must show both chips.
        tapRow(main, R.id.rv_content2, 0);
        waitForText(main, "添加用户");
        waitForText(main, "生产部（3）");
        click(main, "生产部（3）");
        waitForText(main, "赵六");
        assertChips(main);
        click(main, "搜索");
        search(main, "张", "/newRole/user/search");
        waitForText(main, "示例公司/生产部");
        assertChips(main);

        main.onBackPressed();
        waitForText(main, "查看角色");
        main.findViewById(R.id.ll_user).performClick();
        // Position 1 opens the remove screen, which must show the same chips for the role's users.
        tapRow(main, R.id.rv_content2, 1);
        waitForText(main, "移除用户");
        waitForText(main, "张三");
        assertChips(main);
    }

    /** A workbench entry without authorities shows on neither side of 添加权限, even after a removal. */
    @Test
    public void workbenchEntryWithoutAuthorities() {
        MainActivity main = launch();
        AddAuthorityTwoFragment two = new AddAuthorityTwoFragment();
        // The fragment is given parsed data directly, without a request: w0 has no authority list,
        // w2 one checked authority a11.
        two.setData(JSON.parseObject("{\"appWorkBenchList\": [{\"id\": \"w0\", \"title\": \"公告\"}, {\"id\": \"w2\", \"title\": \"健康统计\","
                + " \"sysAuthorityList\": [{\"id\": \"a11\", \"authorityCnname\": \"导出报表\", \"type\": 40, \"checked\": 1}]}]}", NewEditRoleModel.class));
        main.startFragment(two);
        waitForText(main, "导出报表");
        assertNull(find(main, "健康统计"));
        click(main, "导出报表");
        // Tapping the authority moves it, and its entry title then appears while the entry without
        // authorities still does not.
        waitForText(main, "健康统计");
        assertNull(find(main, "公告"));
    }
}
