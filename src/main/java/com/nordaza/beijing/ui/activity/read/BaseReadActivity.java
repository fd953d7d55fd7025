package com.nordaza.beijing.ui.activity.read;

import com.nordaza.beijing.base.BaseActivity;

public class BaseReadActivity extends BaseActivity {


    /**
     * Left empty, so this activity builds no header.
     */
    @Override
    protected void initHeader() {
    }
}
