package com.nordaza.beijing.ui.model;

import com.nordaza.beijing.base.BaseModel;

public class DefaultModel extends BaseModel{
    public DefaultModel data=null;
}
