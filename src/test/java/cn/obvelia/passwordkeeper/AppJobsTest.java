package cn.obvelia.passwordkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.obvelia.passwordkeeper.dao.impl.PkDaoImpl;
import cn.obvelia.passwordkeeper.model.PasswordItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's jobs, each started as Android starts the app: from the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Builds the activity that parent started last for a result, checking its class and request code. */
    private <T extends Activity> T started(Activity parent, Class<T> type, int requestCode) {
        IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Hands child's result back to parent, as Android does when child finishes. */
    private void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void setPwd(SetPwdActivity setPwd, String pwd, String confirm) {
        type(setPwd, R.id.editTextPwdSet, pwd);
        type(setPwd, R.id.editTextPwdSetConfirm, confirm);
        setPwd.findViewById(R.id.btnSetPwd).performClick();
    }

    private Activity firstStart(String pwd) throws Exception {
        Activity main = launch();
        SetPwdActivity setPwd = started(main, SetPwdActivity.class, 1);
        setPwd(setPwd, pwd, pwd);
        returnResult(main, setPwd);
        return main;
    }

    private Activity login(String pwd) throws Exception {
        Activity main = launch();
        type(main, R.id.edit_login_pwd, pwd);
        main.findViewById(R.id.btn_login).performClick();
        return main;
    }

    private static PasswordItemModel item(String title, Long create, Long modify) {
        PasswordItemModel item = new PasswordItemModel();
        item.setTitle(title);
        item.setAccount(title + "@mail");
        item.setCreateTime(create == null ? null : new Date(create));
        item.setModifyTime(modify == null ? null : new Date(modify));
        return item;
    }

    private static void seed(String pwd, PasswordItemModel... items) {
        new PkDaoImpl(RuntimeEnvironment.getApplication()).save(pwd, new ArrayList<>(Arrays.asList(items)));
    }

    private static ListView list(Activity main) {
        return main.findViewById(R.id.list_items);
    }

    private static List<String> titles(Activity main) {
        ListView listView = list(main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            titles.add(text(listView.getAdapter().getView(i, null, listView), R.id.tv_item_title));
        }
        return titles;
    }

    @Test
    public void firstStartSetsThePasswordAndOpensTheEmptyList() throws Exception {
        Activity main = launch();
        SetPwdActivity setPwd = started(main, SetPwdActivity.class, 1);
        assertEquals(View.VISIBLE, setPwd.findViewById(R.id.get_start).getVisibility());
        setPwd(setPwd, "ab cd", "ab cd");
        assertEquals(1, shadowOf(setPwd).getResultCode());
        assertEquals("ab cd", shadowOf(setPwd).getResultIntent().getStringExtra("newpwd"));
        assertEquals(setPwd.getString(R.string.pwd_set_success), ShadowToast.getTextOfLatestToast());
        returnResult(main, setPwd);
        assertEquals(View.GONE, main.findViewById(R.id.layout_login).getVisibility());
        assertEquals(0, list(main).getAdapter().getCount());
        assertTrue(login("ab cd").findViewById(R.id.layout_login).getVisibility() == View.GONE);
    }

    @Test
    public void setPasswordRejectsShortAndMismatchedPasswords() throws Exception {
        SetPwdActivity setPwd = started(launch(), SetPwdActivity.class, 1);
        setPwd(setPwd, "  ab  ", "  ab  ");
        assertEquals(setPwd.getString(R.string.pwd_to_short), ((EditText) setPwd.findViewById(R.id.editTextPwdSet)).getError().toString());
        setPwd(setPwd, "abcd", "abce");
        assertEquals(setPwd.getString(R.string.pwd_confirm_fail), ((EditText) setPwd.findViewById(R.id.editTextPwdSetConfirm)).getError().toString());
        assertTrue(!setPwd.isFinishing());
        assertTrue(new PkDaoImpl(setPwd).pwdNotSet());
    }

    @Test
    public void leavingTheFirstPasswordScreenClosesTheApp() throws Exception {
        Activity main = launch();
        SetPwdActivity setPwd = started(main, SetPwdActivity.class, 1);
        shadowOf(setPwd).clickMenuItem(R.id.menu_action_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(setPwd).getNextStartedActivity().getComponent().getClassName());
        shadowOf(setPwd).clickMenuItem(R.id.menu_action_exit);
        assertEquals(2, shadowOf(setPwd).getResultCode());
        returnResult(main, setPwd);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginNeedsTheRightPassword() throws Exception {
        firstStart("secret");
        seed("secret", item("Mail", 1000L, 2000L));
        Activity wrong = login("secreT");
        assertNotNull(((EditText) wrong.findViewById(R.id.edit_login_pwd)).getError());
        assertEquals(0, list(wrong).getAdapter().getCount());
        assertEquals(Arrays.asList("Mail"), titles(login("secret")));
    }

    @Test
    public void listShowsRowsNewestModifiedFirst() throws Exception {
        firstStart("secret");
        long now = System.currentTimeMillis();
        seed("secret", item("Old", now - 9 * DAY, now - 3 * DAY), item("New", now - 5 * DAY, now - 2 * DAY));
        Activity main = login("secret");
        assertEquals(Arrays.asList("New", "Old"), titles(main));
        View row = list(main).getAdapter().getView(1, null, list(main));
        assertEquals("Old@mail", text(row, R.id.tv_item_account));
        assertEquals("3 天前", text(row, R.id.tv_item_time));
    }

    private DetailActivity add(Activity main) {
        shadowOf(main).clickMenuItem(R.id.menu_action_add);
        return started(main, DetailActivity.class, 3);
    }

    @Test
    public void addAnItemFromTheMenu() throws Exception {
        Activity main = firstStart("secret");
        DetailActivity detail = add(main);
        assertEquals(detail.getString(R.string.add_hint_pwd2), ((EditText) detail.findViewById(R.id.detail_pwd2)).getHint().toString());
        type(detail, R.id.detail_title, "Bank");
        type(detail, R.id.detail_account, "me");
        type(detail, R.id.detail_pwd, "p1");
        detail.findViewById(R.id.detail_save).performClick();
        returnResult(main, detail);
        assertEquals(Arrays.asList("Bank"), titles(main));
        PasswordItemModel stored = new PkDaoImpl(main).fetch("secret").get(0);
        assertEquals(Integer.valueOf(1), stored.getId());
        assertEquals("p1", stored.getPassword());
        assertNotNull(stored.getCreateTime());
        assertNotNull(stored.getModifyTime());
    }

    @Test
    public void tapARowToViewAndEditIt() throws Exception {
        firstStart("secret");
        seed("secret", item("Mail", 1000L, 2000L), item("Shop", 3000L, 4000L));
        Activity main = login("secret");
        list(main).getAdapter().getView(1, null, list(main)).performClick();
        DetailActivity detail = started(main, DetailActivity.class, 3);
        assertEquals("Mail@mail", text(detail.getWindow().getDecorView(), R.id.detail_account));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.detail_create_time).contains("1970-01-01"));
        type(detail, R.id.detail_account, "changed");
        detail.findViewById(R.id.detail_save).performClick();
        returnResult(main, detail);
        assertEquals(Arrays.asList("Mail", "Shop"), titles(main));
        assertEquals("changed", text(list(main).getAdapter().getView(0, null, list(main)), R.id.tv_item_account));
        List<PasswordItemModel> stored = new PkDaoImpl(main).fetch("secret");
        assertEquals(2, stored.size());
        PasswordItemModel mail = stored.get(1);
        assertEquals(Integer.valueOf(1), mail.getId());
        assertEquals("changed", mail.getAccount());
        assertEquals(1000L, mail.getCreateTime().getTime());
        assertTrue(mail.getModifyTime().getTime() > 4000L);
    }

    private Dialog openGenerator(DetailActivity detail, int button) {
        detail.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void generateAPasswordIntoTheCallingField() throws Exception {
        DetailActivity detail = add(firstStart("secret"));
        Dialog dialog = openGenerator(detail, R.id.detail_gen_pwd2);
        ((Spinner) dialog.findViewById(R.id.dialog_genpwd_spinner)).setSelection(0);
        ((Spinner) dialog.findViewById(R.id.dialog_genpwd_length_spinner)).setSelection(3);
        dialog.findViewById(R.id.btn_genpwd_gen).performClick();
        String generated = ((EditText) dialog.findViewById(R.id.dialog_genpwd_edit_text)).getText().toString();
        assertTrue(generated, generated.matches("[0-9]{10}"));
        dialog.findViewById(R.id.btn_genpwd).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(generated, text(detail.getWindow().getDecorView(), R.id.detail_pwd2));
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.detail_pwd));
    }

    @Test
    public void generatorUseWithNothingGeneratedWarnsAndCancelCloses() throws Exception {
        DetailActivity detail = add(firstStart("secret"));
        Dialog dialog = openGenerator(detail, R.id.detail_gen_pwd);
        dialog.findViewById(R.id.btn_genpwd).performClick();
        assertEquals(detail.getString(R.string.toast_not_generate), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_genpwd_gen).performClick();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.dialog_genpwd_edit_text).matches("[a-z0-9]{6}"));
        dialog.findViewById(R.id.btn_genpwd_cancel).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.detail_pwd));
    }

    @Test
    public void sortChoiceReordersAndIsKept() throws Exception {
        firstStart("secret");
        seed("secret", item("招商银行", 3000L, 4000L), item("Apple", 2000L, 5000L), item("微信", 1000L, 6000L));
        Activity main = login("secret");
        assertEquals(Arrays.asList("微信", "Apple", "招商银行"), titles(main));
        shadowOf(main).clickMenuItem(R.id.menu_action_sort_title);
        assertEquals(Arrays.asList("Apple", "微信", "招商银行"), titles(main));
        shadowOf(main).clickMenuItem(R.id.menu_action_sort_create);
        assertEquals(Arrays.asList("招商银行", "Apple", "微信"), titles(main));
        assertEquals(Arrays.asList("招商银行", "Apple", "微信"), titles(login("secret")));
    }

    @Test
    public void changeThePasswordReencryptsTheList() throws Exception {
        firstStart("secret");
        seed("secret", item("Mail", 1000L, 2000L));
        Activity main = login("secret");
        shadowOf(main).clickMenuItem(R.id.menu_action_change_pwd);
        SetPwdActivity setPwd = started(main, SetPwdActivity.class, 2);
        assertEquals(View.GONE, setPwd.findViewById(R.id.get_start).getVisibility());
        setPwd.onBackPressed();
        returnResult(main, setPwd);
        assertTrue(!main.isFinishing());
        shadowOf(main).clickMenuItem(R.id.menu_action_change_pwd);
        setPwd = started(main, SetPwdActivity.class, 2);
        setPwd(setPwd, "changed", "changed");
        returnResult(main, setPwd);
        assertEquals(0, list(login("secret")).getAdapter().getCount());
        assertEquals(Arrays.asList("Mail"), titles(login("changed")));
    }

    private String clipboard(Activity activity) {
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void backUpPutsTheStoredListOnTheClipboard() throws Exception {
        firstStart("secret");
        seed("secret", item("Mail", 1000L, 2000L));
        Activity main = login("secret");
        shadowOf(main).clickMenuItem(R.id.menu_action_backup);
        assertEquals(main.getString(R.string.toast_backup), ShadowToast.getTextOfLatestToast());
        PkDaoImpl pkDao = new PkDaoImpl(main);
        assertEquals(pkDao.getBackupString(), clipboard(main));
        pkDao.save("secret", new ArrayList<PasswordItemModel>());
        pkDao.revert("secret", clipboard(main));
        assertEquals("Mail", pkDao.fetch("secret").get(0).getTitle());
    }

    @Test
    public void exportPutsPlainTextOnTheClipboard() throws Exception {
        firstStart("secret");
        PasswordItemModel item = item("Mail", 1000L, 2000L);
        item.setPassword("p1");
        seed("secret", item, item("Shop", 1000L, 1000L));
        Activity main = login("secret");
        shadowOf(main).clickMenuItem(R.id.menu_action_export);
        assertEquals(main.getString(R.string.toast_export), ShadowToast.getTextOfLatestToast());
        assertEquals("【Mail】Account: Mail@mail , Password: p1\r\n【Shop】Account: Shop@mail\r\n", clipboard(main));
    }

    private void restore(Activity main, String text) {
        shadowOf(main).clickMenuItem(R.id.menu_action_revert);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restoreAddsKeyItemsThatShowAndSortInEveryOrder() throws Exception {
        firstStart("secret");
        seed("secret", item("Mail", 1000L, 2000L));
        Activity main = login("secret");
        restore(main, "Key Name:  Bank\nAccount:  me\n\nKey Name:  Apple\nPassword:  p\n");
        assertEquals(Arrays.asList("Mail", "Bank", "Apple"), titles(main));
        assertEquals("", text(list(main).getAdapter().getView(1, null, list(main)), R.id.tv_item_time));
        shadowOf(main).clickMenuItem(R.id.menu_action_sort_create);
        assertEquals(Arrays.asList("Mail", "Bank", "Apple"), titles(main));
        shadowOf(main).clickMenuItem(R.id.menu_action_sort_title);
        assertEquals(Arrays.asList("Apple", "Bank", "Mail"), titles(main));
        restore(main, "");
        assertEquals(main.getString(R.string.hint_revert_data_null), ShadowToast.getTextOfLatestToast());
        restore(main, "no backup");
        assertEquals(main.getString(R.string.hint_revert_data_unrevertble) + 100, ShadowToast.getTextOfLatestToast());
        assertEquals(3, list(main).getAdapter().getCount());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        Activity main = firstStart("secret");
        shadowOf(main).clickMenuItem(R.id.menu_action_about);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        TextView content = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Password Keeper 1.0", content.getText().toString());
    }

    @Test
    public void exitClosesTheApp() throws Exception {
        Activity main = firstStart("secret");
        shadowOf(main).clickMenuItem(R.id.menu_action_exit);
        assertTrue(main.isFinishing());
    }
}
