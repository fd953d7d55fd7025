/*
 * Base activity whose subclasses must implement getUnitSencentdata to take a result string.
 */
package com.nordaza.beijing.ui.activity;

import com.nordaza.beijing.base.BaseActivity;

public abstract class BaseUnitActivity extends BaseActivity {

    public abstract void getUnitSencentdata(String result);

}
