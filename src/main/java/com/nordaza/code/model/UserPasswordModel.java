/*
 * Password response wrapper whose only added field is data, of the same type.
 */
package com.nordaza.code.model;

import com.nordaza.code.base.BaseModel;

/**
 * 获取用户密码返回消息
 */
public class UserPasswordModel extends BaseModel {
    public UserPasswordModel data = null;
}
