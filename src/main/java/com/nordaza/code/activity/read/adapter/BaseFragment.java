/*
 * Abstract fragment base that keeps one reading activity and one callback interface in static
 * fields, so every subclass instance shares them; subclasses supply getData.
 */
package com.nordaza.code.activity.read.adapter;

import android.annotation.TargetApi;
import android.os.Build;

import com.nordaza.code.activity.read.ReadActivity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.LibraryBaseFrament;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseFragment extends LibraryBaseFrament {
	public static ReadActivity mContext = null;
	protected static ReadActivity.ReadBookInterface readBookInterface = null;

	public abstract void getData();

	/**
	 * Only non-empty arguments replace the stored values, so passing null keeps the earlier one,
	 * and the last call wins for all instances.
	 */
	public void setReadBookInterface(ReadActivity activity, ReadActivity.ReadBookInterface bookInterface) {
		if (!CheckUtil.isEmpty(bookInterface)){
			readBookInterface = bookInterface;
		}
		if(!CheckUtil.isEmpty(activity)){
			mContext = activity;
		}
	}
}
