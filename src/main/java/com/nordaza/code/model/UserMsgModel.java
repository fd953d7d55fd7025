/*
 * Holds the user's profile as strings and copies five of them to and from preferences. getUserMsg
 * loads name, id, password, mobile and nickname, and putUserMsg writes those keys back. In parsed
 * responses the profile arrives in data, which is itself a UserMsgModel.
 */
package com.nordaza.code.model;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.util.PreferencesUtil;

/**
 * 用户信息
 */
public class UserMsgModel extends BaseModel {
    /**
     * 用户信息
     */
    public String id = "";
    public String type = "";
    public String status = "";
    public String is_test = "";
    public String limitTime = "";
    public String created = "";
    public String updated = "";
    public String name = "";
    public String mobile = "";
    public String password = "";
    public String nickname = "";

    public UserMsgModel data = null;

    public UserMsgModel()
    {

    }

    /**
     * The flag's value is ignored; this constructor always loads the stored profile, while the
     * no-argument one leaves every field as "".
     */
    public UserMsgModel(boolean bo)
    {
        getUserMsg();
    }

    ///////////////////////////////// 本地数据操作 start

    /**
     * 获取 用户信息
     *
     * @return
     */
    public boolean getUserMsg() {
        // Only these five fields are loaded, and type, status and the rest keep their current
        // values. Any missing key yields "", and the method always returns true.
        name = PreferencesUtil.getPreferences("USER_NAME_LOGIN", "");
        id = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        password = PreferencesUtil.getPreferences("USER_PASS_LOGIN", "");
        mobile = PreferencesUtil.getPreferences("USER_PHONE_LOGIN", "");
        nickname = PreferencesUtil.getPreferences("USER_NICKNAME", "");
        return true;
    }

    /**
     * 保存 用户信息
     *
     * @return
     */
    public boolean putUserMsg() {
        // Each call overwrites all five keys, so a field left as "" clears the value stored before
        // it.
        PreferencesUtil.putPreferences("USER_ID_LOGIN", id);
        PreferencesUtil.putPreferences("USER_NAME_LOGIN", name);
        // The password is never kept on the device; an older stored one is cleared.
        PreferencesUtil.putPreferences("USER_PASS_LOGIN", "");
        PreferencesUtil.putPreferences("USER_PHONE_LOGIN", mobile);
        PreferencesUtil.putPreferences("USER_NICKNAME", nickname);
        return true;
    }
    ///////////////////////////////// 本地数据操作 end
}
