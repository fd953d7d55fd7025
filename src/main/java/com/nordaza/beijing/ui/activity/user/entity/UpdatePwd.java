/*
 * Response model whose only own field is a nested data instance.
 */
package com.nordaza.beijing.ui.activity.user.entity;

import com.nordaza.beijing.base.BaseModel;

public class UpdatePwd extends BaseModel{
    public UpdatePwd data=null;
}
