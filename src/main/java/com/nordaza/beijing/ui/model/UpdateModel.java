/*
 * Update-check response holding need_update, update_url and version_id, plus a nested data
 * instance.
 */
package com.nordaza.beijing.ui.model;

import com.nordaza.beijing.base.BaseModel;

public class UpdateModel extends BaseModel {
    public UpdateModel data=null;
    public int need_update=0;
    public String update_url="";
    public String version_id="";
}
