/*
 * Storage contract for the app: master password setup and checking, and the item list read and
 * written with that password. It also covers settings, id assignment, and export and restore of
 * stored data.
 */
package cn.obvelia.passwordkeeper.dao;

import cn.obvelia.passwordkeeper.model.MySettings;
import cn.obvelia.passwordkeeper.model.PasswordItemModel;

import java.util.List;

public interface PkDao {

    boolean pwdNotSet();

    void setPwd(String password);

    void save(String pwd, List<PasswordItemModel> passwordItemModels);

    List<PasswordItemModel> fetch(String pwd);

    boolean verifyPwd(String pwd);

    MySettings fetchSettings();

    void saveSettings(MySettings settings);

    /**
     * 获取下一个自增id 基于现有的最大id 反回加一后的int
     *
     * @param passwordItemModels 原来的列表
     * @return 返回自增后的id
     */
    int getAutoIncreatmentId(List<PasswordItemModel> passwordItemModels);

    String getBackupString();

    String getPlainString(String pwd);

    boolean revert(String pwd, String data) throws RuntimeException;
}
