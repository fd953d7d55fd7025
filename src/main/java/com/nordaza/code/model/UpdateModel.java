/*
 * Upgrade-check response; data nests the same type, and its need_update, update_url and version_id
 * hold the result.
 */
package com.nordaza.code.model;

import com.nordaza.code.base.BaseModel;

/**
 * 升级返回消息
 */
public class UpdateModel extends BaseModel {
    public UpdateModel data = null;
    public int need_update = 0;  // 是否需要升级
    public String update_url = "";   // 升级地址
    public String version_id = "";   // 版本
}
