/*
 * Overrides initTitle with an empty body, so homework screens set up no title unless they override
 * it again, as AnswerSheetActivity does.
 */
package com.nordaza.code.activity.homework;

import com.nordaza.code.base.BaseActivity;

public abstract class BaseHomeWorkActivity extends BaseActivity {
    @Override
    protected void initTitle() {
    }
}
