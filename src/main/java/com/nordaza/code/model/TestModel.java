/*
 * Generic response whose data starts as an empty map, so a response without data still leaves a
 * map to read.
 */
package com.nordaza.code.model;

import com.nordaza.code.base.BaseModel;

import java.util.HashMap;
import java.util.Objects;

/**
 * 通用的获取数据返回消息
 */
public class TestModel extends BaseModel {
    public HashMap<String, Object> data = new HashMap<String, Object>();
}
