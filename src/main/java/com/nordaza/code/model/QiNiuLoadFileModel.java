/*
 * Parsed file-service response; data nests the same type, and its token and url carry the returned
 * values.
 */
package com.nordaza.code.model;

import com.nordaza.code.base.BaseModel;

/**
 * 获取七牛云文件返回消息
 */
public class QiNiuLoadFileModel extends BaseModel {
    public QiNiuLoadFileModel data = null;   // 返回对象
    public String token = "";    // token
    public String url = "";  // 文件地址
}
