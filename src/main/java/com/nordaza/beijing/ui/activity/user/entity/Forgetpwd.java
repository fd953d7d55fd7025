/*
 * Response model whose only own field is a nested data instance.
 */
package com.nordaza.beijing.ui.activity.user.entity;

import com.nordaza.beijing.base.BaseModel;

/**
 * 忘记密码
 */
public class Forgetpwd extends BaseModel {
    public Forgetpwd data=null;
}
