/*
 * Abstract activity base whose subclasses must handle a raw response string in getUnitSencentdata.
 */
package com.nordaza.code.activity;

import com.nordaza.code.base.BaseActivity;

/**
 * 单元基类
 */
public abstract class BaseUnitActivity extends BaseActivity {

    public abstract void getUnitSencentdata(String response);
}
