/*
 * Keeps all app data in one private SharedPreferences file under three keys. They hold a one-way
 * encoding of the master password, the item list as JSON encrypted with the password, and the
 * settings as plain JSON. The list is read through json2list and written through save, so both
 * must use the same password. Gson stores dates as epoch milliseconds. A restore first tries the
 * app's own encrypted backup. On any runtime failure it falls back to parsing plain-text key
 * listings labelled in Chinese or English, and appends what it finds to the existing list.
 */
package cn.obvelia.passwordkeeper.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.obvelia.passwordkeeper.R;
import cn.obvelia.passwordkeeper.comparator.PasswordItemComparator;
import cn.obvelia.passwordkeeper.dao.PkDao;
import cn.obvelia.passwordkeeper.model.MySettings;
import cn.obvelia.passwordkeeper.model.PasswordItemModel;
import cn.obvelia.passwordkeeper.util.encrypt.PKEncrypt;
import cn.obvelia.passwordkeeper.util.encrypt.impl.PKEncryptImpl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PkDaoImpl implements PkDao {

    private static final String TAG = "PkDaoImpl";

    /**
     * These strings name the stored entries; changing one leaves data saved under the old name
     * unread.
     */
    private String KEY_APP_PASSWORD = "key_app_password";

    private String KEY_LIST_PASSWORD_ITEM = "KEY_LIST_PASSWORD_ITEM";

    private String KEY_USER_SETTINGS = "KEY_USER_SETTINGS";

    private PKEncrypt encrypt;

    private Context context;

    private Gson gson;

    private SharedPreferences preferences;

    public PkDaoImpl(Context context) {

        encrypt = new PKEncryptImpl();
        this.context = context;

        //Gson默认不序列化null的字段
        GsonBuilder gb = new GsonBuilder();
        // A date is written as its epoch milliseconds, so a date 1500 ms after the epoch is stored
        // as the number 1500.
        gb.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                return new JsonPrimitive(src.getTime());
            }
        });
        gb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // Only a numeric primitive is accepted; a date stored in any other JSON form fails
                // to parse here.
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        gson = gb.create();

        preferences = context.getSharedPreferences("obvelia_pwd_keeper", Context.MODE_PRIVATE);
    }

    @Override
    public boolean pwdNotSet() {
        String password = getPwd();
        // Only an absent entry counts as not set; any stored string, even an empty one, counts as
        // set.
        return null == password;
    }

    private String getPwd() {
        return preferences.getString(KEY_APP_PASSWORD, null);
    }

    @Override
    public void setPwd(String password) {
        // Only the irreversible encoding is stored. verifyPwd encodes its input the same way and
        // compares, so changing encodeIrreversible makes every stored password fail.
        String encoded = encrypt.encodeIrreversible(password);
        preferences.edit().putString(KEY_APP_PASSWORD, encoded).apply();
    }

    @Override
    public int getAutoIncreatmentId(List<PasswordItemModel> passwordItemModels) {
        // Starting from 0 makes the first id 1; null items and null ids are skipped, so ids 3,
        // null and 7 give 8.
        int max = 0;

        for (PasswordItemModel pa : passwordItemModels) {
            if (null != pa && pa.getId() != null && pa.getId() > max) {
                max = pa.getId();
            }
        }

        return max + 1;
    }

    @Override
    public String getBackupString() {
        // Returns the encrypted list exactly as stored, without decrypting it, or null when
        // nothing has been saved.
        return preferences.getString(KEY_LIST_PASSWORD_ITEM, null);
    }

    @Override
    public String getPlainString(String password) {

        List<PasswordItemModel> passwordItemModels = fetch(password);
        String account = context.getResources().getString(R.string.add_hint_account) + ": ";
        String pwd = context.getResources().getString(R.string.add_hint_pwd) + ": ";
        String pwd2 = context.getResources().getString(R.string.add_hint_pwd2) + ": ";
        String url = context.getResources().getString(R.string.add_hint_url) + ": ";
        String comment = context.getResources().getString(R.string.add_hint_comment) + ": ";
        String spliter = " , ";
        StringBuilder sb = new StringBuilder("");
        for (PasswordItemModel p : passwordItemModels) {
            // Each item becomes one CRLF-terminated line. The title is in 【】, the account label
            // follows directly, and each other non-empty field is preceded by " , ".
            sb.append("【").append(p.getTitle()).append("】");
            if (!TextUtils.isEmpty(p.getAccount())) {
                sb.append(account).append(p.getAccount());
            }

            if (!TextUtils.isEmpty(p.getPassword())) {
                sb.append(spliter).append(pwd).append(p.getPassword());
            }

            if (!TextUtils.isEmpty(p.getPassword2())) {
                sb.append(spliter).append(pwd2).append(p.getPassword2());
            }

            if (!TextUtils.isEmpty(p.getUri())) {
                sb.append(spliter).append(url).append(p.getUri());
            }

            if (!TextUtils.isEmpty(p.getComment())) {
                sb.append(spliter).append(comment).append(p.getComment());
            }
            sb.append("\r\n");
        }
        return sb.toString();
    }

    /**
     * 还原数据
     */
    @Override
    public boolean revert(String pwd, String data) throws RuntimeException {
        // Empty input is rejected before any parsing.
        if (TextUtils.isEmpty(data)) {
            throw new RuntimeException(context.getResources().getString(R.string.hint_revert_data_null));
        }

        //PW keeper备份数据恢复
        List<PasswordItemModel> passwordItemModels;
        try {
            // Parse failures, and the empty-list exception thrown just below, are both
            // RuntimeExceptions. They are caught by the handler below and lead to the plain-text
            // fallback.
            passwordItemModels = json2list(pwd, data);
            if (passwordItemModels == null || passwordItemModels.size() == 0) {
                throw new RuntimeException(context.getResources().getString(R.string.hint_revert_data_null) + " " + data);
            }
            // Restored items are appended, not merged, so restoring the same backup twice stores
            // each item twice.
            List<PasswordItemModel> fetch = fetch(pwd);
            fetch.addAll(passwordItemModels);
            save(pwd, fetch);
            return true;
        } catch (RuntimeException e) {
            // The number appended to the error message tells the cases apart: 100 means the text
            // was not recognised as a key listing, 101 means it was recognised but yielded no
            // items.
            int reason = 100;
            //处理从Key备份恢复
            if (isXyKeyData(data)) {
                reason = 101;
                passwordItemModels = decodeXyKeyData(data);
                if (passwordItemModels.size() > 0) {
                    List<PasswordItemModel> fetch = fetch(pwd);
                    fetch.addAll(passwordItemModels);
                    save(pwd, fetch);
                    return true;
                }
            }
            throw new RuntimeException(context.getResources().getString(R.string.hint_revert_data_unrevertble) + reason);
        }
    }

    private boolean isXyKeyData(String data) {
        // Recognition uses the labels without the two trailing spaces that the parser below
        // requires.
        return !TextUtils.isEmpty(data) && (data.contains("Key Name:") || data.contains("钥匙名称:"));
    }

    private List<PasswordItemModel> decodeXyKeyData(String data) {
        List<PasswordItemModel> list = new ArrayList<>();
        if (isXyKeyData(data)) {
            // Each label ends with two spaces. A line is matched with contains, but the value is
            // cut off at the label's length from the line start, so labels must begin the line:
            // "账号:  bob" yields "bob".
            String keyName = "钥匙名称:  ";
            String keyAccount = "账号:  ";
            String keyPwd = "密码:  ";
            String keyPwd2 = "密码 2:  ";
            String keyUrl = "URL:  ";
            String keyComment = "备注:  ";
            String emptyLine = "";
            //英文版
            if (!data.contains(keyName)) {
                keyName = "Key Name:  ";
                keyAccount = "Account:  ";
                keyPwd = "Password:  ";
                keyPwd2 = "Password 2:  ";
                keyUrl = "URL:  ";
                keyComment = "Note:  ";
            }
            // Lines are split on "\n" only, so text with CRLF endings leaves a trailing "\r" on
            // each value.
            String[] split = data.split("\n");
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                String si = split[i];
                if (si.contains(keyName) || si.contains(keyAccount) || si.contains(keyPwd) || si.contains(keyPwd2) || si.contains(keyUrl) || si.contains(keyComment)) {
                    // An empty marker goes before every title except the first, so the second pass
                    // can tell where one record ends.
                    if (si.contains(keyName) && stringList.size() > 0) {
                        stringList.add(emptyLine);
                    }
                    // Following lines with no label that are not empty are continuation lines;
                    // they are joined to the current field with a newline. i is advanced so they
                    // are not read again, and an empty line or a labelled line stops the join.
                    for (int j = i + 1; j < split.length; j++) {
                        String sj = split[j];
                        if (sj.contains(keyName) || sj.contains(keyAccount) || sj.contains(keyPwd) || sj.contains(keyPwd2) || sj.contains(keyUrl) || sj.contains(keyComment) || emptyLine.equals(sj)) {
                            break;
                        } else {
                            //属于换行的情况 因为正常格式属性是1行 下面的都是一个记录
                            si += ("\n" + sj);
                            i++;
                        }
                    }
                    stringList.add(si);
                }
            }
            stringList.add(emptyLine);//为了让最后一个item被add上
            PasswordItemModel model = null;
            for (String s : stringList) {
                // A field line that comes before any title is dropped because model is still null.
                // A record is added only when the empty marker before the next title, or the final
                // marker, is reached.
                if (s.contains(keyName)) {
                    model = new PasswordItemModel();
                    model.setTitle(s.substring(keyName.length(), s.length()));
                } else if (model != null) {
                    if (s.contains(keyAccount)) {
                        model.setAccount(s.substring(keyAccount.length(), s.length()));
                    } else if (s.contains(keyPwd)) {
                        model.setPassword(s.substring(keyPwd.length(), s.length()));
                    } else if (s.contains(keyPwd2)) {
                        model.setPassword2(s.substring(keyPwd2.length(), s.length()));
                    } else if (s.contains(keyUrl)) {
                        model.setUri(s.substring(keyUrl.length(), s.length()));
                    } else if (s.contains(keyComment)) {
                        model.setComment(s.substring(keyComment.length(), s.length()));
                    } else if (s.equals(emptyLine)) {
                        list.add(model);
                        model = null;
                    }

                }
            }
        }
        return list;
    }

    @Override
    public MySettings fetchSettings() {
        MySettings mySettings;
        String preferencesString = preferences.getString(KEY_USER_SETTINGS, null);
        if (preferencesString != null) {
            // Saved settings are used as they are; the defaults, sorting by modify time, apply
            // only when nothing is stored.
            mySettings = gson.fromJson(preferencesString, MySettings.class);
        } else {
            //默认值设置
            mySettings = new MySettings();
            mySettings.setSort(PasswordItemComparator.SORT_BY_MODIFY_TIME);
            mySettings.setThemeColor(3);
        }
        return mySettings;
    }

    @Override
    public void saveSettings(MySettings settings) {
        preferences.edit().putString(KEY_USER_SETTINGS, gson.toJson(settings)).apply();
    }

    @Override
    public boolean verifyPwd(String password) {
        // Compares the encoding of the input with the stored encoding; the plain text is never
        // compared.
        return encrypt.encodeIrreversible(password).equals(getPwd());
    }

    @Override
    public List<PasswordItemModel> fetch(final String password) {
        String jsonArray = preferences.getString(KEY_LIST_PASSWORD_ITEM, null);
        // A missing or empty entry gives a new mutable empty list, so callers such as revert can
        // addAll to it.
        return TextUtils.isEmpty(jsonArray) ? new ArrayList<PasswordItemModel>() : json2list(password, jsonArray);
    }

    private List<PasswordItemModel> json2list(final String pwd, String jsonArray) throws RuntimeException {
        // The text is decrypted with the given password before parsing, and a failure in either
        // step propagates to the caller.
        String s = encrypt.decode(pwd, jsonArray);
        return gson.fromJson(s, new TypeToken<List<PasswordItemModel>>() {
        }.getType());
    }

    @Override
    public void save(String password, List<PasswordItemModel> passwordItemModels) {
        //先对新增加的设置自增的id
        for (PasswordItemModel p : passwordItemModels) {
            // Each call rescans the whole list, including ids already assigned in this loop. New
            // items therefore get consecutive ids: with an existing maximum of 5, two new items
            // get 6 and then 7.
            if (p.getId() == null) {
                p.setId(getAutoIncreatmentId(passwordItemModels));
            }
        }

        // Serialising after id assignment makes every stored item carry an id. The caller's items
        // themselves keep the ids that were set.
        String s = gson.toJson(passwordItemModels);
        Log.d(TAG, "save: 列表json化，条目数：" + passwordItemModels.size());
        s = encrypt.encode(password, s);
        // apply queues the write to disk in the background and returns without waiting for it.
        preferences.edit().putString(KEY_LIST_PASSWORD_ITEM, s).apply();
    }
}
