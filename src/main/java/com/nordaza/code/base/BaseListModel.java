/*
 * Model whose data field holds a list of further models, initially empty.
 */
package com.nordaza.code.base;

import java.util.ArrayList;
import java.util.List;

public class BaseListModel extends BaseModel {
		
    public List<BaseListModel> data = new ArrayList<BaseListModel>();
		public BaseListModel() {
			super();
	}
}
