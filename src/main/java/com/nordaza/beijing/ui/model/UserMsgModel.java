/*
 * Signed-in user profile held entirely as strings, loaded from and saved to preferences under
 * fixed login keys. The no-argument constructor keeps the empty defaults, while the boolean one
 * loads the stored values right away.
 */
package com.nordaza.beijing.ui.model;

import com.nordaza.beijing.base.BaseModel;
import com.nordaza.beijing.util.PreferencesUtil;

public class UserMsgModel extends BaseModel {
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
    public UserMsgModel data=null;

    public UserMsgModel() {

    }

    /**
     * The isSave value is not read; either true or false loads the stored values.
     */
    public UserMsgModel(boolean isSave) {
        this.getUserMsg();
    }

    /**
     * Each missing key yields "", so on a device with no saved login every field is empty; always
     * returns true.
     */
    public boolean getUserMsg() {
        this.name = PreferencesUtil.getPreferences("USER_NAME_LOGIN", "");
        this.id = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        this.password = PreferencesUtil.getPreferences("USER_PASS_LOGIN", "");
        this.mobile = PreferencesUtil.getPreferences("USER_PHONE_LOGIN", "");
        this.nickname = PreferencesUtil.getPreferences("USER_NICKNAME", "");
        return true;
    }

    /**
     * Also writes the nickname, which Register.setPreference does not; always returns true.
     */
    public boolean putUserMsg() {
        PreferencesUtil.putPreferences("USER_ID_LOGIN", id);
        PreferencesUtil.putPreferences("USER_NAME_LOGIN", name);
        // The password is never kept on the device; an older stored one is cleared.
        PreferencesUtil.putPreferences("USER_PASS_LOGIN", "");
        PreferencesUtil.putPreferences("USER_PHONE_LOGIN", mobile);
        PreferencesUtil.putPreferences("USER_NICKNAME", nickname);
        return true;
    }

}
