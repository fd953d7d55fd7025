/*
 * Data model extending BaseModel whose data field can hold another instance of itself.
 */
package com.nordaza.code.activity.user.entity;

import com.nordaza.code.base.BaseModel;

public class UpdatePwd extends BaseModel {
	public UpdatePwd data = null;
}
