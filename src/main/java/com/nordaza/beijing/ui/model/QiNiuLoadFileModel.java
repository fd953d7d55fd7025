/*
 * Response model carrying a token and url, plus a nested data instance.
 */
package com.nordaza.beijing.ui.model;

import com.nordaza.beijing.base.BaseModel;

public class QiNiuLoadFileModel extends BaseModel {
    public QiNiuLoadFileModel data=null;
    public String token="";
    public String url="";
}
