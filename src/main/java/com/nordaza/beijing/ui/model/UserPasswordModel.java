/*
 * Response model whose only own field is a nested data instance.
 */
package com.nordaza.beijing.ui.model;

import com.nordaza.beijing.base.BaseModel;

public class UserPasswordModel  extends BaseModel{
    public UserPasswordModel data = null;
}
