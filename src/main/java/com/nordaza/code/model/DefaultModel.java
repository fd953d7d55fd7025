/*
 * Response model holding a string array flag and a nested data instance.
 */
package com.nordaza.code.model;

import com.nordaza.code.base.BaseModel;

public class DefaultModel extends BaseModel{
    public DefaultModel data=null;
    public String[] flag=null;

    public String[] getFlag() {
        return flag;
    }
}
