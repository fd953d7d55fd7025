/*
 * Response model whose data is a string-keyed map of arbitrary values, initially empty.
 */
package com.nordaza.beijing.ui.model;

import com.nordaza.beijing.base.BaseModel;

import java.util.HashMap;
import java.util.Objects;

public class TestModel extends BaseModel {
    public HashMap<String,Object> data=new HashMap<>();
}
