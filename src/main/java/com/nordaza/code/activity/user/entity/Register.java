/*
 * Account model whose fields default to empty strings, 0 or -1, and whose data field can hold
 * another Register. setPreference copies some of those fields into stored preferences.
 */
package com.nordaza.code.activity.user.entity;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.util.PreferencesUtil;

public class Register extends BaseModel {
	public int id=0;
	public String name = "";
	public String password = "";
	public String applicationId ="";
	public String type = "";
	public int status = -1;
	public int is_test = -1;
	public long limitTime = -1;
	public long created = -1;
	public long updated = -1;
	public String mobile = "";
	public Register data = null;
	public void setPreference(){
			// The id is written as a decimal string, e.g. 42 becomes "42", so a model that was
			// never filled stores "0" and empty strings.
			PreferencesUtil.putPreferences("USER_ID_LOGIN", ""+id);
			PreferencesUtil.putPreferences("USER_NAME_LOGIN", name);
			// The password is never kept on the device; an older stored one is cleared.
			PreferencesUtil.putPreferences("USER_PASS_LOGIN", "");
			PreferencesUtil.putPreferences("USER_PHONE_LOGIN", mobile);
	}
	
}
