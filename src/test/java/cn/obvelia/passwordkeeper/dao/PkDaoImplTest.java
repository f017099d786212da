/*
 * Robolectric tests of PkDaoImpl on the application context, covering two uses of revert. A backup
 * string taken after saving under one password must be refused when reverting under another
 * password, leaving the saved data unchanged. Labelled plain text in English or Chinese must be
 * parsed into items field by field.
 */
package cn.obvelia.passwordkeeper.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import cn.obvelia.passwordkeeper.R;
import cn.obvelia.passwordkeeper.dao.impl.PkDaoImpl;
import cn.obvelia.passwordkeeper.model.PasswordItemModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PkDaoImplTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final PkDao pkDao = new PkDaoImpl(context);

    @Test
    public void revertRefusesABackupMadeUnderAnotherPassword() {
        PasswordItemModel item = new PasswordItemModel();
        item.setTitle("Mail");
        List<PasswordItemModel> list = new ArrayList<>();
        list.add(item);
        pkDao.save("other", list);
        String backup = pkDao.getBackupString();
        // Re-saving under "secret" makes it the current password, so the backup from "other" no
        // longer matches.
        pkDao.save("secret", new ArrayList<PasswordItemModel>());
        try {
            pkDao.revert("secret", backup);
            fail();
        } catch (RuntimeException e) {
            // The expected message is the localized hint with the number 100 appended.
            assertEquals(context.getString(R.string.hint_revert_data_unrevertble) + 100, e.getMessage());
        }
        // The refused revert must not touch the empty list saved under "secret".
        assertEquals(0, pkDao.fetch("secret").size());
    }

    @Test
    public void revertReadsKeyTextInBothLanguagesWithValuesOverTwoLines() {
        // A blank line separates entries, and a line without a label continues the previous value.
        // "Password 2" maps to password2 and "URL" maps to uri.
        pkDao.revert("secret", "Key Name:  Mail\nAccount:  me@mail\nPassword:  p1\nNote:  first line\nsecond line\n\n"
                + "Key Name:  Bank\nPassword 2:  p2\nURL:  http://bank\n");
        // Three items are expected in total, so this second revert adds to the first rather than
        // replacing it.
        pkDao.revert("secret", "钥匙名称:  邮箱\n账号:  我\n密码:  p3\n备注:  第一行\n第二行\n");
        List<PasswordItemModel> items = pkDao.fetch("secret");
        assertEquals(3, items.size());
        assertEquals("Mail", items.get(0).getTitle());
        assertEquals("me@mail", items.get(0).getAccount());
        assertEquals("p1", items.get(0).getPassword());
        assertEquals("first line\nsecond line", items.get(0).getComment());
        assertEquals("p2", items.get(1).getPassword2());
        assertEquals("http://bank", items.get(1).getUri());
        assertEquals("邮箱", items.get(2).getTitle());
        assertEquals("我", items.get(2).getAccount());
        assertEquals("p3", items.get(2).getPassword());
        assertEquals("第一行\n第二行", items.get(2).getComment());
    }
}
